/*
 * Binds a list of Checkin objects to a RecyclerView with a single view type: every row is a
 * CheckinView wrapped in a CheckinsViewHolder, and each bind passes the checkin at that position
 * to the holder. The item count tracks the list held by reference, so changes to that list need an
 * adapter notification.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.CheckinsViewHolder;
import com.dalrador.androidnative.base.views.CheckinView;
import com.dalrador.androidnative.core.models.Checkin;

import java.util.List;

public class CheckinsListRecyclerAdapter extends RecyclerView.Adapter<CheckinsViewHolder> {

    private List<Checkin> mDataset;

    public CheckinsListRecyclerAdapter(List<Checkin> dataset) {
        this.mDataset = dataset;
    }

    @Override
    public CheckinsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckinsViewHolder(new CheckinView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(CheckinsViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
