/*
 * Single-method callback delivering the selected SearchFilterItem to its implementer.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.SearchFilterItem;

public interface OnSearchFilterItemSelectedListener {
    void onItemSelected(SearchFilterItem filterItem);
}
