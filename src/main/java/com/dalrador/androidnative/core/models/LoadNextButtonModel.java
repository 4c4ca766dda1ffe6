/*
 * Load-next button row, with an in-progress flag starting false.
 */
package com.dalrador.androidnative.core.models;

public class LoadNextButtonModel {
    public boolean isPerformingContentOptionsAction = false;

    public LoadNextButtonModel () {
    }
}
