/*
 * Contract through which an implementer hands back a title string when asked.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.interfaces;

public interface GetFragmentTitleString {
    String getTitleString();
}
