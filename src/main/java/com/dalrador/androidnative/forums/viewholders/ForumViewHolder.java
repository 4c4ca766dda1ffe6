/*
 * Binds a Forum to a list row whose root view is a ForumView, passing data and click setup
 * straight to that view.
 */
package com.dalrador.androidnative.forums.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.forums.views.ForumView;

public class ForumViewHolder extends BaseViewHolder {

    private ForumView mForumView;

    public ForumViewHolder(View itemView) {
        super(itemView);
        // The item view must itself be a ForumView, or this cast makes construction fail.
        mForumView = (ForumView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            mForumView.setData((Forum) data);
        } catch (ClassCastException e) {
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Simple wrapper to access ForumView wrapped method
     */
    public void enableDetailClickListener() {
        mForumView.enableDetailClickListener();
    }
}
