/*
 * Gives section banners a text property whose setter returns the object for chaining.
 */
package com.dalrador.androidnative.core.interfaces;

public interface RecyclerSectionBannerInterface {
    RecyclerSectionBannerInterface setText(String text);

    String getText();
}
