/*
 * Shows Membership invitations as GroupInviteView rows and gives each row the selection listener
 * set through setListener. onBindViewHolder passes the view its membership and the current
 * listener, then stores the same membership on the holder.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.GroupInviteRowSelectedListener;
import com.dalrador.androidnative.base.views.GroupInviteView;
import com.dalrador.androidnative.core.models.Membership;

import java.util.List;

public class GroupInvitesRecyclerAdapter extends RecyclerView.Adapter<GroupInvitesRecyclerAdapter.ViewHolder> {

    private GroupInviteRowSelectedListener mGroupInviteSelectedListener;
    private List<Membership> mDataset;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public GroupInviteView mInvitationView;
        public Membership mMembership;

        public ViewHolder(View v) {
            super(v);
            // The cast requires a GroupInviteView, and onCreateViewHolder always passes one.
            mInvitationView = (GroupInviteView) v;
        }

        public void setData(Membership data) {
            mMembership = data;
        }
    }

    public GroupInvitesRecyclerAdapter(List<Membership> myDataset) {
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GroupInvitesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        GroupInviteView groupInviteView  = new GroupInviteView(parent.getContext());

        GroupInvitesRecyclerAdapter.ViewHolder viewHolder = new GroupInvitesRecyclerAdapter.ViewHolder(groupInviteView);
        return viewHolder;
    }

    public void setListener (GroupInviteRowSelectedListener groupInviteRowSelectedListener) {

        // Reaches rows only when they are next bound, so rows already on screen keep the previous
        // listener until RecyclerView rebinds them.
        mGroupInviteSelectedListener = groupInviteRowSelectedListener;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(GroupInvitesRecyclerAdapter.ViewHolder holder, int position) {
        // Get element from your dataset at this position
        Membership membership = mDataset.get(position);
        GroupInviteView groupInviteView = holder.mInvitationView;
        groupInviteView.setData(membership);
        // Set again on every bind, so a recycled row picks up whatever listener is current at that
        // moment.
        groupInviteView.setCheckToggleListener(mGroupInviteSelectedListener);
        holder.setData(membership);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
