/*
 * Shows an end-of-stream countdown with optional header, detail, footer and cancel texts, a centre
 * readout of seconds left, and a progress bar. The texts, the centre-timer flag and the duration
 * come from XML attributes read in initAttrs, and setViewData hides each text view whose text is
 * null or empty. start runs a CountDownTimer that ticks every 100 ms to update the readout and
 * calls onComplete at the end, while an ObjectAnimator fills the bar over the same duration.
 * Tapping cancel calls onCancel and stops the timer if it is running, so onComplete is not called
 * afterwards.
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

public class StreamEndCountdown extends LinearLayout {
    private View mView;
    private Context mParentContext;
    private CountdownEventListener mEventListener;
    private CountDownTimer mTimer;
    private String mHeaderText = "";
    private String mHeaderDetailText = "";
    private String mFooterText = "";
    private String mCancelText = "";
    private TextView mHeaderTextView;
    private TextView mHeaderDetailTextView;
    private TextView mFooterTextView;
    private TextView mCancelTextView;
    private TextView mCenterTimerTextView;
    private ProgressBar mProgressBar;
    /**
     * Countdown length in milliseconds. Only initAttrs sets it, with a default of 10,000, so a
     * view made with the context-only constructor keeps 0.
     */
    private float mTimerDuration;
    private boolean mShowCenterTimer = true;
    private StreamEndCountdown mContext;
    /**
     * Set to true by start and cleared in onFinish; the cancel listener checks it before
     * cancelling the timer.
     */
    private boolean mTimerIsRunning = false;

    /**
     * Skips initAttrs, so all texts stay empty and setViewData hides their views.
     */
    public StreamEndCountdown(final Context context) {
        super(context);
        mContext = this;
        mParentContext = context;
        init();
    }

    public StreamEndCountdown(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = this;
        mParentContext = context;
        initAttrs(attrs);
    }

    public StreamEndCountdown(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = this;
        mParentContext = context;
        initAttrs(attrs);
    }

    private void initAttrs(final AttributeSet attrs) {
        // getString returns null for an attribute that is absent, and setViewData treats null the
        // same as an empty string.
        final TypedArray a = mParentContext.obtainStyledAttributes(attrs, R.styleable.StreamEndCountdown);
        mHeaderText = a.getString(R.styleable.StreamEndCountdown_headerText);
        mHeaderDetailText = a.getString(R.styleable.StreamEndCountdown_headerDetailText);
        mFooterText = a.getString(R.styleable.StreamEndCountdown_footerText);
        mCancelText = a.getString(R.styleable.StreamEndCountdown_cancelText);
        mShowCenterTimer = a.getBoolean(R.styleable.StreamEndCountdown_showCenterTimer, true);
        mTimerDuration = a.getFloat(R.styleable.StreamEndCountdown_timerDuration, 10000f);
        a.recycle();
        init();
    }

    /**
     * Looks up the views before attaching listeners and applying data, because both of those steps
     * use the fields that initViews fills.
     */
    private void init() {
        mView = inflate(getContext(), R.layout.stream_end_countdown, this);
        initViews();
        initViewListeners();
        setViewData();
    }

    private void initViews() {
        mHeaderTextView = (TextView) findViewById(R.id.stream_end_countdown_header_text);
        mHeaderDetailTextView = (TextView) findViewById(R.id.stream_end_countdown_header_detail_text);
        mFooterTextView = (TextView) findViewById(R.id.stream_end_countdown_footer_text);
        mCancelTextView = (TextView) findViewById(R.id.stream_end_countdown_cancel_text);
        mCenterTimerTextView = (TextView) findViewById(R.id.stream_end_countdown_center_timer_text);
        mProgressBar = (ProgressBar) findViewById(R.id.stream_end_countdown_progress);
    }

    private void initViewListeners() {
        // Calls onCancel on every tap, even when no countdown is running. The timer is cancelled
        // and dropped only while it is running.
        mCancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onCancel();
                }
                if (mTimer != null && mTimerIsRunning) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });
    }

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

        if (mCancelText != null && mCancelText.length() > 0) {
            mCancelTextView.setText(mCancelText);
        } else {
            mCancelTextView.setVisibility(GONE);
        }

        // The centre readout is visible by default and is hidden only when showCenterTimer is
        // false.
        if (!mShowCenterTimer) {
            mCenterTimerTextView.setVisibility(GONE);
        }
    }

    /**
     * Changes only the text; a footer that setViewData hid because it had no text stays hidden.
     */
    public void setFooterText(String text) {
        mFooterTextView.setText(text);
    }

    public void setEventListener(CountdownEventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public void start() {
        if (mShowCenterTimer) {
            // Shows the whole seconds rounded up before the first tick: 10,000 ms gives ceil(10.0)
            // = 10.
            mCenterTimerTextView.setText(String.valueOf((int) Math.ceil(mTimerDuration / 1000)));
        }
        mTimer = new CountDownTimer((long) mTimerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (mShowCenterTimer) {
                    // Rounds the remaining time up so the readout shows 1, not 0, during the last
                    // second: 9,950 ms shows 10, 9,000 shows 9 and 100 shows 1.
                    mCenterTimerTextView.setText(String.valueOf((int) Math.ceil(millisUntilFinished / 1000f)));
                }
            }

            public void onFinish() {
                mTimerIsRunning = false;

                if (mEventListener != null) {
                    mEventListener.onComplete();
                }
            }
        };
        mTimer.start();
        mTimerIsRunning = true;
        // Resets progress to 0 and animates it linearly to 100 over the same duration, so the bar
        // fills at the pace of the timer.
        mProgressBar.setProgress(0);
        ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBar, "progress", 0, 100);
        animation.setDuration((long) mTimerDuration); // in milliseconds
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    /**
     * Callbacks for the countdown: onComplete when the timer finishes, and onCancel when the
     * cancel text is tapped.
     */
    public interface CountdownEventListener {
        void onComplete();

        void onCancel();
    }
}
