/*
 * Binds a ContentComment to a ContentCommentView and lets the adapter hand the view its context:
 * either the parent Post or an Album with its AlbumContent, plus a DisplayModes value.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.ContentCommentView;
import com.dalrador.androidnative.core.enums.DisplayModes;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a comment
 */

public class CommentViewHolder extends BaseViewHolder {

    private ContentCommentView mCommentView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        mCommentView = (ContentCommentView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // Any ClassCastException is caught and reported, whether it comes from this cast or is
            // thrown inside the view's setData.
            mCommentView.setData(((ContentComment) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * These overloads mirror the view's own: one for comments on a post, one for comments on an
     * album item.
     */
    public void setParentData(Post post) {
        mCommentView.setParentData(post);
    }

    public void setParentData(Album album, AlbumContent content) {
        mCommentView.setParentData(album, content);
    }

    public void setMode(DisplayModes mode) {
        mCommentView.setMode(mode);
    }
}
