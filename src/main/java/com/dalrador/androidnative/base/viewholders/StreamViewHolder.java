/*
 * Binds a Stream to a StreamView and turns on the view's click handling once, when the holder is
 * created, rather than on each bind.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.media.StreamView;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a stream
 */

public class StreamViewHolder extends BaseViewHolder {

    private StreamView mStreamView;

    public StreamViewHolder(View itemView) {
        super(itemView);
        mStreamView = (StreamView)itemView;
        mStreamView.enableClickListener();
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A non-Stream item is caught at the cast and reported, and the view keeps its earlier
            // content.
            mStreamView.setData(((Stream) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
