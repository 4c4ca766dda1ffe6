/*
 * Holds search filters grouped by string key, together with a title. Both are stored together by
 * setData and read back unchanged, and both are null until setData runs.
 */
package com.dalrador.androidnative.core.models;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchClearFiltersModel {

    private HashMap<String, ArrayList<SearchFilterItem>> mSearchFilters;
    private String mSearchTypeTitle;

    public SearchClearFiltersModel() {
    }

    public HashMap<String, ArrayList<SearchFilterItem>> getData() {
        return mSearchFilters;
    }

    public String getTitle() {
        return mSearchTypeTitle;
    }

    /**
     * Keeps the given map itself, so later changes to it show through getData.
     */
    public void setData(HashMap<String, ArrayList<SearchFilterItem>> data, String title) {
        mSearchFilters = data;
        mSearchTypeTitle = title;
    }

}
