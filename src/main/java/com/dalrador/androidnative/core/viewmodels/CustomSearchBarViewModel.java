/*
 * Computes the visibility of a search bar's cancel controls from the current query. The container
 * is hidden for a null or empty query; otherwise exactly one of the cancel text and the cancel
 * icon shows, chosen by setUseCancelText.
 */
package com.dalrador.androidnative.core.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class CustomSearchBarViewModel {
    private MutableLiveData<Integer> mCancelIconVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mCancelTextVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mCancelContainerVisibility = new MutableLiveData<>();
    private boolean mUseCancelText = false;

    public void setData(String searchQuery) {
        // On an empty query only the container changes; the inner text and icon keep their last
        // values, hidden inside the container.
        if (searchQuery == null || searchQuery.isEmpty()) {
            mCancelContainerVisibility.setValue(View.GONE);
        } else {
            mCancelContainerVisibility.setValue(View.VISIBLE);

            if (mUseCancelText) {
                mCancelTextVisibility.setValue(View.VISIBLE);
                mCancelIconVisibility.setValue(View.GONE);
            } else {
                mCancelTextVisibility.setValue(View.GONE);
                mCancelIconVisibility.setValue(View.VISIBLE);
            }
        }
    }

    /**
     * Takes effect on the next setData call; it does not update the visibilities by itself.
     */
    public void setUseCancelText(boolean shouldUseCancelText) {
        mUseCancelText = shouldUseCancelText;
    }

    public LiveData<Integer> getCancelIconVisibility() {
        return mCancelIconVisibility;
    }

    public LiveData<Integer> getCancelTextVisibility() {
        return mCancelTextVisibility;
    }

    public LiveData<Integer> getCancelContainerVisibility() {
        return mCancelContainerVisibility;
    }
}
