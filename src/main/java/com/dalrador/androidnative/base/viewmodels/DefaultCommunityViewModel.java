package com.dalrador.androidnative.base.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.models.DalradorMembership;

/**
 * This is a plain holder for a single membership option, not an androidx ViewModel.
 */
public class DefaultCommunityViewModel  {
    private MutableLiveData<String> mDisplayName = new MutableLiveData<>();
    private MutableLiveData<String> mAvatar = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsSelected = new MutableLiveData<>();

    /**
     * Set the data to be shown
     *
     * @param communityMembership {@link DalradorMembership}
     */
    public void setData(DalradorMembership communityMembership) {
        // Fields are updated only when both the membership and its community are present.
        // Otherwise the earlier values remain.
        if (communityMembership != null && communityMembership.community != null) {
            mDisplayName.postValue(communityMembership.community.name);
            mAvatar.postValue(communityMembership.community.appIcon);
            // The option is selected when this membership is the default.
            mIsSelected.postValue(communityMembership.isDefaultMembership());
        }
    }

    /**
     * Return display name for this option
     */
    public LiveData<String> getDisplayName() {
        return mDisplayName;
    }

    /**
     * Return the corresponding community avatar
     */
    public LiveData<String> getAvatar() {
        return mAvatar;
    }

    /**
     * Return the state of whether if this option is selected.
     */
    public LiveData<Boolean> getIsSelected() {
        return mIsSelected;
    }
}
