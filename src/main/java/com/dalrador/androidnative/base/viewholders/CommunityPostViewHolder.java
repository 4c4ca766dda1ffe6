/*
 * Binds a Post to the CommunityPostView that is this holder's item view, catching and reporting a
 * wrong item type instead of crashing the list.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.CommunityPostView;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a post
 */

public class CommunityPostViewHolder extends BaseViewHolder {

    /**
     * Public, so callers outside the holder can reach the view directly.
     */
    public CommunityPostView mCommunityPostView;

    public CommunityPostViewHolder(View itemView) {
        super(itemView);
        mCommunityPostView = (CommunityPostView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A null item passes the cast and reaches the view as null.
            mCommunityPostView.setData(((Post) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
