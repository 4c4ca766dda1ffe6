/*
 * Exposes a profile card's text and image strings as read-only LiveData for the view to observe.
 * init keeps the first ProfileRepository it receives, and setData fills the customer fields from a
 * Membership. Because setData uses postValue, it may run off the main thread, and observers are
 * notified later on it.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.modules.lfc.profile.repositories.ProfileRepository;
import com.dalrador.androidnative.core.models.Membership;

public class ProfileCardViewViewModel extends ViewModel {

    private ProfileRepository mRepo;

    private MutableLiveData<String> mClubNameTextViewStringValue = new MutableLiveData<>();

    private MutableLiveData<String> mCustomerNameTextViewStringValue = new MutableLiveData<>();

    private MutableLiveData<String> mCustomerNumberTextViewStringValue = new MutableLiveData<>();

    private MutableLiveData<String> mIssueText = new MutableLiveData<>();

    private MutableLiveData<String> mClubMembershipTypeTextViewStringValue = new MutableLiveData<>();

    private MutableLiveData<String> mClubLogoImage = new MutableLiveData<>();

    private MutableLiveData<String> mFeaturedBadgeImage = new MutableLiveData<>();

    /**
     * Only the first non-null repository is stored; repeated calls leave it untouched, and a null
     * argument lets a later call still set it.
     */
    public void init(ProfileRepository repo) {
        if (this.mRepo != null)
            return;
        else
            this.mRepo = repo;

    }

    /**
     * A null membership changes nothing. Only the customer name comes from the data; the customer
     * number and issue text are posted as fixed literals, and the other four fields are not
     * written here.
     */
    public void setData(Membership data) {
        if (data == null) return;
        mCustomerNameTextViewStringValue.postValue(data.displayName);
        mCustomerNumberTextViewStringValue.postValue("10001111");
        mIssueText.postValue("123456789");
    }

    /**
     * Each getter returns the MutableLiveData typed as LiveData, so observers cannot set values
     * without a cast.
     */
    public LiveData<String> getClubNameTextViewStringValue() {
        return mClubNameTextViewStringValue;
    }

    public LiveData<String> getCustomerNameTextViewStringValue() {
        return mCustomerNameTextViewStringValue;
    }

    public LiveData<String> getCustomerNumberTextViewStringValue() {
        return mCustomerNumberTextViewStringValue;
    }

    public LiveData<String> getIssueText() {
        return mIssueText;
    }

    public LiveData<String> getClubMembershipTypeTextViewStringValue() {
        return mClubMembershipTypeTextViewStringValue;
    }

    public LiveData<String> getClubLogoImage() {
        return mClubLogoImage;
    }

    public LiveData<String> getFeaturedBadgeImage() {
        return mFeaturedBadgeImage;
    }
}
