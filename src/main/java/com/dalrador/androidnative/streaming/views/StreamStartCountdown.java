/*
 * Shows a start-of-stream countdown with optional header, detail and footer texts, a centre
 * readout of seconds left and a progress bar, and reports completion to a listener. initAttrs
 * reads the texts, the centre-timer flag and the duration from XML, then init inflates the layout,
 * finds the views and hides each one whose text is null or empty. start runs a CountDownTimer that
 * ticks every 100 ms and animates the bar from 0 to 100 over the same duration. The view has no
 * cancel, so the listener only receives onComplete.
 */
package com.dalrador.androidnative.streaming.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrador.androidnative.streaming.R;

public class StreamStartCountdown extends LinearLayout {
    private View mView;
    private Context mParentContext;
    private CountdownEventListener mEventListener;
    private CountDownTimer mTimer;
    private String mHeaderText = "";
    private String mHeaderDetailText = "";
    private String mFooterText = "";
    private TextView mHeaderTextView;
    private TextView mHeaderDetailTextView;
    private TextView mFooterTextView;
    private TextView mCenterTimerTextView;
    private ProgressBar mProgressBar;
    /**
     * Duration in milliseconds, assigned only in initAttrs with a default of 10,000; it stays 0
     * when the context-only constructor is used.
     */
    private float mTimerDuration;
    private boolean mShowCenterTimer = true;
    private StreamStartCountdown mContext;

    /**
     * Without attributes every text is empty, so setViewData hides the header, detail and footer
     * views.
     */
    public StreamStartCountdown(final Context context) {
        super(context);
        mContext = this;
        mParentContext = context;
        init();
    }

    public StreamStartCountdown(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = this;
        mParentContext = context;
        initAttrs(attrs);
    }

    public StreamStartCountdown(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = this;
        mParentContext = context;
        initAttrs(attrs);
    }

    /**
     * Reads the attributes before init so that setViewData sees them; the TypedArray is recycled
     * once the values are copied out.
     */
    private void initAttrs(final AttributeSet attrs) {
        final TypedArray a = mParentContext.obtainStyledAttributes(attrs, R.styleable.StreamStartCountdown);
        mHeaderText = a.getString(R.styleable.StreamStartCountdown_headerText);
        mHeaderDetailText = a.getString(R.styleable.StreamStartCountdown_headerDetailText);
        mFooterText = a.getString(R.styleable.StreamStartCountdown_footerText);
        mShowCenterTimer = a.getBoolean(R.styleable.StreamStartCountdown_showCenterTimer, true);
        mTimerDuration = a.getFloat(R.styleable.StreamStartCountdown_timerDuration, 10000f);
        a.recycle();
        init();
    }

    private void init() {
        mView = inflate(getContext(), R.layout.stream_start_countdown, this);
        initViews();
        initViewListeners();
        setViewData();
    }

    private void initViews() {
        mHeaderTextView = (TextView) findViewById(R.id.stream_start_countdown_header_text);
        mHeaderDetailTextView = (TextView) findViewById(R.id.stream_start_countdown_header_detail_text);
        mFooterTextView = (TextView) findViewById(R.id.stream_start_countdown_footer_text);
        mCenterTimerTextView = (TextView) findViewById(R.id.stream_start_countdown_center_timer_text);
        mProgressBar = (ProgressBar) findViewById(R.id.stream_start_countdown_progress);
    }

    private void initViewListeners() {
    }

    /**
     * Shows each text view with its text when that text is non-empty and hides it otherwise. The
     * centre readout is hidden only when showCenterTimer is false.
     */
    private void setViewData() {
        if (mHeaderText != null && mHeaderText.length() > 0) {
            mHeaderTextView.setText(mHeaderText);
        } else {
            mHeaderTextView.setVisibility(GONE);
        }

        if (mHeaderDetailText != null && mHeaderDetailText.length() > 0) {
            mHeaderDetailTextView.setText(mHeaderDetailText);
        } else {
            mHeaderDetailTextView.setVisibility(GONE);
        }

        if (mFooterText != null && mFooterText.length() > 0) {
            mFooterTextView.setText(mFooterText);
        } else {
            mFooterTextView.setVisibility(GONE);
        }

        if (!mShowCenterTimer) {
            mCenterTimerTextView.setVisibility(GONE);
        }
    }

    public void setEventListener(CountdownEventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public void start() {
        if (mShowCenterTimer) {
            // The readout starts at the duration in seconds, rounded up: 10,000 ms shows 10.
            mCenterTimerTextView.setText(String.valueOf((int) Math.ceil(mTimerDuration / 1000)));
        }
        // The timer always runs so onComplete is called; the centre text is updated only when shown.
        mTimer = new CountDownTimer((long) mTimerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (mShowCenterTimer) {
                    // Rounding up keeps the last second showing 1: 2,500 ms left shows 3 and 400
                    // ms shows 1.
                    mCenterTimerTextView.setText(String.valueOf((int) Math.ceil(millisUntilFinished / 1000f)));
                }
            }

            public void onFinish() {
                // onComplete is skipped when no listener was set before the timer ends.
                if (mEventListener != null) {
                    mEventListener.onComplete();
                }
            }
        };
        mTimer.start();
        // Progress restarts at 0 and rises linearly to 100 over the timer's duration, which keeps
        // the bar in step with the readout.
        mProgressBar.setProgress(0);
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBar, "progress", 0, 100);
        animation.setDuration((long) mTimerDuration); // in milliseconds
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    /**
     * Single callback, called once when the countdown ends.
     */
    public interface CountdownEventListener {
        void onComplete();
    }
}
