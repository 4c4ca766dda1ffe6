/*
 * Shows a list of posts with one plain PostView per row under a single view type, and binding
 * passes the post at each position to its holder. The list is held by reference, so the caller's
 * additions appear once the adapter is notified.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.models.Post;

import java.util.List;

public class PostListRecyclerAdapter extends RecyclerView.Adapter<PostViewHolder> {

    private List<Post> mDataset;

    public PostListRecyclerAdapter(List<Post> dataset) {
        mDataset = dataset;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(new PostView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
