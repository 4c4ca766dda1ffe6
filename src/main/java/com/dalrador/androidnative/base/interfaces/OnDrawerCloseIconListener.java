/*
 * Callback with one no-argument method signalling that a click happened.
 */
package com.dalrador.androidnative.base.interfaces;

public interface OnDrawerCloseIconListener {
    void onClicked();
}
