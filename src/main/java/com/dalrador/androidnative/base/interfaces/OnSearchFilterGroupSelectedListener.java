/*
 * Callback pair receiving a SearchFilterGroupTypes value, with one method for selection and
 * another for deselection.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;

public interface OnSearchFilterGroupSelectedListener {
    void onSearchFilterGroupSelected(SearchFilterGroupTypes type);
    void onSearchFilterGroupDeselected(SearchFilterGroupTypes type);
}
