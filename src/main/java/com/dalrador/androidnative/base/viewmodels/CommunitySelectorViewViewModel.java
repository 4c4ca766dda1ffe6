/*
 * Supplies the display name and an optional location line for one community entry, taken from the
 * Community passed to setData, with the location hidden when there is no address to show.
 */
package com.dalrador.androidnative.base.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Community;

public class CommunitySelectorViewViewModel extends ViewModel {
    private MutableLiveData<String> mDisplayName = new MutableLiveData<>();
    private MutableLiveData<String> mLocation = new MutableLiveData<>();
    private MutableLiveData<Integer> mLocationVisibility = new MutableLiveData<>();

    /**
     * Set the data to be shown
     *
     * @param community {@link Community}
     */
    public void setData(Community community) {
        // A null community leaves all three values unchanged. The values are written with
        // setValue, so calls must come from the main thread.
        if (community != null) {
            mDisplayName.setValue(community.name);

            // Both a null and an empty address hide the location; the previous location text then
            // stays stored but is not shown.
            if (community.getFormattedAddress() != null && !community.getFormattedAddress().isEmpty()) {
                mLocation.setValue(community.getFormattedAddress());
                mLocationVisibility.setValue(View.VISIBLE);
            } else {
                mLocationVisibility.setValue(View.GONE);
            }
        }
    }

    /**
     * Return community name
     */
    public LiveData<String> getDisplayName() {
        return mDisplayName;
    }

    /**
     * Return location for this community
     */
    public LiveData<String> getLocation() {
        return mLocation;
    }

    /**
     * Return location text visibility
     */
    public LiveData<Integer> getLocationVisibility() {
        return mLocationVisibility;
    }
}
