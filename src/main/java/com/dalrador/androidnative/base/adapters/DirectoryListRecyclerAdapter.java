package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.viewholders.DirectoryViewHolder;
import com.dalrador.androidnative.core.views.DirectoryRowView;

import java.util.List;

/**
 * Shows one directory row per membership. The list is used as given, and every position is bound
 * with no type checks.
 */
public class DirectoryListRecyclerAdapter extends RecyclerView.Adapter<DirectoryViewHolder> {

    private List<Membership> mDataset;

    public DirectoryListRecyclerAdapter(List<Membership> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        DirectoryRowView directoryRowView  = new DirectoryRowView(parent.getContext());

        DirectoryViewHolder directoryViewHolder = new DirectoryViewHolder(directoryRowView);
        return directoryViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        // Get element from your dataset at this position
        Membership membership = mDataset.get(position);
        // A null entry is passed straight to the holder.
        holder.setData(membership);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
