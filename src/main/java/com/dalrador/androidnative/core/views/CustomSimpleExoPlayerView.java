/*
 * Binds one SimpleExoPlayer at a time to an inflated SurfaceView and control view. setPlayer moves
 * the video output to the surface and registers a listener. When the player reaches STATE_READY,
 * updateVideoAspectRatio reads the video format and requests a layout if the ratio changed, and
 * onMeasure then shrinks the surface to that ratio. Touches toggle the controls, and a delayed
 * runnable, cancelled on detach and on player removal, hides them again.
 */
package com.dalrador.androidnative.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player view for a SimpleExoPlayer: a video surface with a StreamPlaybackControlView over it. A
 * tap shows the controls, which hide again after StreamPlaybackControlView.DEFAULT_SHOW_TIMEOUT_MS;
 * a tap while they show hides them. In RESIZE_MODE_FIT the surface keeps the video's aspect ratio
 * inside the view once the player reports a video format; otherwise it fills the view.
 */
public class CustomSimpleExoPlayerView extends FrameLayout {

    /**
     * The only resize mode the measure code acts on; any other value leaves the surface as the
     * frame measured it.
     */
    public static final int RESIZE_MODE_FIT = 0;

    private SurfaceView mSurfaceView;
    private StreamPlaybackControlView mControlView;
    private SimpleExoPlayer mPlayer;
    private int mResizeMode = RESIZE_MODE_FIT;
    /**
     * Width over height of the video; 0 until the player reports a format.
     */
    private float mVideoAspectRatio = 0f;

    /**
     * Posted by onTouchEvent, which always removes it first, so at most one is pending.
     */
    private final Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            mControlView.hide();
        }
    };

    private final Player.EventListener mPlayerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The ratio is checked again each time the player becomes ready; other states are
            // ignored.
            if (playbackState == Player.STATE_READY) {
                updateVideoAspectRatio();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    };

    public CustomSimpleExoPlayerView(Context context) {
        super(context);
        initView();
    }

    public CustomSimpleExoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomSimpleExoPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.custom_simple_exo_player_view, this);

        mSurfaceView = findViewById(R.id.custom_simple_exo_player_view_surface);
        mControlView = findViewById(R.id.custom_simple_exo_player_view_controls);
    }

    /**
     * The player has no way to drop a listener, so a player replaced here keeps telling this view
     * of its state; the size is always read from the current player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        // Returning on the same player keeps the listener from being added twice.
        if (mPlayer == player) {
            return;
        }
        if (mPlayer != null) {
            // Detaches the old player from the surface so it no longer renders into it.
            mPlayer.clearVideoSurfaceView(mSurfaceView);
        }
        mPlayer = player;
        // Reset so the old video's ratio is not applied to the new player before its format is
        // read.
        mVideoAspectRatio = 0f;
        if (player != null) {
            player.setVideoSurfaceView(mSurfaceView);
            player.addListener(mPlayerListener);
            // Reads the format at once in case the new player is already playing; with no format
            // yet, the ratio stays 0.
            updateVideoAspectRatio();
        } else {
            // With no player, a pending hide is cancelled and the controls are hidden, and
            // onTouchEvent stops reacting.
            removeCallbacks(mHideControlsRunnable);
            mControlView.setVisibility(GONE);
        }
        // Always lays out again, since the ratio may have been reset to 0 without
        // updateVideoAspectRatio running.
        requestLayout();
    }

    public void setResizeMode(int resizeMode) {
        mResizeMode = resizeMode;
        requestLayout();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture counts; move and up events are not consumed, and
        // neither is any touch while there is no player.
        if (mPlayer == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // A pending hide is cancelled first, so a show restarts the full timeout and a hide leaves
        // nothing queued.
        removeCallbacks(mHideControlsRunnable);
        if (mControlView.isVisible()) {
            mControlView.hide();
        } else {
            mControlView.show();
            postDelayed(mHideControlsRunnable, StreamPlaybackControlView.DEFAULT_SHOW_TIMEOUT_MS);
        }
        // Returning true marks the tap as handled by this view, so it does not pass to views
        // beneath.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A hide posted earlier would otherwise still run after the view leaves the window.
        removeCallbacks(mHideControlsRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Measures the surface to the largest size with the video's aspect ratio that fits the view;
     * it is centred by its layout gravity.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame and all children are measured normally first; the surface is then measured
        // again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fill mode, or a ratio not yet known, keeps the normal measure.
        if (mResizeMode != RESIZE_MODE_FIT || mVideoAspectRatio <= 0f) {
            return;
        }
        // The space inside the padding, which is what the surface may use.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: in a 1000x1000 space a 16:9 video (ratio 1.78, above 1.0) keeps the width and
        // gets height 1000 / 1.78 = 562; a 9:16 video (ratio 0.5625) keeps the height and gets
        // width 562.
        if (mVideoAspectRatio > (float) width / height) {
            // The int cast truncates, so the surface can be up to one pixel smaller than the exact
            // ratio gives.
            height = (int) (width / mVideoAspectRatio);
        } else {
            width = (int) (height * mVideoAspectRatio);
        }
        // EXACTLY fixes the surface at the computed size, while the frame keeps the size super
        // measured for it.
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void updateVideoAspectRatio() {
        Format format = mPlayer != null ? mPlayer.getVideoFormat() : null;
        // A zero height, or no format, gives 0, which turns fitting off; e.g. 1280x720 gives 1.78.
        float aspectRatio = format != null && format.height > 0
                ? (float) format.width / format.height : 0f;
        // A layout is requested only when the ratio changes, so repeated STATE_READY events cost
        // nothing.
        if (aspectRatio != mVideoAspectRatio) {
            mVideoAspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
