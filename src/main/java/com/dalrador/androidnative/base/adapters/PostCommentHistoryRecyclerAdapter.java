/*
 * Shows ContentComment items in a RecyclerView, one ContentCommentView per row wrapped in a
 * CommentViewHolder, with every row put in history display mode before it receives its comment.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.CommentViewHolder;
import com.dalrador.androidnative.base.views.ContentCommentView;
import com.dalrador.androidnative.core.enums.DisplayModes;
import com.dalrador.androidnative.core.models.ContentComment;

import java.util.List;

public class PostCommentHistoryRecyclerAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    private List<ContentComment> mDataset;

    public PostCommentHistoryRecyclerAdapter(List<ContentComment> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentCommentView contentCommentView = new ContentCommentView(parent.getContext());
        return new CommentViewHolder(contentCommentView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Set on every bind, before the comment, so a recycled holder is in history mode by the
        // time it shows new data.
        holder.setMode(DisplayModes.HISTORY);
        holder.setData((mDataset.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
