/*
 * Plain state holder for the stream viewer activity: the current Stream, a main and a temporary
 * chat item list, chat colors, orientation and mute flags, and the activity callback. Nothing here
 * is computed; callers read and write each value through its getter and setter. Call init before
 * reading the lists or colors, which are null until then.
 */
package com.dalrador.androidnative.streaming.viewmodels;

import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerActivityCallback;

import java.util.ArrayList;

/**
 * ViewModel which is shared between portrait and landscape streams.
 */
public class StreamViewerActivityViewModel extends ViewModel {

    /**
     * Null until setStream is called; init does not set it.
     */
    private Stream mStream;
    private ArrayList<Object> mChatDataset;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean mIsVideoLandscape = false, mIsMuted = false;
    private ChatColors mChatColors;
    private StreamViewerActivityCallback mStreamViewerActivityCallback;

    /**
     * Instantiate state.
     */
    public void init(){
        // Each call creates fresh empty lists, so calling init again drops any chat items
        // collected so far.
        mChatDataset = new ArrayList<>();
        mTempChatDataset = new ArrayList<>();
        mChatColors = new ChatColors();
    }

    public Stream getStream() {
        return mStream;
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }

    public ArrayList<Object> getChatDataset() {
        return mChatDataset;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes made by either side are seen
     * by both.
     */
    public void setChatDataset(ArrayList<Object> chatDataset) {
        mChatDataset = chatDataset;
    }

    /**
     * Second chat list, created empty by init alongside mChatDataset; its getter and setter work
     * the same way.
     */
    private ArrayList<Object> mTempChatDataset;
    public ArrayList<Object> getTempChatDataset() {
        return mTempChatDataset;
    }

    public void setTempChatDataset(ArrayList<Object> tempChatDataset) {
        mTempChatDataset = tempChatDataset;
    }

    public boolean getIsVideoLandscape() {
        return mIsVideoLandscape;
    }

    public void setIsVideoLandscape(boolean isVideoLandscape) {
        mIsVideoLandscape = isVideoLandscape;
    }

    public ChatColors getChatColors(){
        return mChatColors;
    }

    public boolean getIsMuted() {
        return mIsMuted;
    }

    public void setIsMuted(boolean isMuted) {
        mIsMuted = isMuted;
    }

    public StreamViewerActivityCallback getStreamViewerActivityCallback() {
        return mStreamViewerActivityCallback;
    }

    public void setStreamViewerActivityCallback(StreamViewerActivityCallback streamViewerActivityCallback) {
        mStreamViewerActivityCallback = streamViewerActivityCallback;
    }
}
