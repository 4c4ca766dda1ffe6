/*
 * Lists Membership requests in a RecyclerView, one GroupRequestView per row. On each bind the
 * adapter passes the membership to the view, attaches the shared GroupInviteRowSelectedListener to
 * that view as its check-toggle listener, and stores the membership on the holder. The listener
 * should be set with setListener before rows bind, because rows already shown keep the listener
 * they were bound with until they are bound again.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.GroupInviteRowSelectedListener;
import com.dalrador.androidnative.base.views.GroupRequestView;
import com.dalrador.androidnative.core.models.Membership;

import java.util.List;

public class GroupsRequestsRecyclerAdapter extends RecyclerView.Adapter<GroupsRequestsRecyclerAdapter.ViewHolder> {
    private List<Membership> mDataset;
    /**
     * Null until setListener is called; it is handed as is to each row bound afterwards.
     */
    private GroupInviteRowSelectedListener mGroupInviteSelectedListener;

    public GroupsRequestsRecyclerAdapter(List<Membership> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupRequestView view = new GroupRequestView(parent.getContext());
        return new ViewHolder(view);
    }

    public void setListener(GroupInviteRowSelectedListener listener) {
        mGroupInviteSelectedListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Membership membership = mDataset.get(position);
        holder.mRequestView.setData(membership);
        // Reapplied on every bind, so a recycled view gets the adapter's current listener along
        // with its new membership.
        holder.mRequestView.setCheckToggleListener(mGroupInviteSelectedListener);
        holder.setData(membership);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Membership mMembership;
        public GroupRequestView mRequestView;

        public ViewHolder(View view) {
            super(view);
            mRequestView = (GroupRequestView) view;
        }

        public void setData(Membership membership) {
            mMembership = membership;
        }
    }
}
