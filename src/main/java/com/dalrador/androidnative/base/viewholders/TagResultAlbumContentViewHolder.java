/*
 * Binds an AlbumContent item to the TagResultAlbumContentView that forms this holder's item view,
 * reporting wrong item types rather than throwing.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.TagResultAlbumContentView;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for album content for tag result
 */

public class TagResultAlbumContentViewHolder extends BaseViewHolder {

    private TagResultAlbumContentView mAlbumContentView;

    public TagResultAlbumContentViewHolder(View itemView) {
        super(itemView);
        // Construction throws ClassCastException if the adapter supplied a different view type,
        // since this cast sits outside any catch.
        mAlbumContentView = (TagResultAlbumContentView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            mAlbumContentView.setData(((AlbumContent) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
