/*
 * Group of filter items with a title, a request parameter and an exclusive flag, all set in the
 * constructor with no setters. The item list is kept by reference, so selections changed through
 * SearchFilterItem.setSelected are visible through getItems.
 */
package com.dalrador.androidnative.core.models;

import java.util.ArrayList;

public class SearchFilterGroup {

    private boolean mIsExclusive;
    private String mTitle;
    private String mRequestParam;
    private ArrayList<SearchFilterItem> mItems;

    public SearchFilterGroup(String title, ArrayList<SearchFilterItem> items, String requestParam, boolean isExclusive) {
        mTitle = title;
        mItems = items;
        mRequestParam = requestParam;
        mIsExclusive = isExclusive;
    }

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<SearchFilterItem> getItems() {
        return mItems;
    }

    public String getRequestParam() { return mRequestParam; }

    public boolean isExclusive() { return mIsExclusive; }

}
