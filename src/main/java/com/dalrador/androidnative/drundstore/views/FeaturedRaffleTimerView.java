/*
 * Shows a countdown as separate tens and ones digits for days, hours, minutes and seconds, each
 * group under a header. FeaturedRaffleTimerViewModel holds the values. setEndDateTime hands it the
 * end time, and the view only mirrors its LiveData, copying digit strings into text views and
 * color resources into their text colors. Observation is tied to the AppCompatActivity found from
 * the context when the view is built. getTimerEnded lets the host react when the countdown
 * finishes.
 */
package com.dalrador.androidnative.drundstore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.viewmodels.FeaturedRaffleTimerViewModel;

public class FeaturedRaffleTimerView extends LinearLayout {

    private TextView mDaysOnes;
    private TextView mDaysTens;
    private TextView mDaysHeader;
    private TextView mHoursOnes;
    private TextView mHoursTens;
    private TextView mHoursHeader;
    private TextView mMinutesOnes;
    private TextView mMinutesTens;
    private TextView mMinutesHeader;
    private TextView mSecondsOnes;
    private TextView mSecondsTens;
    private TextView mSecondsHeader;

    /**
     * Created in initViews, which every constructor calls, so setEndDateTime and getTimerEnded can
     * be used right after construction.
     */
    private FeaturedRaffleTimerViewModel mViewModel;

    public FeaturedRaffleTimerView(Context context) {
        super(context);
        initViews();
    }

    /**
     * All three constructors run initViews, so inflation from XML and creation in code set up the
     * same children and view model.
     */
    public FeaturedRaffleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeaturedRaffleTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Children are looked up before initViewModel runs, because its observers write into these
        // fields.
        inflate(getContext(), R.layout.featured_raffle_timer_view, this);
        mDaysOnes = findViewById(R.id.featured_raffle_timer_day_ones);
        mDaysTens = findViewById(R.id.featured_raffle_timer_day_tens);
        mDaysHeader = findViewById(R.id.featured_raffle_timer_days_header);
        mHoursOnes = findViewById(R.id.featured_raffle_timer_hour_ones);
        mHoursTens = findViewById(R.id.featured_raffle_timer_hour_tens);
        mHoursHeader = findViewById(R.id.featured_raffle_timer_hours_header);
        mMinutesOnes = findViewById(R.id.featured_raffle_timer_minute_ones);
        mMinutesTens = findViewById(R.id.featured_raffle_timer_minute_tens);
        mMinutesHeader = findViewById(R.id.featured_raffle_timer_minutes_header);
        mSecondsOnes = findViewById(R.id.featured_raffle_timer_seconds_ones);
        mSecondsTens = findViewById(R.id.featured_raffle_timer_seconds_tens);
        mSecondsHeader = findViewById(R.id.featured_raffle_timer_seconds_header);

        initViewModel();
    }

    public void setEndDateTime(String dateTime) {
        // Only forwards the string; the digits change when the view model's LiveData values
        // change, through the observers registered in initViewModel.
        mViewModel.init(dateTime);
    }

    /**
     * Exposes the view model's LiveData directly, so the host can observe it with its own
     * lifecycle owner.
     */
    public LiveData<Boolean> getTimerEnded() {
        return mViewModel.getTimerEnded();
    }

    /**
     * Registers sixteen observers, one per digit or color source, with the activity as lifecycle
     * owner. Updates therefore arrive only while that activity is started, and the observers are
     * removed when it is destroyed, not when this view is detached.
     */
    private void initViewModel() {
        mViewModel = new FeaturedRaffleTimerViewModel();

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

        // If the context does not lead to an AppCompatActivity, nothing is observed and the digits
        // keep what the layout inflated, though the view model is still created.
        if (activity != null) {
            // Digit values arrive as ready strings, so this view does no arithmetic or padding of
            // its own.
            mViewModel.getDaysOnes().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String daysOnes) {
                    mDaysOnes.setText(daysOnes);
                }
            });
            mViewModel.getDaysTens().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String daysTens) {
                    mDaysTens.setText(daysTens);
                }
            });
            // The color arrives as a resource id and is resolved here. One color covers both
            // digits of a unit, so tens and ones always match, while the header has its own color
            // stream.
            mViewModel.getDaysTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mDaysOnes.setTextColor(getResources().getColor(colorRes));
                    mDaysTens.setTextColor(getResources().getColor(colorRes));
                }
            });
            mViewModel.getDaysHeaderTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mDaysHeader.setTextColor(getResources().getColor(colorRes));
                }
            });
            mViewModel.getHoursOnes().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String hoursOnes) {
                    mHoursOnes.setText(hoursOnes);
                }
            });
            mViewModel.getHoursTens().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String hoursTens) {
                    mHoursTens.setText(hoursTens);
                }
            });
            mViewModel.getHoursTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mHoursOnes.setTextColor(getResources().getColor(colorRes));
                    mHoursTens.setTextColor(getResources().getColor(colorRes));
                }
            });
            mViewModel.getHoursHeaderTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mHoursHeader.setTextColor(getResources().getColor(colorRes));
                }
            });
            mViewModel.getMinutesOnes().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String minutesOnes) {
                    mMinutesOnes.setText(minutesOnes);
                }
            });
            mViewModel.getMinutesTens().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String minutesTens) {
                    mMinutesTens.setText(minutesTens);
                }
            });
            mViewModel.getMinutesTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mMinutesOnes.setTextColor(getResources().getColor(colorRes));
                    mMinutesTens.setTextColor(getResources().getColor(colorRes));
                }
            });
            mViewModel.getMinutesHeaderTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mMinutesHeader.setTextColor(getResources().getColor(colorRes));
                }
            });
            mViewModel.getSecondsOnes().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String secondsOnes) {
                    mSecondsOnes.setText(secondsOnes);
                }
            });
            mViewModel.getSecondsTens().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String secondsTens) {
                    mSecondsTens.setText(secondsTens);
                }
            });
            mViewModel.getSecondsTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mSecondsOnes.setTextColor(getResources().getColor(colorRes));
                    mSecondsTens.setTextColor(getResources().getColor(colorRes));
                }
            });
            // Every group follows the same pattern: two digit observers, one digit-color observer
            // and one header-color observer.
            mViewModel.getSecondsHeaderTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer colorRes) {
                    mSecondsHeader.setTextColor(getResources().getColor(colorRes));
                }
            });
        }
    }
}
