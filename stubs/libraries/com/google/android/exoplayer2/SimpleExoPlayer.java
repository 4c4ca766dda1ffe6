// Stand-in for ExoPlayer 2 (old 2.7 API), which is not served from Maven.
// Renders nothing and loads nothing, but keeps the state machine callers drive: prepare() goes
// BUFFERING then READY, a seek re-buffers, stop() returns to IDLE. Listeners are told on the main
// looper, as the real player does.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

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
     * Null: no video is ever decoded.
     */
    public Format getVideoFormat() {
        return null;
    }

    public void prepare(MediaSource mediaSource) {
        startBuffering();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            mPlayWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (mPlaybackState == STATE_IDLE) {
            return;
        }
        startBuffering();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : mListeners) {
                    listener.onSeekProcessed();
                }
            }
        });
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
            mPlaybackState = playbackState;
            notifyStateChanged();
        }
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
