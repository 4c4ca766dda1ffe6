// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Renders nothing and loads nothing, but keeps the state machine callers drive: prepare() goes
// BUFFERING then READY from the start, a seek re-buffers, stop() returns to IDLE. The position runs
// with the clock while the player is READY and playing. Listeners are told on the main looper, as
// the real player does.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mBecomeReady = new Runnable() {
        @Override
        public void run() {
            setPlaybackState(STATE_READY);
        }
    };

    private boolean mPlayWhenReady;
    private int mPlaybackState = STATE_IDLE;
    private long mPositionMs;
    private long mPlayingSinceMs = -1;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    /**
     * Nothing is decoded or rendered, so the listener never hears of a video size or frame.
     */
    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    /**
     * Nothing is rendered, so the surface is left as it is.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void clearVideoSurfaceView(SurfaceView surfaceView) {
    }

    /**
     * Null: no video is ever decoded.
     */
    public Format getVideoFormat() {
        return null;
    }

    /**
     * Only onPlayerStateChanged is sent, where ExoPlayer would also report timeline, tracks and
     * loading changes as the source loads.
     */
    public void prepare(MediaSource mediaSource) {
        startBuffering();
        mPositionMs = 0;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            mPositionMs = getCurrentPosition();
            mPlayWhenReady = playWhenReady;
            updateClock();
            notifyStateChanged();
        }
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek while IDLE is dropped here, where ExoPlayer keeps the position for the next
        // prepare.
        if (mPlaybackState == STATE_IDLE) {
            return;
        }
        startBuffering();
        mPositionMs = positionMs;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : mListeners) {
                    listener.onSeekProcessed();
                }
            }
        });
    }

    public long getCurrentPosition() {
        return mPlayingSinceMs < 0 ? mPositionMs : mPositionMs + SystemClock.elapsedRealtime() - mPlayingSinceMs;
    }

    @Override
    public void stop() {
        mMainHandler.removeCallbacks(mBecomeReady);
        setPlaybackState(STATE_IDLE);
    }

    /**
     * Pending events are dropped and the listeners forgotten; later calls change nothing anyone
     * hears of.
     */
    @Override
    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mPlaybackState = STATE_IDLE;
    }

    private void startBuffering() {
        mMainHandler.removeCallbacks(mBecomeReady);
        setPlaybackState(STATE_BUFFERING);
        mMainHandler.post(mBecomeReady);
    }

    private void setPlaybackState(int playbackState) {
        if (mPlaybackState != playbackState) {
            mPositionMs = getCurrentPosition();
            mPlaybackState = playbackState;
            updateClock();
            notifyStateChanged();
        }
    }

    private void updateClock() {
        mPlayingSinceMs = mPlayWhenReady && mPlaybackState == STATE_READY ? SystemClock.elapsedRealtime() : -1;
    }

    private void notifyStateChanged() {
        final boolean playWhenReady = mPlayWhenReady;
        final int playbackState = mPlaybackState;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : mListeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }
}
