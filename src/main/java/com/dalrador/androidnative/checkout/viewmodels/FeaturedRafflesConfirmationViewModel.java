/*
 * Exposes the title, large image and campaign logo of a raffle ticket order's raffle as LiveData
 * for a confirmation screen. setData posts each value, so setData can run off the main thread and
 * observers receive the values later. A value whose source is missing is skipped and keeps
 * whatever was posted before.
 */
package com.dalrador.androidnative.checkout.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.StoreItem;

public class FeaturedRafflesConfirmationViewModel extends ViewModel {

    private StoreItem.RaffleTicketOrder mRaffle;

    private MutableLiveData<String> mRaffleTitleText = new MutableLiveData<>();
    private MutableLiveData<String> mRaffleImage = new MutableLiveData<>();
    private MutableLiveData<String> mRaffleCampaignLogo = new MutableLiveData<>();

    public void setData(StoreItem.RaffleTicketOrder raffle) {
        // A null argument throws NullPointerException on the next line. A null inner raffle posts
        // nothing at all.
        mRaffle = raffle;

        if (mRaffle.raffle != null) {
            mRaffleTitleText.postValue(mRaffle.raffle.name);

            if (mRaffle.raffle.photoLarge != null && mRaffle.raffle.photoLarge.original != null) {
                mRaffleImage.postValue(mRaffle.raffle.photoLarge.original);
            }

            // The logo is posted only when it is non-empty, while the image at 546 needs only to
            // be non-null.
            if (mRaffle.raffle.campaign != null && mRaffle.raffle.campaign.logo != null &&
                    mRaffle.raffle.campaign.logo.original != null && !mRaffle.raffle.campaign.logo.original.isEmpty()) {
                mRaffleCampaignLogo.postValue(mRaffle.raffle.campaign.logo.original);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Getters: Styles

    public LiveData<String> getRaffleTitleText() {
        return mRaffleTitleText;
    }

    public LiveData<String> getRaffleCampaignLogo() {
        return mRaffleCampaignLogo;
    }

    public LiveData<String> getRaffleImage() {
        return mRaffleImage;
    }
}
