/*
 * Slides three warning bars (orientation, poor connection and connection error) in and out at the
 * bottom of the broadcast overlay by animating each bar's bottom margin between 0 and 48 dp. The
 * connection callbacks and onOrientationChange are the entry points, and callers set the current
 * and published orientation before calling onOrientationChange. Each bar has a shown flag that
 * flips as soon as a slide starts, and an animating flag that is cleared when the slide reaches
 * its end value. A request that arrives mid-slide is retried once after one slide duration. A hide
 * waits a linger delay, then re-checks the flags before sliding out.
 */
package com.dalrador.androidnative.streaming.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.interfaces.StreamDeviceConnectionCallbacks;
import com.dalrador.androidnative.streaming.R;

public class BroadcastWarningHelper implements StreamDeviceConnectionCallbacks {

    /**
     * The activity used for every view lookup and for the screen density in dipsToPixels.
     */
    private Activity mContext;

    // Constants
    private static final int WARNING_ANIMATION_DURATION = 250;

    /**
     * Full bar height in dp; startWarningAnimation animates margins between 0 and this value, and
     * dipsToPixels converts each frame to pixels.
     */
    private static final int WARNING_HEIGHT = 48;
    /**
     * Milliseconds a warning stays before a scheduled hide runs; the orientation warning lingers
     * three times as long as the connection bars.
     */
    private static final int ORIENTATION_WARNING_LINGER_TIMEOUT = 1500;
    private static final int CONNECTION_WARNING_LINGER_TIMEOUT = 500;
    private static final int CONNECTION_ERROR_LINGER_TIMEOUT = 500;

    /**
     * Ids passed through the scheduling and animation methods so each switch picks the matching
     * bar's flags and layout.
     */
    private static final int ORIENTATION_WARNING = 1;
    private static final int CONNECTION_WARNING = 2;
    private static final int CONNECTION_ERROR = 3;

    /**
     * Selects whether startWarningAnimation grows the margin from 0 to WARNING_HEIGHT or shrinks
     * it back to 0.
     */
    private static final int DIRECTION_IN = 0;
    private static final int DIRECTION_OUT = 1;

    // Layouts
    private RelativeLayout mBroadcastOverlayInnerLayout;
    /**
     * The update listener casts each bar's layout params to MarginLayoutParams, so the parent must
     * give these views margin-capable params.
     */
    private LinearLayout mOrientationWarningLayout;
    private LinearLayout mPoorConnectionWarningLayout;
    private LinearLayout mPoorConnectionErrorLayout;

    // Text
    private TextView mOrientationWarningText;

    // Tracking
    private boolean mOrientationWarningShown = false;
    /**
     * Shown flags hold the target state: they flip when a slide starts, not when it ends, so a bar
     * that is still sliding out already reads as hidden.
     */
    private boolean mPoorConnectionWarningShown = false;
    private boolean mPoorConnectionErrorShown = false;
    /**
     * True from the start of a slide until the update listener sees the end value; the handle
     * methods use these flags to defer a request instead of starting it at once.
     */
    private boolean mOrientationWarningAnimating;
    private boolean mPoorConnectionWarningAnimating;
    private boolean mPoorConnectionErrorAnimating;

    /**
     * These values are only compared with each other, and the warning is wanted while they differ.
     * They start unequal, so calling onOrientationChange before setPublishedOrientation shows the
     * warning.
     */
    private int mOrientation = 0;
    private int mPublishedOrientation = -1;


    public BroadcastWarningHelper(final Context context ) {
        // The cast throws if the context is not a BaseDalradorActivity; all views are looked up here,
        // so the layout must already be set.
        mContext = (BaseDalradorActivity) context;

        mBroadcastOverlayInnerLayout = mContext.findViewById(R.id.broadcast_overlay_inner_layout);
        mOrientationWarningLayout = mContext.findViewById(R.id.warning_orientation_layout);
        mOrientationWarningText = mContext.findViewById(R.id.warning_orientation_text);
        mPoorConnectionWarningLayout = mContext.findViewById(R.id.warning_poor_connection_warning_layout);
        mPoorConnectionErrorLayout = mContext.findViewById(R.id.warning_poor_connection_error_layout);
    }

    /**
     * Only the label changes; whether the bar is visible is decided by onOrientationChange.
     */
    public void setOrientationWarningText(String text) {
        mOrientationWarningText.setText(text);
    }

    /**
     * Each show/hide pair guards on its shown flag, so a repeated call in the same state starts no
     * second slide. Both flags are set before the animator starts, so the listener's first frame
     * already sees the new state.
     */
    private void showOrientationWarning() {
        if ( !mOrientationWarningShown ) {
            mOrientationWarningShown = true;
            mOrientationWarningAnimating = true;
            startWarningAnimation(mOrientationWarningLayout, ORIENTATION_WARNING, DIRECTION_IN);
        }
    }

