/*
 * Wraps a ClipsCardView in a list holder and reports a tap on the card as the StreamClip last
 * bound to it. The click listener is set once in the constructor and reads mStreamClip when the
 * tap happens, so each rebind through setData changes which clip later taps deliver.
 */
package com.dalrador.androidnative.profile.viewmodels;

import android.view.View;

import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.profile.views.ClipsCardView;

public class ClipsCardViewHolder  extends BaseViewHolder {
    private ClipsCardView mClipsCardView;
    /**
     * Stays null until setData receives a StreamClip, so a tap before binding passes null to
     * RowClick.
     */
    private StreamClip mStreamClip;
    private RowClick mRowClick;

    public ClipsCardViewHolder(ClipsCardView clipsCardView, RowClick rowClick) {
        super(clipsCardView);
        mClipsCardView = clipsCardView;
        mRowClick = rowClick;
        // Set the listeners
        clipsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRowClick != null) {
                    mRowClick.onClick(mStreamClip);
                }
            }
        });
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // Any other payload type, or a null card view, leaves both the stored clip and the card
        // unchanged.
        if (data instanceof StreamClip) {
            if(mClipsCardView != null) {
                mStreamClip = (StreamClip)data;
                mClipsCardView.setData(mStreamClip);
            }
        }
    }

    public interface RowClick {
        void onClick(StreamClip streamClip);
    }
}
