/*
 * Load-previous button row, with an in-progress flag starting false.
 */
package com.dalrador.androidnative.core.models;

public class LoadPreviousButtonModel {
    public boolean isPerformingContentOptionsAction = false;

    public LoadPreviousButtonModel () {
    }
}
