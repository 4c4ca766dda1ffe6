/*
 * Shows Post items as full-width PostView rows in a RecyclerView, and lets callers add or remove
 * single posts with a matching change notice. Its list is the ArrayList given to the constructor,
 * held by reference, so insert and remove also change the caller's list.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.PostViewHolder;
import com.dalrador.androidnative.base.views.PostView;
import com.dalrador.androidnative.core.models.Post;

import java.util.ArrayList;
import java.util.List;

public class MembershipPostsRecyclerAdapter extends RecyclerView.Adapter<PostViewHolder> {
    private List<Post> mDataset;

    public MembershipPostsRecyclerAdapter(ArrayList<Post> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostView postView =
                new PostView(parent.getContext());
        postView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        PostViewHolder postViewHolder = new PostViewHolder(postView);
        return postViewHolder;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        holder.setData((mDataset.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Visible only within this package. position may run from 0 to the current size, and 0 puts
     * the post at the top.
     */
    void insert(int position, Post post) {
        mDataset.add(position, post);
        notifyItemInserted(position);
    }

    public void remove(Post post) {
        // Looks up the first post equal to the argument by equals, so the post must already be in
        // the list.
        int position = mDataset.indexOf(post);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }
}
