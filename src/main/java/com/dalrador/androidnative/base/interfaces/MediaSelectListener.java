/*
 * Callback with one no-argument method signalling that getting a file succeeded.
 */
package com.dalrador.androidnative.base.interfaces;

public interface MediaSelectListener {
    void onGetFileSuccess();
}
