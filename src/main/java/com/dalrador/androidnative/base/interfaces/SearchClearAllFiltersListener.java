/*
 * Callback with one no-argument method signalling a clear-all-filters selection.
 */
package com.dalrador.androidnative.base.interfaces;

public interface SearchClearAllFiltersListener {
    void onClearAllFiltersSelected();
}
