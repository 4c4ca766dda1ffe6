/*
 * Shows a list of Community entries as CommunitySelectorView rows; each created view is wrapped in
 * a CommunitySelectorViewHolder, and the community at a position is handed to it on bind.
 */
package com.dalrador.androidnative.home.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.home.viewholders.CommunitySelectorViewHolder;
import com.dalrador.androidnative.home.views.CommunitySelectorView;

import java.util.List;

public class CommunitySelectorRecyclerAdapter extends RecyclerView.Adapter<CommunitySelectorViewHolder> {
    private List<Community> mDataset;

    public CommunitySelectorRecyclerAdapter(List<Community> dataset) {
        mDataset = dataset;
    }

    @Override
    public CommunitySelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommunitySelectorViewHolder(new CommunitySelectorView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(CommunitySelectorViewHolder holder, int position) {
        // Positions come from getItemCount, so they stay in range only while the list does not
        // shrink without the adapter being told.
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
