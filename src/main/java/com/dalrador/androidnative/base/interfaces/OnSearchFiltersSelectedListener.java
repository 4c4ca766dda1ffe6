/*
 * Single-method callback receiving a filter group type together with a map from String keys to
 * lists of the selected SearchFilterItem values.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;
import com.dalrador.androidnative.core.models.SearchFilterItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface OnSearchFiltersSelectedListener {
    void onSearchFiltersSelected(SearchFilterGroupTypes searchFilterGroupType, HashMap<String, ArrayList<SearchFilterItem>> selectedFilterItemMap);
}
