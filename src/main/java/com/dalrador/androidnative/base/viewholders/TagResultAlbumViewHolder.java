/*
 * Binds an Album to the TagResultAlbumView that forms this holder's item view; a wrongly typed
 * item is reported and the bind is skipped.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.TagResultAlbumView;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for album for tag result
 */

public class TagResultAlbumViewHolder extends BaseViewHolder {

    private TagResultAlbumView mAlbumView;

    public TagResultAlbumViewHolder(View itemView) {
        super(itemView);
        mAlbumView = (TagResultAlbumView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // Only the cast is guarded; the view's own setData runs only after the cast succeeds.
            mAlbumView.setData(((Album) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
