/*
 * Turns one raffle StoreItem into display values for a featured raffle screen: campaign title,
 * logo and cover, raffle title, end-time text, raffle image, and the enabled state and label of
 * the enter button. setData does all the work and needs a non-null raffle; the getters expose the
 * results as LiveData. Values are written with setValue, so setData must run on the main thread.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.BrandUtilsSingleton;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.drundstore.R;

/**
 * Not an androidx ViewModel subclass, so whoever creates it owns its lifetime.
 */
public class FeaturedRafflesFragmentViewModel {

    private StoreItem mRaffle;

	/**
	 * Public as well as exposed through getRaffleEnterButtonEnabled, so outside code can also
	 * write it directly.
	 */
	public final MutableLiveData<Boolean> mRaffleEnterButtonEnabled = new MutableLiveData<>();
    private final MutableLiveData<String> mCampaignTitleText = new MutableLiveData<>();
    private final MutableLiveData<String> mCampaignLogo = new MutableLiveData<>();
    private final MutableLiveData<String> mRaffleTitleText = new MutableLiveData<>();
    private final MutableLiveData<String> mRaffleEndTimeText = new MutableLiveData<>();
    private final MutableLiveData<String> mRaffleImage = new MutableLiveData<>();
    private final MutableLiveData<String> mRaffleCampaignImage = new MutableLiveData<>();
    private final MutableLiveData<Integer> mRaffleEnterButtonText = new MutableLiveData<>();

    public void setData(StoreItem raffle) {
        this.mRaffle = raffle;

        // With no campaign, the three campaign values are left untouched, so a reused instance
        // keeps the previous raffle's campaign data.
        if (raffle.campaign != null) {
            mCampaignTitleText.setValue(raffle.campaign.name);
            // The logo is posted only when its URL is non-empty, whereas the cover photo below is
            // posted even if its original is null.
            if (raffle.campaign.logo != null && raffle.campaign.logo.original != null && !raffle.campaign.logo.original.isEmpty()) {
            	mCampaignLogo.setValue(raffle.campaign.logo.original);
            }
            if (raffle.campaign.coverPhoto != null) {
                mRaffleCampaignImage.setValue(raffle.campaign.coverPhoto.original);
            } else {
	            DLog.d("RaffleCampaignImage is empty");
            }
        }

        mRaffleTitleText.setValue(raffle.name);

        // get end string
        String endString = TimestampUtils.getRaffleEndString(Dalrador.getAppContext(), mRaffle.end,
                BrandUtilsSingleton.getInstance());
        mRaffleEndTimeText.setValue(endString);

        if (mRaffle.photoLarge != null && mRaffle.photoLarge.original != null) {
            mRaffleImage.setValue(mRaffle.photoLarge.original);
        }

        // Branches are checked in order: a winning ticket on an ended raffle decides the button
        // first, and only otherwise is the entry limit checked; an ended raffle without a winning
        // ticket reaches the later branches.
        if (raffle.hasEnded() && raffle.membership != null && raffle.membership.winningTicket != null
                && raffle.membership.winningTicket.isWinner) {
            // raffle ended and user is winner, check if claimed
            if (raffle.membership.winningTicket.isClaimed) {
	            // user already claimed prize, disable button
	            mRaffleEnterButtonEnabled.setValue(false);
	            mRaffleEnterButtonText.setValue(R.string.store__featured_raffles__claim_prize_claimed_button_title);
            } else {
	            // user not yet claimed
	            mRaffleEnterButtonEnabled.setValue(true);
	            mRaffleEnterButtonText.setValue(R.string.store__featured_raffles__claim_prize_button_title);
            }
        } else if (raffle.isLimited && raffle.membership != null && raffle.membership.memberHasRaffleTickets && raffle.membership.memberTicketCount >= raffle.entryLimit) {
            // user has reached the entry limit, disable button
	        mRaffleEnterButtonEnabled.setValue(false);
	        mRaffleEnterButtonText.setValue(R.string.store__featured_raffles__already_enter_raffle_button_title);
        } else {
            // user can enter
            mRaffleEnterButtonEnabled.setValue(true);
	        mRaffleEnterButtonText.setValue(R.string.store__featured_raffles__enter_raffle_button_title);
        }
    }

    public LiveData<String> getCampaignTitleText() {
        return mCampaignTitleText;
    }

	public LiveData<String> getCampaignLogo() {
		return mCampaignLogo;
	}

    public LiveData<String> getRaffleEndTimeText() {
        return mRaffleEndTimeText;
    }

    public LiveData<String> getRaffleTitleText() {
        return mRaffleTitleText;
    }

    public LiveData<String> getRaffleImage() {
        return mRaffleImage;
    }

    public LiveData<String> getRaffleCampaignImage() {
        return mRaffleCampaignImage;
    }

    public LiveData<Boolean> getRaffleEnterButtonEnabled() {
        return mRaffleEnterButtonEnabled;
    }

    public LiveData<Integer> getRaffleEnterButtonText() {
        return mRaffleEnterButtonText;
    }
}
