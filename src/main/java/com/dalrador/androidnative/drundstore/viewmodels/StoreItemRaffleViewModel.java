/*
 * Turns one raffle StoreItem into observable display values for a bound view. setData fills in the
 * per-ticket entry price, the member's ticket count, the thumbnail, title and description, and
 * then the start/end date text and countdown. Strings and plurals come through the callback, which
 * must be set first, because both entry price and ticket count call it before anything else. The
 * date step reads the current clock, so repeating setData later can change which date text and
 * countdown the view shows.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.drundstore.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StoreItemRaffleViewModel extends ViewModel {
    private static final String TAG = StoreItemRaffleViewModel.class.getSimpleName();
    private MutableLiveData<String> mThumbnailImage = new MutableLiveData<>();
    private MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private MutableLiveData<String> mDescriptionText = new MutableLiveData<>();
    private MutableLiveData<Integer> mDescriptionTextVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mEntryPriceText = new MutableLiveData<>();
    private MutableLiveData<String> mMemberTicketCountText = new MutableLiveData<>();
    private MutableLiveData<String> mDateText = new MutableLiveData<>();
    private MutableLiveData<Integer> mCountdownVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mCountDownText = new MutableLiveData<>();
    private MutableLiveData<StoreItem> mData = new MutableLiveData<>();

    StoreItemRaffleViewCallback mCallback;

    /**
     * Adds plural lookup on top of getString, which the member ticket count needs.
     */
    public interface StoreItemRaffleViewCallback {
        String getString(int stringRes, Object... formatArgs);

        String getQuantityString(int pluralRes, int quantity, Object... formatArgs);
    }

    public void setCallback(StoreItemRaffleViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Formats epoch milliseconds as an abbreviated weekday and 12-hour time in the default locale.
     */
    private String formatExpirationDate(long epochTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, h:mm a", Locale.getDefault());
        Date destDate = new Date(epochTime);
        String formattedDate = formatter.format(destDate);
        return formattedDate;
    }

    /**
     * A start in the future shows the time until the start and hides the countdown. A started
     * raffle, or one with a null start, shows its end as weekday and time, or with month and day
     * when it is over a week away. It gets a live countdown only inside that week, and only when
     * the countdown string is non-null.
     */
    private void displayStartEndDateInfo(StoreItem data) {
        String endDateText = null;

        String startDateText = TimestampUtils.getFormattedTimeUntilString(Dalrador.getAppContext(), TimestampUtils.getEpochTime(data.getStartDateUtcString()));

        if (data.isEndDateMoreThanWeekAway()) {
            endDateText = TimestampUtils.formatDateTimeISO8601(data.getEndDateUtcString(), "EEE, MMM d, h:mm a", Locale.getDefault());
        } else {
            endDateText = TimestampUtils.formatDateTimeISO8601(data.getEndDateUtcString(), "E',' h:mm a", Locale.getDefault());
        }

        // start date is still in the future
        if (data.getStartDatetime() != null && data.getStartDatetime().after(Calendar.getInstance().getTime())) {
            mDateText.setValue(mCallback.getString(R.string.store__listing__auction_starts, startDateText));
            mCountdownVisibility.setValue(View.GONE);
        } else {
            // A null formatted end date leaves the earlier date text on screen.
            if (endDateText != null) {
                mDateText.setValue(mCallback.getString(R.string.store__listing__auction_ends, endDateText));
            }

            String endDateCountdown = TimestampUtils.getFormattedTimeUntilString(Dalrador.getAppContext(), TimestampUtils.getEpochTime(data.getEndDateUtcString()));
            if (data.isEndDateMoreThanWeekAway() || endDateCountdown == null) {
                mCountdownVisibility.setValue(View.GONE);
            } else {
                mCountDownText.setValue(endDateCountdown);
                mCountdownVisibility.setValue(View.VISIBLE);
            }
        }

    }

    private void displayEntryPrice(StoreItem data) {
        // Only a positive per-ticket cost shows a points price; zero, or any negative value, shows
        // the localized free text. For example, 250 becomes the points-suffix string filled with
        // LocaleUtils' rendering of 250.
        if (data.pointsPerTicket > 0) {
            String formattedEntryPrice = mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(data.pointsPerTicket));
            mEntryPriceText.setValue(formattedEntryPrice);
        } else {
            mEntryPriceText.setValue(mCallback.getString(R.string.common__free));
        }
    }

    private void displayMemberTicketCount(StoreItem data) {
        // All three checks must pass: a membership exists, it reports tickets, and the count is
        // above zero. Otherwise the text becomes an empty string, not null, so the view shows
        // nothing.
        if (data.membership != null && data.membership.memberHasRaffleTickets && data.membership.memberTicketCount > 0) {
            // The count is passed twice, once as the quantity that picks the plural form and once
            // as the format argument. In English, 1 selects the singular entry text, and 3 selects
            // the plural one with 3 filled in.
            String formattedMemberTicketCount = mCallback.getQuantityString(R.plurals.raffle_entries_count, data.membership.memberTicketCount, data.membership.memberTicketCount);
            mMemberTicketCountText.setValue(formattedMemberTicketCount);
        } else {
            mMemberTicketCountText.setValue("");
        }
    }

    public LiveData<String> getThumbnailImage() {
        return mThumbnailImage;
    }

    public LiveData<String> getTitleText() {
        return mTitleText;
    }

    public LiveData<String> getDescriptionText() {
        return mDescriptionText;
    }

    public LiveData<Integer> getDescriptionTextVisibility() {
        return mDescriptionTextVisibility;
    }

    public LiveData<String> getEntryPriceText() {
        return mEntryPriceText;
    }

    public LiveData<String> getMemberTicketCountText() {
        return mMemberTicketCountText;
    }

    public LiveData<String> getDateText() {
        return mDateText;
    }

    public LiveData<Integer> getCountdownVisibility() {
        return mCountdownVisibility;
    }

    public LiveData<String> getCountdownText() {
        return mCountDownText;
    }

    public LiveData<StoreItem> getData() {
        return mData;
    }

    /**
     * Needs a non-null item; the first two steps dereference it and call mCallback.
     */
    public void setData(StoreItem data) {
        displayEntryPrice(data);
        displayMemberTicketCount(data);
        // Active observers of getData are notified right away, before the thumbnail, title,
        // description and dates below are updated.
        mData.setValue(data);

        if (data.hasPhotos()) {
            StoreItem.Photo firstPhoto = data.getPhoto(0);
            // A first photo without thumbnails leaves the previous image; only an item with no
            // photos resets it to null.
            if (firstPhoto != null && firstPhoto.thumbnails != null) {
                mThumbnailImage.setValue(firstPhoto.thumbnails.large);
            }
        } else {
            mThumbnailImage.setValue(null);
        }

        mTitleText.setValue(data.name);

        if (data.description != null && !data.description.isEmpty()) {
            mDescriptionText.setValue(data.description);
            mDescriptionTextVisibility.setValue(View.VISIBLE);
        } else {
            // When there is no description, the previous text is kept and only hidden.
            mDescriptionTextVisibility.setValue(View.GONE);
        }

        displayStartEndDateInfo(data);
    }
}
