/*
 * Shows a list of Tag items as TagView rows, passing each tag to TagsViewHolder.setData at bind
 * time. The adapter keeps the caller's list and reads it by position.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.TagsViewHolder;
import com.dalrador.androidnative.base.views.TagView;
import com.dalrador.androidnative.core.models.Tag;

import java.util.List;

/**
 * {@link Tag} recycler view adapter.
 **/
public class TagsListRecyclerAdapter
        extends RecyclerView.Adapter<TagsViewHolder> {

    private List<Tag> mDataset;

    public TagsListRecyclerAdapter(List<Tag> myDataset) {
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public TagsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new item view.
        return new TagsViewHolder(new TagView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull TagsViewHolder holder, int position) {
        // Set item's data.
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
