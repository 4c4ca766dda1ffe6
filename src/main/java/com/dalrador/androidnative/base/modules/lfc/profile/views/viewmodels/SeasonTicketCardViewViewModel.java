/*
 * Holds a season ticket card's text fields and club avatar image as LiveData for the view to
 * observe, and keeps the ProfileRepository passed to init. Each getter returns its backing
 * MutableLiveData typed as LiveData, so observers can read and observe values but not set them
 * through it.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;

public class SeasonTicketCardViewViewModel extends ViewModel {

    private ProfileRepository mRepo;

    private MutableLiveData<String> mSeasonTicketLabelTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mCustomerNameTextViewString = new MutableLiveData<>();

    /**
     * Backs getCustomerNumberTextViewString, unlike the other fields it has an n prefix, so search
     * for this exact name when editing it.
     */
    private MutableLiveData<String> nCustomerNumberTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mIssueNumberTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mCustomerStatusTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mStandTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mTurnstileTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mBlockTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mRowTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mSeatTextViewString = new MutableLiveData<>();

    private MutableLiveData<String> mClubAvatarImage = new MutableLiveData<>();

    /**
     * Stores the repository only on the first call with a non-null value; later calls keep the
     * stored one, and a null argument leaves the field open for a later call.
     */
    public void init(ProfileRepository repo) {
        if (this.mRepo != null)
            return;
        else
            this.mRepo = repo;

    }

    /**
     * Like every getter below, this hands out the same LiveData instance each time, so observers
     * added at different times watch one shared value.
     */
    public LiveData<String> getSeasonTicketLabelTextViewString() {
        return this.mSeasonTicketLabelTextViewString;
    }

    public LiveData<String> getCustomerNameTextViewString() {
        return this.mCustomerNameTextViewString;
    }

    /**
     * Reads from nCustomerNumberTextViewString, the one field whose name differs from its getter's
     * pattern.
     */
    public LiveData<String> getCustomerNumberTextViewString() {
        return this.nCustomerNumberTextViewString;
    }

    public LiveData<String> getIssueNumberTextViewString() {
        return this.mIssueNumberTextViewString;
    }

    public LiveData<String> getCustomerStatusTextViewString() {
        return this.mCustomerStatusTextViewString;
    }

    public LiveData<String> getStandTextViewString() {
        return this.mStandTextViewString;
    }

    public LiveData<String> getTurnstileTextViewString() {
        return this.mTurnstileTextViewString;
    }

    public LiveData<String> getBlockTextViewString() {
        return this.mBlockTextViewString;
    }

    public LiveData<String> getRowTextViewString() {
        return this.mRowTextViewString;
    }

    public LiveData<String> getSeatTextViewString() {
        return this.mSeatTextViewString;
    }

    public LiveData<String> getClubAvatarImage() {
        return this.mClubAvatarImage;
    }
}
