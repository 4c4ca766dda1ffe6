/*
 * Keeps a sheet's title as observable LiveData next to an untyped data object, and as a ViewModel
 * both outlive configuration changes of the owner.
 */
package com.dalrador.androidnative.core.fragments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the title and the shared data object of a CustomBottomSheetFragment.
 */
public class CustomBottomSheetViewModel extends ViewModel {
    private MutableLiveData<String> mTitle = new MutableLiveData<>();
    private Object mData;

    public LiveData<String> getTitle() {
        return mTitle;
    }

    /**
     * LiveData.setValue throws IllegalStateException off the main thread, so a background caller
     * must switch threads first.
     */
    public void setTitle(String title) {
        mTitle.setValue(title);
    }

    public void setData(Object data) {
        mData = data;
    }
}
