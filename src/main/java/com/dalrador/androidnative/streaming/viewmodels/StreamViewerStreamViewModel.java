/*
 * Holds playback state shared by the stream fragments in a plain class, not a ViewModel subclass.
 * That state is a LiveData visibility for the buffering spinner plus flags for video orientation,
 * whether the video size is known, whether stream data is loading and whether playback has
 * started. Callers set and read each value directly; none is derived from another.
 */
package com.dalrador.androidnative.streaming.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Shared view model across Stream Fragments (i.e. landscape and portrait)
 *
 */
public class StreamViewerStreamViewModel {

    /**
     * Starts VISIBLE, so the spinner shows until a caller hides it.
     */
    private MutableLiveData<Integer> mBufferingProgressBarVisibility = new MutableLiveData<>(View.VISIBLE);
    private boolean mIsVideoLandscape = false;
    private boolean mVideoSizeDetermined = false;
    /**
     * Both default to false until their setters are called.
     */
    private boolean mIsLoadingStreamData, mStreamStartedPlayback;


    public LiveData<Integer> getBufferingProgressBarVisibility() {
        return mBufferingProgressBarVisibility;
    }

    /**
     * Takes a View visibility constant; setValue must be called on the main thread.
     */
    public void setBufferingProgressBarVisibility(int modeVisibility) {
        mBufferingProgressBarVisibility.setValue(modeVisibility);
    }

    public boolean isVideoLandscape() {
        return mIsVideoLandscape;
    }

    public void setIsVideoLandscape(boolean isVideoLandscape) {
        mIsVideoLandscape = isVideoLandscape;
    }

    public boolean isVideoSizeDetermined() {
        return mVideoSizeDetermined;
    }

    public void setVideoSizeDetermined(boolean videoSizeDetermined) {
        mVideoSizeDetermined = videoSizeDetermined;
    }

    public boolean isLoadingStreamData() {
        return mIsLoadingStreamData;
    }

    public void setIsLoadingStreamData(boolean isLoadingStreamData) {
        mIsLoadingStreamData = isLoadingStreamData;
    }

    public boolean isStreamStartedPlayback() {
        return mStreamStartedPlayback;
    }

    public void setStreamStartedPlayback(boolean streamStartedPlayback) {
        mStreamStartedPlayback = streamStartedPlayback;
    }
}
