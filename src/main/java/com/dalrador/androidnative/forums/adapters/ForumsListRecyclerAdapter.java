/*
 * Shows a list of forums, one ForumView per row, taking each row's forum by position from the list
 * given at construction.
 */
package com.dalrador.androidnative.forums.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.forums.viewholders.ForumViewHolder;
import com.dalrador.androidnative.forums.views.ForumView;

import java.util.List;

public class ForumsListRecyclerAdapter extends RecyclerView.Adapter<ForumViewHolder> {
    private List<Forum> mDataset;

    public ForumsListRecyclerAdapter(List<Forum> dataset) {
        mDataset = dataset;
    }

    @Override
    public ForumViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        ForumView v = new ForumView(parent.getContext());
        ForumViewHolder vh = new ForumViewHolder(v);
        // Called once per holder at creation, so recycled holders keep it and binding only swaps
        // the forum.
        vh.enableDetailClickListener();
        return vh;
    }

    @Override
    public void onBindViewHolder(ForumViewHolder viewHolder, int position) {
        // Reads the shared list directly, so the caller must notify the adapter after changing it.
        Forum forum = mDataset.get(position);
        viewHolder.setData(forum);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
