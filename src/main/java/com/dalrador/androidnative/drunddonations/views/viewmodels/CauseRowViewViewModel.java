/*
 * Turns a DonationCause into LiveData for a cause row's title and description, which the row
 * observes. setData uses setValue, so it must be called on the main thread.
 */
package com.dalrador.androidnative.drunddonations.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.drunddonations.repositories.DonationsRepository;

/**
 * Title and description of one cause row; the description is only posted when the cause has one,
 * so the row keeps it hidden otherwise.
 */
public class CauseRowViewViewModel extends ViewModel {

    private DonationsRepository mRepository;

    private final MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private final MutableLiveData<String> mDescriptionText = new MutableLiveData<>();

    public void init(DonationsRepository repository) {
        mRepository = repository;
    }

    public void setData(DonationCause donationCause) {
        // A null cause changes nothing, so the row keeps whatever it showed before.
        if (donationCause == null) {
            return;
        }
        mTitleText.setValue(donationCause.title);
        // A null or empty description posts nothing, so the earlier value stays in place.
        if (donationCause.description != null && !donationCause.description.isEmpty()) {
            mDescriptionText.setValue(donationCause.description);
        }
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<String> getDescriptionText() {
        return mDescriptionText;
    }
}
