/*
 * Shows a list of ShareableGroup items in a RecyclerView, one full-width ShareableGroupView per
 * item. The adapter keeps the caller's list and changes it in place through insert and remove.
 * Each change is paired with the matching notify call, so the RecyclerView updates only that row.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.ShareableGroupViewHolder;
import com.dalrador.androidnative.base.views.ShareableGroupView;
import com.dalrador.androidnative.core.models.ShareableGroup;

import java.util.List;

/**
 * {@link ShareableGroup}'s recycler view adapter.
 **/
public class ShareableGroupListRecyclerAdapter
        extends RecyclerView.Adapter<ShareableGroupViewHolder> {

    private List<ShareableGroup> mDataset;

    public ShareableGroupListRecyclerAdapter(List<ShareableGroup> myDataset) {
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public ShareableGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new item view.
        ShareableGroupView view = new ShareableGroupView(parent.getContext());

        // Each row spans the list's width and is only as tall as its content.
        view.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        return new ShareableGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareableGroupViewHolder holder, int position) {
        ShareableGroup shareableGroup = mDataset.get(position);
        // The same item is given both to the view, for display, and to the holder.
        holder.mShareableGroupView.setData(shareableGroup);
        holder.setData(shareableGroup);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    //region Item add/remove logic.
    void insert(int position, ShareableGroup item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(ShareableGroup item) {
        // Finds the first equal item. The item must be present, because indexOf returns -1 and
        // remove(-1) then throws. Since position is an int, the call below removes by index, not
        // by object.
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }
    //endregion Item add/remove logic.
}
