/*
 * Shows Album items in a RecyclerView, one AlbumView per row, by wrapping each created view in an
 * AlbumsViewHolder and passing it the album at the bound position on every bind.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.AlbumsViewHolder;
import com.dalrador.androidnative.base.views.AlbumView;
import com.dalrador.androidnative.core.models.Album;

import java.util.List;

public class MembershipAlbumsRecyclerAdapter extends RecyclerView.Adapter<AlbumsViewHolder> {
    private List<Album> mDataset;

    public MembershipAlbumsRecyclerAdapter(List<Album> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public AlbumsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since every row is an AlbumView built from the parent's context.
        AlbumView albumView = new AlbumView(parent.getContext());
        return new AlbumsViewHolder(albumView);
    }

    @Override
    public void onBindViewHolder(AlbumsViewHolder holder, int position) {
        holder.setData((mDataset.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
