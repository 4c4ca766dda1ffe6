/*
 * Holds a badge card's observable name and image strings as read-only LiveData for the view, and
 * keeps the ProfileRepository passed to init.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;

public class BadgeCardViewViewModel extends ViewModel {

    private ProfileRepository mRepo;

    private MutableLiveData<String> mBadgeNameTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mBadgeImage = new MutableLiveData<>();

    /**
     * Keeps only the first non-null repository; later calls are ignored, while a null argument
     * leaves the field empty so a later call can still set it.
     */
    public void init(ProfileRepository repo) {
        if (this.mRepo != null)
            return;
        else
            this.mRepo = repo;

    }

    public LiveData<String> getBadgeNameTextString() {
        return this.mBadgeNameTextViewString;
    }

    public LiveData<String> getBadgeImage() {
        return this.mBadgeImage;
    }
}