    private void hideOrientationWarning() {
        if ( mOrientationWarningShown ) {
            mOrientationWarningShown = false;
            mOrientationWarningAnimating = true;
            startWarningAnimation(mOrientationWarningLayout, ORIENTATION_WARNING, DIRECTION_OUT);
        }
    }

    private void showPoorConnectionWarning() {
        if ( !mPoorConnectionWarningShown ) {
            mPoorConnectionWarningShown = true;
            mPoorConnectionWarningAnimating = true;
            startWarningAnimation(mPoorConnectionWarningLayout, CONNECTION_WARNING, DIRECTION_IN);
        }
    }

    private void hidePoorConnectionWarning() {
        if ( mPoorConnectionWarningShown ) {
            mPoorConnectionWarningShown = false;
            mPoorConnectionWarningAnimating = true;
            startWarningAnimation(mPoorConnectionWarningLayout, CONNECTION_WARNING, DIRECTION_OUT);
        }
    }


    private void showPoorConnectionError() {
        if ( !mPoorConnectionErrorShown ) {
            mPoorConnectionErrorShown = true;
            mPoorConnectionErrorAnimating = true;
            startWarningAnimation(mPoorConnectionErrorLayout, CONNECTION_ERROR, DIRECTION_IN);
        }
    }

    private void hidePoorConnectionError() {
        if ( mPoorConnectionErrorShown ) {
            mPoorConnectionErrorShown = false;
            mPoorConnectionErrorAnimating = true;
            startWarningAnimation(mPoorConnectionErrorLayout, CONNECTION_ERROR, DIRECTION_OUT);
        }
    }



    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 25 dp at density 1.5 gives 37.5
     * + 0.5 = 38 px.
     */
    private int dipsToPixels(final int dips) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) ( dips * scale + 0.5f);
    }

    /**
     * Retries a show once after one slide duration (250 ms). The retry checks only the shown flag,
     * not the animating flags.
     */
    private void showWarningAfterAnimation(final int animationId) {

        switch (animationId){

            case ORIENTATION_WARNING: // Orientation
                // The no-argument Handler binds to the calling thread's Looper, so these methods
                // must be called from a thread that has one, such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // We may have fired an orientation change through but we need to
                        // make sure that the warning is not visible or being shown.
                        if (!mOrientationWarningShown) {
                            showOrientationWarning();
                        }
                    }
                }, WARNING_ANIMATION_DURATION);
                break;
            case CONNECTION_WARNING: // Connection Warning

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ( !mPoorConnectionWarningShown )
                            showPoorConnectionWarning();
                    }
                }, WARNING_ANIMATION_DURATION);

                break;
            case CONNECTION_ERROR: // Connection Error
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mPoorConnectionErrorShown) {
                            showPoorConnectionError();
                        }
                    }
                }, WARNING_ANIMATION_DURATION);
                break;
        }
    }

    /**
     * Waits one slide duration, then hands off to hideWarningAfterDelay, so a hide requested
     * mid-slide takes 250 ms plus the linger: 1750 ms for orientation and 750 ms for the
     * connection bars.
     */
    private void hideWarningAfterAnimation(final int animationId) {

        switch (animationId){
            case ORIENTATION_WARNING: // Orientation Warning
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWarningAfterDelay( ORIENTATION_WARNING );
                    }
                }, WARNING_ANIMATION_DURATION);
                break;
            case CONNECTION_WARNING: // Connection Warning
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWarningAfterDelay( CONNECTION_WARNING );
                    }
                }, WARNING_ANIMATION_DURATION);
                break;
            case CONNECTION_ERROR: // Connection Error
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWarningAfterDelay( CONNECTION_ERROR );
                    }
                }, WARNING_ANIMATION_DURATION);
                break;
        }
    }

    private void hideWarningAfterDelay( final int animationId ) {
        switch (animationId){
            case ORIENTATION_WARNING:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // We may have fired an orientation change back through but we need to
                        // make sure that the warning is visible or being shown.
                        if (mOrientationWarningShown && mPublishedOrientation == mOrientation) {
                            hideOrientationWarning();
                        }
                    }
                }, ORIENTATION_WARNING_LINGER_TIMEOUT );
                break;
            case CONNECTION_WARNING:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ( mPoorConnectionWarningShown )
                            hidePoorConnectionWarning();
                    }
                }, CONNECTION_WARNING_LINGER_TIMEOUT);
                break;
            case CONNECTION_ERROR:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ( mPoorConnectionErrorShown )
                            hidePoorConnectionError();
                    }
                }, CONNECTION_ERROR_LINGER_TIMEOUT);
                break;
        }
    }

    /**
     * Checks the animating flags of both connection bars, so an error that arrives while the
     * warning bar is sliding is deferred by 250 ms, then shown if it is still hidden.
     */
    @Override
    public void handlePoorConnectionError() {
        if ( !mPoorConnectionErrorAnimating && !mPoorConnectionWarningAnimating )
            showPoorConnectionError();
        else
            showWarningAfterAnimation(CONNECTION_ERROR);
    }

    @Override
    public void handlePoorConnectionWarning() {

        if ( !mPoorConnectionWarningAnimating && !mPoorConnectionErrorAnimating )
            showPoorConnectionWarning();
        else
            showWarningAfterAnimation(CONNECTION_WARNING);
    }

    /**
     * Schedules hides for both connection bars even if only one is shown; each runnable hides only
     * a bar that is still flagged shown when it fires.
     */
    @Override
    public void handleGoodConnectionUpdate() {
        if ( !mPoorConnectionWarningAnimating && !mPoorConnectionErrorAnimating ) {
            hideWarningAfterDelay(CONNECTION_WARNING);
            hideWarningAfterDelay(CONNECTION_ERROR);
        } else {
            hideWarningAfterAnimation(CONNECTION_WARNING);
            hideWarningAfterAnimation(CONNECTION_ERROR);
        }
    }

    /**
     * Expects the caller to have set the bar's flags already; the listener reads them on every
     * frame to decide whether the overlay moves as well.
     */
    private void startWarningAnimation(View view, int warningId, int direction) {
        ValueAnimator animator;
        int endInt;

        if ( direction == DIRECTION_IN ) {
            animator = ValueAnimator.ofInt(0, WARNING_HEIGHT );
            endInt = WARNING_HEIGHT;
        } else {
            animator = ValueAnimator.ofInt(WARNING_HEIGHT, 0);
            endInt = 0;
        }

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener( makeAnimatorUpdateListener(view, warningId, endInt) );
        animator.setDuration( WARNING_ANIMATION_DURATION );
        animator.start();
    }


    // Check if a warning is animating in and nothing else but an animating in
    // warning is visible.
    private boolean isSingleWarningAnimatingIn() {
        // True when exactly one shown flag is set. For example, orientation shown with both
        // connection flags false returns true, while any two shown return false.
        if ( mOrientationWarningShown && !mPoorConnectionWarningShown && !mPoorConnectionErrorShown )
            return true;
        else if ( !mOrientationWarningShown && mPoorConnectionWarningShown && !mPoorConnectionErrorShown )
            return true;
        else
            return !mOrientationWarningShown && !mPoorConnectionWarningShown && mPoorConnectionErrorShown;
    }


    private ValueAnimator.AnimatorUpdateListener makeAnimatorUpdateListener(
            final View view,
            final int warningId,
            final int endInt
    ) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Frame values run from 0 to 48 or from 48 to 0, in dp, and are converted to
                // pixels on each frame.
                int value = (Integer) valueAnimator.getAnimatedValue();
                // The bar slides by having its bottom margin changed and re-laid out on each
                // frame.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.bottomMargin = dipsToPixels(value);
                view.requestLayout();

                // When hiding the last warning or showing a single one, move the main overlay along with it
                if ( endInt == 0 && !mOrientationWarningShown && !mPoorConnectionWarningShown && !mPoorConnectionErrorShown ) {
                    ViewGroup.MarginLayoutParams mainLp = (ViewGroup.MarginLayoutParams) mBroadcastOverlayInnerLayout.getLayoutParams();
                    mainLp.bottomMargin = dipsToPixels(value);
                    mBroadcastOverlayInnerLayout.requestLayout();
                } else if ( endInt == WARNING_HEIGHT && isSingleWarningAnimatingIn() ) {
                    ViewGroup.MarginLayoutParams mainLp = (ViewGroup.MarginLayoutParams) mBroadcastOverlayInnerLayout.getLayoutParams();
                    mainLp.bottomMargin = dipsToPixels(value);
                    mBroadcastOverlayInnerLayout.requestLayout();
                }

                // The animating flag is cleared only on the exact end value, which the animator's
                // final frame reports; until then the handle methods keep deferring.
                if ( value == endInt ){
                    switch (warningId){
                        case ORIENTATION_WARNING:
                            mOrientationWarningAnimating = false;
                            break;
                        case CONNECTION_WARNING:
                            mPoorConnectionWarningAnimating = false;
                            break;
                        case CONNECTION_ERROR:
                            mPoorConnectionErrorAnimating = false;
                            break;
                    }
                }
            }
        };
    }


    /**
     * Example: with published 0 and current 1, the warning shows. After setOrientation(0) and
     * another call, it lingers 1500 ms, then hides only if the two values still match.
     */
    public void onOrientationChange(){
        if ( mPublishedOrientation != mOrientation ) {
            if (mOrientationWarningAnimating)
                showWarningAfterAnimation(ORIENTATION_WARNING);
            else
                showOrientationWarning();
        } else if ( mOrientationWarningShown ) {
            if ( mOrientationWarningAnimating )
                hideWarningAfterAnimation(ORIENTATION_WARNING);
            else
                hideWarningAfterDelay(ORIENTATION_WARNING);
        }
    }

    /**
     * Neither setter changes the UI; call onOrientationChange afterwards to apply the new values.
     */
    public void setPublishedOrientation(int orientation) { mPublishedOrientation = orientation; }
    public void setOrientation(int orientation) { mOrientation = orientation; }
}
