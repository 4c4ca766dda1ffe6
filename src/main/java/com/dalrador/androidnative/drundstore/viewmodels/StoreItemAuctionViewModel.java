/*
 * Turns one auction StoreItem into observable display values for a bound view. setData fills in
 * the starting bid, thumbnail, title, description and the start/end date text, each in its own
 * MutableLiveData, and the getters expose them read-only. Localized strings come through the
 * callback, so setCallback must run before setData or the first mCallback.getString call throws a
 * NullPointerException. The date step compares the item's start time with the current clock, so
 * calling setData again later can switch the view from the "starts" text to the "ends" text and
 * countdown.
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

public class StoreItemAuctionViewModel extends ViewModel {
    private static final String TAG = StoreItemAuctionViewModel.class.getSimpleName();
    private MutableLiveData<String> mThumbnailImage = new MutableLiveData<>();
    private MutableLiveData<String> mTitleText = new MutableLiveData<>();
    private MutableLiveData<String> mDescriptionText = new MutableLiveData<>();
    private MutableLiveData<Integer> mDescriptionTextVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mStartingBidText = new MutableLiveData<>();
    private MutableLiveData<String> mDateText = new MutableLiveData<>();
    private MutableLiveData<Integer> mCountdownVisibility = new MutableLiveData<>();
    private MutableLiveData<String> mCountDownText = new MutableLiveData<>();
    private MutableLiveData<StoreItem> mData = new MutableLiveData<>();

    StoreItemAuctionViewCallback mCallback;

    public interface StoreItemAuctionViewCallback {
        String getString(int stringRes, Object... formatArgs);
    }

    public void setCallback(StoreItemAuctionViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Formats epoch milliseconds as an abbreviated weekday and 12-hour time in the default locale,
     * building a new formatter on each call.
     */
    private String formatExpirationDate(long epochTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, h:mm a", Locale.getDefault());
        Date destDate = new Date(epochTime);
        String formattedDate = formatter.format(destDate);
        return formattedDate;
    }

    /**
     * Works in one of two modes. If the start is after now, the date text shows the relative time
     * until the start and the countdown is hidden. Otherwise the date text shows the end date,
     * with month and day included only when the end is more than a week away. The countdown
     * appears only when the end is within a week and TimestampUtils returns a non-null string.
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
            // If the end date formats to null, the earlier date text stays in place instead of
            // being cleared.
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

    private void displayPointsAuction(StoreItem data) {
        mStartingBidText.setValue(mCallback.getString(R.string.common__pts_suffix, LocaleUtils.formatPoints(data.getMinimumPoints())));
    }

    private void displayCashAuction(StoreItem data) {
        mStartingBidText.setValue(LocaleUtils.Companion.formatCurrency(data.minimumPrice, data.getCurrency()));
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

    public LiveData<String> getStartingBidText() {
        return mStartingBidText;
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
     * Bid text is set only for points or cash items; an item that is neither keeps the bid text of
     * the previous item.
     */
    public void setData(StoreItem data) {
        if (data.isPurchasableByPoints()) {
            displayPointsAuction(data);
        } else if (data.isPurchasableByCash()) {
            displayCashAuction(data);
        }
        // setValue notifies active observers straight away, so an observer of getData runs before
        // the fields below are refreshed for this item.
        mData.setValue(data);

        if (data.hasPhotos()) {
            StoreItem.Photo firstPhoto = data.getPhoto(0);
            // When photos exist but the first photo or its thumbnails are null, the previous
            // thumbnail stays; only an item with no photos clears it to null.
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
            // The old description text is kept but hidden, so only the visibility needs resetting.
            mDescriptionTextVisibility.setValue(View.GONE);
        }

        displayStartEndDateInfo(data);
    }
}
