/*
 * Shows Post items in a RecyclerView, one PostView per row wrapped in a PostViewHolder, and gives
 * each holder the post at its position on every bind. It builds rows like
 * MembershipPostsRecyclerAdapter but sets no layout parameters on the view.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.models.Post;

import java.util.List;

public class MembershipPollsRecyclerAdapter extends RecyclerView.Adapter<PostViewHolder> {
    private List<Post> mDataset;

    public MembershipPollsRecyclerAdapter(List<Post> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostView postView = new PostView(parent.getContext());
        PostViewHolder postViewHolder = new PostViewHolder(postView);
        return postViewHolder;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // Runs again whenever a recycled holder is reused, so it always shows the post at its
        // current position.
        holder.setData((mDataset.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
