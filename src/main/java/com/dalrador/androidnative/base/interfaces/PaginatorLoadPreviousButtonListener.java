/*
 * Callback with one no-argument method, invoked when a load-previous button is clicked.
 */
package com.dalrador.androidnative.base.interfaces;

public interface PaginatorLoadPreviousButtonListener {
    void onButtonClicked();
}
