/*
 * Drives a countdown display by splitting the time left until an end moment into day, hour, minute
 * and second digits, published once a second as separate LiveData values with matching color
 * resource ids. A view calls init with an end timestamp or a duration, then observes the getters;
 * the CountDownTimer's onTick does all the work. Units that have run out switch to a muted color,
 * and mTimerEnded turns true when every unit reads zero. The timer cancels itself once nothing
 * observes either the seconds-ones digit or the end flag.
 */
package com.dalrador.androidnative.drundstore.viewmodels;

import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.drundstore.R;

import java.util.concurrent.TimeUnit;

public class FeaturedRaffleTimerViewModel extends ViewModel {
    /**
     * Tick interval for the CountDownTimer: one tick per second.
     */
    private static final long SECONDS_IN_MILLI = 1000;

    /**
     * Latest breakdown, with hours, minutes and seconds reduced modulo the next larger unit; days
     * are not capped.
     */
    private long mDaysRemaining, mHoursRemaining, mMinutesRemaining, mSecondsRemaining;

    /**
     * One LiveData per displayed digit; tens come from whole-number division, so more than 99 days
     * gives a multi-digit tens string, e.g. 123 days yields tens "12" and ones "3".
     */
    private final MutableLiveData<String> mDaysOnes = new MutableLiveData<>();
    private final MutableLiveData<String> mDaysTens = new MutableLiveData<>();
    private final MutableLiveData<String> mHoursOnes = new MutableLiveData<>();
    private final MutableLiveData<String> mHoursTens = new MutableLiveData<>();
    private final MutableLiveData<String> mMinutesOnes = new MutableLiveData<>();
    private final MutableLiveData<String> mMinutesTens = new MutableLiveData<>();
    private final MutableLiveData<String> mSecondsOnes = new MutableLiveData<>();
    private final MutableLiveData<String> mSecondsTens = new MutableLiveData<>();

    /**
     * Color resource ids, not resolved colors, so observers must look them up.
     */
    private final MutableLiveData<Integer> mDaysTextColor = new MutableLiveData<>();
    private final MutableLiveData<Integer> mHoursTextColor = new MutableLiveData<>();
    private final MutableLiveData<Integer> mMinutesTextColor = new MutableLiveData<>();
    private final MutableLiveData<Integer> mSecondsTextColor = new MutableLiveData<>();

    private final MutableLiveData<Integer> mDaysHeaderTextColor = new MutableLiveData<>();
    private final MutableLiveData<Integer> mHoursHeaderTextColor = new MutableLiveData<>();
    private final MutableLiveData<Integer> mMinutesHeaderTextColor = new MutableLiveData<>();
    private final MutableLiveData<Integer> mSecondsHeaderTextColor = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mTimerEnded = new MutableLiveData<>();

    /**
     * Converts the end timestamp to epoch millis and counts down from now; an end already reached
     * returns without starting a timer or setting any LiveData.
     */
    public void init(String end) {
        long endTime = TimestampUtils.getEpochTime(end);
        long now = System.currentTimeMillis();
        long duration = endTime - now;

        if (duration <= 0) {
            return;
        }

        this.init(duration);
    }

    /**
     * Starts the countdown straight from a length in milliseconds, with no check for zero or
     * negative values.
     */
    public void init(long duration) {
        this.initTimer(duration);
    }

