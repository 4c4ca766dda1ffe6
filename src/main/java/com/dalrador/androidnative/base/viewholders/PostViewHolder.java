package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.interfaces.PostUpdatedListener;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a post
 */

public class PostViewHolder extends BaseViewHolder {

    private PostView mPostView;
    private PostUpdatedListener mListener;

    public PostViewHolder(View itemView) {
        super(itemView);

        mPostView = (PostView) itemView;
        // Wires the view's update callback before clicks are enabled. The callback reads mListener
        // when it fires, so a listener set later still receives updates.
        initUpdatedListener();
        mPostView.enableClickListener();
    }

    /**
     * Constructs a post view holder
     *
     * @param itemView The view to use for display
     * @param single   Used to indicate if this is a single post popup, if its true, then we don't listen for clicks
     */
    public PostViewHolder(View itemView, boolean single) {
        super(itemView);

        mPostView = (PostView) itemView;
        initUpdatedListener();
        if (!single)
            mPostView.enableClickListener();
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // The outer listener is notified only after the view has taken the new post.
            mPostView.setData(((Post) data));

            // The listener is optional. Without one, updates are shown but not forwarded.
            if (mListener != null)
                mListener.onPostUpdated((Post) data);
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Replaces any earlier listener. Null is allowed and disables forwarding.
     */
    public void setListener(PostUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Registers one fixed relay on the view. Reading mListener at call time means changes made
     * through setListener take effect without re-registering.
     */
    private void initUpdatedListener() {
        mPostView.setListener(new PostUpdatedListener() {
            @Override
            public void onPostUpdated(Post updatedPost) {
                if (mListener != null)
                    mListener.onPostUpdated(updatedPost);
            }
        });
    }
}
