/*
 * Wraps a ClipsRowView in a list holder and turns two user actions into callbacks that carry the
 * StreamClip currently bound: a tap on the row and a tap on its more control. Both listeners are
 * set once in the constructor and read mStreamClip when they fire. Each rebind through setData
 * therefore points later taps at the new clip without attaching the listeners again.
 */
package com.dalrador.androidnative.profile.viewmodels;

import android.view.View;

import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.profile.views.ClipsRowView;

public class ClipsRowViewHolder extends BaseViewHolder {
    public static final String TAG = "ClipsRowViewHolder";

    private MoreClick mMoreClick;
    private RowClick mRowClick;
    private ClipsRowView mClipsRowView;
    /**
     * Null until the first StreamClip is bound, so either callback fired before that receives
     * null.
     */
    private StreamClip mStreamClip;


    public ClipsRowViewHolder(ClipsRowView clipsRowView, MoreClick moreClick, RowClick rowClick) {
        super(clipsRowView);
        mMoreClick = moreClick;
        mRowClick = rowClick;
        mClipsRowView = clipsRowView;

        // Set the listeners
        mClipsRowView.setMoreClick(new ClipsRowView.MoreClick() {
            @Override
            public void onClick() {
                mMoreClick.onClick(mStreamClip);
            }
        });
        mClipsRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRowClick.onClick(mStreamClip);
            }
        });
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // Payloads that are not a StreamClip are ignored, and the previous clip stays in place for
        // both callbacks.
        if (data instanceof StreamClip) {
            if(mClipsRowView != null) {
                mStreamClip = (StreamClip)data;
                mClipsRowView.setData(mStreamClip);
            }
        }
    }

    public interface MoreClick {
        void onClick(StreamClip streamClip);
    }

    public interface RowClick {
        void onClick(StreamClip streamClip);
    }
}
