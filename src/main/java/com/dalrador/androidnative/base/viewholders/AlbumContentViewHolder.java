/*
 * Binds one AlbumContent item to an AlbumContentListView row. The item view must itself be that
 * view, and setData, setAlbum and setPage each forward straight to it. A wrongly typed item is
 * reported rather than thrown.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.AlbumContentListView;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for an album content
 */

public class AlbumContentViewHolder extends BaseViewHolder {

    private AlbumContentListView mAlbumContentListView;

    public AlbumContentViewHolder(View itemView) {
        super(itemView);
        // The cast throws ClassCastException at construction if the adapter inflated any other
        // view type.
        mAlbumContentListView = (AlbumContentListView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A null item passes the cast and reaches the view as null.
            mAlbumContentListView.setData(((AlbumContent) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }

    public void setAlbum(Album album) {
        mAlbumContentListView.setAlbum(album);
    }

    public void setPage(int page) {
        mAlbumContentListView.setPage(page);
    }
}