    private void initTimer(long duration) {
        // Set before the first tick so observers start from a not-ended state; setValue requires
        // this call, and so init, to run on the main thread.
        mTimerEnded.setValue(false);
        // Each call starts a fresh timer whose reference is not kept, so the observer check in
        // onTick is what stops it early.
        new CountDownTimer(duration, SECONDS_IN_MILLI) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The view creates this view model itself, so onCleared never runs; once the
                // screen is destroyed its observers are gone and the timer stops here instead.
                if (!mSecondsOnes.hasObservers() && !mTimerEnded.hasObservers()) {
                    cancel();
                    return;
                }
                // Example: 93,784,000 ms left gives toDays 1, toHours 26 % 24 = 2, toMinutes 1563
                // % 60 = 3 and toSeconds 93784 % 60 = 4, i.e. 1d 2h 3m 4s.
                mDaysRemaining = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                mHoursRemaining = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24;
                mMinutesRemaining = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                mSecondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;

                // Continuing the example, seconds 4 posts ones "4" and tens "0", and days 1 posts
                // ones "1" and tens "0".
                mSecondsOnes.setValue(String.valueOf(mSecondsRemaining % 10));
                mSecondsTens.setValue(String.valueOf(mSecondsRemaining / 10));
                mMinutesOnes.setValue(String.valueOf(mMinutesRemaining % 10));
                mMinutesTens.setValue(String.valueOf(mMinutesRemaining / 10));
                mHoursOnes.setValue(String.valueOf(mHoursRemaining % 10));
                mHoursTens.setValue(String.valueOf(mHoursRemaining / 10));
                mDaysOnes.setValue(String.valueOf(mDaysRemaining % 10));
                mDaysTens.setValue(String.valueOf(mDaysRemaining / 10));

                // A unit stays highlighted while it or any larger unit is non-zero, so with 0d 0h
                // 5m left, days and hours are muted while minutes and seconds stay highlighted.
                mDaysTextColor.setValue((mDaysRemaining > 0) ? R.color.secondary_500 : R.color.neutral_200);
                mHoursTextColor.setValue((mDaysRemaining <= 0 && mHoursRemaining <= 0) ? R.color.neutral_200 : R.color.secondary_500);
                mMinutesTextColor.setValue((mDaysRemaining <= 0 && mHoursRemaining <= 0 && mMinutesRemaining <= 0)
                        ? R.color.neutral_200 : R.color.secondary_500);
                mSecondsTextColor.setValue((mDaysRemaining <= 0 && mHoursRemaining <= 0 && mMinutesRemaining <= 0 && mSecondsRemaining <= 0)
                        ? R.color.neutral_200 : R.color.secondary_500);

                // Headers follow the same cascade with their own pair of colors.
                mDaysHeaderTextColor.setValue((mDaysRemaining > 0) ? R.color.neutral_800 : R.color.neutral_200);
                mHoursHeaderTextColor.setValue((mDaysRemaining <= 0 && mHoursRemaining <= 0) ? R.color.neutral_200 : R.color.neutral_800);
                mMinutesHeaderTextColor.setValue((mDaysRemaining <= 0 && mHoursRemaining <= 0 && mMinutesRemaining <= 0)
                        ? R.color.neutral_200 : R.color.neutral_800);
                mSecondsHeaderTextColor.setValue((mDaysRemaining <= 0 && mHoursRemaining <= 0 && mMinutesRemaining <= 0 && mSecondsRemaining <= 0)
                        ? R.color.neutral_200 : R.color.neutral_800);

                // The end flag is set only here, when every unit has truncated to zero; onFinish
                // below posts nothing.
                if (mDaysRemaining == 0 && mHoursRemaining == 0 && mMinutesRemaining == 0 && mSecondsRemaining == 0) {
                    mTimerEnded.setValue(true);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public LiveData<String> getDaysOnes() { return mDaysOnes; }
    public LiveData<String> getDaysTens() { return mDaysTens; }
    public LiveData<Integer> getDaysTextColor() { return mDaysTextColor; }
    public LiveData<Integer> getDaysHeaderTextColor() { return mDaysHeaderTextColor; }

    public LiveData<String> getHoursOnes() { return mHoursOnes; }
    public LiveData<String> getHoursTens() { return mHoursTens; }
    public LiveData<Integer> getHoursTextColor() { return mHoursTextColor; }
    public LiveData<Integer> getHoursHeaderTextColor() { return mHoursHeaderTextColor; }

    public LiveData<String> getMinutesOnes() { return mMinutesOnes; }
    public LiveData<String> getMinutesTens() { return mMinutesTens; }
    public LiveData<Integer> getMinutesTextColor() { return mMinutesTextColor; }
    public LiveData<Integer> getMinutesHeaderTextColor() { return mMinutesHeaderTextColor; }

    public LiveData<String> getSecondsOnes() { return mSecondsOnes; }
    public LiveData<String> getSecondsTens() { return mSecondsTens; }
    public LiveData<Integer> getSecondsTextColor() { return mSecondsTextColor; }
    public LiveData<Integer> getSecondsHeaderTextColor() { return mSecondsHeaderTextColor; }

    public LiveData<Boolean> getTimerEnded() {
        return mTimerEnded;
    }
}
