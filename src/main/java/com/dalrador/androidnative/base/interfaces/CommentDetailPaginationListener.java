/*
 * Callback with one no-argument method, invoked when a next button is clicked.
 */
package com.dalrador.androidnative.base.interfaces;

public interface CommentDetailPaginationListener {
    void onNextButtonClicked();
}
