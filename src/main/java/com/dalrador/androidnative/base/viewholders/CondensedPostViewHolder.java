/*
 * Binds a CondensedPost to a CondensedPostView. The item view passed to the constructor must be
 * that view class, and a wrongly typed item is reported rather than thrown.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.CondensedPostView;
import com.dalrador.androidnative.core.models.CondensedPost;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a condensed post
 */

public class CondensedPostViewHolder extends BaseViewHolder {

    private CondensedPostView mCondensedPostView;

    public CondensedPostViewHolder(View itemView) {
        super(itemView);
        mCondensedPostView = (CondensedPostView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // The view receives the item only when it is a CondensedPost or a subtype; null also
            // passes the cast.
            mCondensedPostView.setData(((CondensedPost) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
