/*
 * Callback with one no-argument method signalling that a menu has changed.
 */
package com.dalrador.androidnative.base.interfaces;

public interface FloatingActionMenuChangedListener {
    void onMenuChanged();
}
