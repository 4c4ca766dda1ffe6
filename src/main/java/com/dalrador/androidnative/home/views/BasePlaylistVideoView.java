/*
 * A LinearLayout base for playlist video rows that holds a click listener and a scheduled flag for
 * subclasses to report when a row is tapped. It adds no layout or drawing of its own.
 */
package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class BasePlaylistVideoView extends LinearLayout {
    /**
     * Null until setPlaylistVideoViewClickListener is called.
     */
    protected PlaylistVideoViewClickListener mClickListener;
    /**
     * Starts as true until setIsScheduled changes it.
     */
    protected boolean mIsScheduled = true;

    public BasePlaylistVideoView(Context context) {
        super(context);
    }

    public BasePlaylistVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlaylistVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsScheduled(boolean isScheduled) {
        mIsScheduled = isScheduled;
    }

    public void setPlaylistVideoViewClickListener(PlaylistVideoViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface PlaylistVideoViewClickListener {
        /**
         * Receives the tapped row's playback position together with its scheduled flag.
         */
        void onClicked(int playbackPosition, boolean isScheduled);
    }
}
