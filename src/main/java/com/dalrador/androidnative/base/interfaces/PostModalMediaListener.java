/*
 * Callback with one no-argument method signalling that a view was removed.
 */
package com.dalrador.androidnative.base.interfaces;

public interface PostModalMediaListener {
    void notifyViewRemoved();
}
