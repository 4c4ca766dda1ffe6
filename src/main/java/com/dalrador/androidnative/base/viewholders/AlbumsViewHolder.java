/*
 * Plain RecyclerView holder that casts its item view to AlbumView once and forwards a typed Album
 * to it, so binding needs no cast and reports no error.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.AlbumView;
import com.dalrador.androidnative.core.models.Album;

/**
 * View holder for an album
 */

public class AlbumsViewHolder extends RecyclerView.ViewHolder {

    private AlbumView mAlbumView;

    public AlbumsViewHolder(View view) {
        super(view);
        mAlbumView = (AlbumView) view;
    }

    public void setData(Album data) {
        mAlbumView.setData(data);
    }
}
