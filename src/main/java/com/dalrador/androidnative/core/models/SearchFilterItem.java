/*
 * One selectable filter option with a display title and a request parameter. Only the selected
 * state can change after construction, through setSelected.
 */
package com.dalrador.androidnative.core.models;

public class SearchFilterItem {

    private boolean mIsSelected;
    private String mTitle, mRequestParam;

    public SearchFilterItem(String title, boolean isSelected, String requestParam) {
        mTitle = title;
        mIsSelected = isSelected;
        mRequestParam = requestParam;
    }

    public String getRequestParam() {
        return mRequestParam;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public String getTitle() {
        return mTitle;
    }

}
