/*
 * Binds a list of Album objects to a RecyclerView with one AlbumView per row. Because there is a
 * single view type, every holder is built the same way, and onBindViewHolder only passes the album
 * at that position to it. The list is held by reference, so callers notify the adapter after
 * changing it.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.AlbumsViewHolder;
import com.dalrador.androidnative.base.views.AlbumView;
import com.dalrador.androidnative.core.models.Album;

import java.util.List;

public class AlbumListRecyclerAdapter extends RecyclerView.Adapter<AlbumsViewHolder> {

    private List<Album> mDataset;

    public AlbumListRecyclerAdapter(List<Album> dataset) {
        this.mDataset = dataset;
    }

    @Override
    public AlbumsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumsViewHolder(new AlbumView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(AlbumsViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
