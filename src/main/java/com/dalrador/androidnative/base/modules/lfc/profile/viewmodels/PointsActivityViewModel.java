/*
 * Turns a PointsActivity into a date label and a signed points amount for one row, plus a
 * show-amount flag set separately. Entries older than a week get an absolute date and newer ones a
 * relative day span. The amount comes from the entry's own points or, failing that, its reward's
 * points.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.viewmodels;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.PointsActivity;
import com.dalrador.androidnative.core.util.TimestampUtils;

import java.util.Locale;

public class PointsActivityViewModel extends ViewModel {
    public MutableLiveData<String> mDateText = new MutableLiveData<>();
    public MutableLiveData<Integer> mAmountText = new MutableLiveData<>();
    public MutableLiveData<Boolean> mShowAmount = new MutableLiveData<>();

    public void setData(PointsActivity pointsActivity) {
        // 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, and the L suffix keeps the product in long
        // arithmetic.
        long OneWeekInMillis = 1000L * 60 * 60 * 24 * 7;
        String dateString;
        long timestampEpoch = TimestampUtils.getEpochTime(pointsActivity.created);
        long diff = System.currentTimeMillis() - timestampEpoch;

        // Example: an entry created 10 days ago has a diff above one week and gets a "d MMM YYYY"
        // date. One created 2 days ago gets a relative string at day resolution because
        // DAY_IN_MILLIS is the minimum unit.
        if (diff > OneWeekInMillis)
            dateString = TimestampUtils.getFormattedString(pointsActivity.created, "d MMM YYYY", Locale.getDefault());
        else
            dateString = String.valueOf(DateUtils.getRelativeTimeSpanString(timestampEpoch, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));

        mDateText.postValue(dateString);

        // If both points and reward are null, nothing is posted and the previous amount stays in
        // the stream.
        if (pointsActivity.points != null)
            mAmountText.postValue(pointsActivity.points);
        else if (pointsActivity.reward != null)
            mAmountText.postValue(pointsActivity.reward.points);
    }

    public LiveData<String> getDateText() {
        return mDateText;
    }

    public LiveData<Integer> getAmountText() {
        return mAmountText;
    }

    public LiveData<Boolean> getShowAmount() {
        return mShowAmount;
    }

    /**
     * setValue, unlike the posts in setData, must be called on the main thread and reaches active
     * observers at once.
     */
    public void setShowAmount(boolean showAmount) {
        mShowAmount.setValue(showAmount);
    }
}
