/*
 * Shows a list of posts, one media-style PostView per row, binding each row by handing the post at
 * its position to the holder. The list is held by reference, so the caller updates it and notifies
 * the adapter.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.models.Post;

import java.util.List;

public class PostEditHistoryRecyclerAdapter extends RecyclerView.Adapter<PostViewHolder> {

    private List<Post> mDataset;

    public PostEditHistoryRecyclerAdapter(List<Post> dataset) {
        mDataset = dataset;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PostView postView = new PostView(parent.getContext());
        // Media style is set once when the view is created, so recycled rows keep it without
        // rebinding it.
        postView.enableMediaStyle();

        return new PostViewHolder(postView);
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
