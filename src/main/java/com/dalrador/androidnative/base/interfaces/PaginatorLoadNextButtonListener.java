/*
 * Callback with one no-argument method, invoked when a load-next button is clicked.
 */
package com.dalrador.androidnative.base.interfaces;

public interface PaginatorLoadNextButtonListener {
    void onButtonClicked();
}
