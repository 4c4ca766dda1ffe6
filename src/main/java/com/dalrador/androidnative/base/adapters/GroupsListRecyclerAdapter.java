/*
 * Shows a list of Group items in a RecyclerView, one GroupView per row, by wrapping each new view
 * in a GroupViewHolder and handing it the group at the bound position.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.GroupViewHolder;
import com.dalrador.androidnative.base.views.GroupView;
import com.dalrador.androidnative.core.models.Group;

import java.util.List;

public class GroupsListRecyclerAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later changes to this list are what the
     * adapter counts and binds.
     */
    private List<Group> mDataset;

    public GroupsListRecyclerAdapter(List<Group> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code from the parent's context; viewType is ignored because every row is the
        // same kind.
        GroupView groupView = new GroupView(parent.getContext());
        GroupViewHolder groupViewHolder = new GroupViewHolder(groupView);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // Runs for each visible position, and again whenever a recycled holder is reused for
        // another group.
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
