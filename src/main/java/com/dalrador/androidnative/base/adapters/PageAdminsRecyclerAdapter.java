/*
 * Lists page admins as DirectoryRowView rows in a RecyclerView, each set up for the page-admin
 * removal action. On every bind the holder gets that action and the listener passed to the
 * constructor, then the membership at that position. How the action runs and when the listener is
 * called are left to DirectoryViewHolder.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.interfaces.MembershipActionCompletedListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.viewholders.DirectoryViewHolder;
import com.dalrador.androidnative.core.views.DirectoryRowView;

import java.util.List;

public class PageAdminsRecyclerAdapter extends RecyclerView.Adapter<DirectoryViewHolder> {
    private List<Membership> mDataset;
    /**
     * Held per instance, so creating another adapter of this class leaves this one's listener.
     */
    private MembershipActionCompletedListener mListener;

    public PageAdminsRecyclerAdapter(List<Membership> myDataset, MembershipActionCompletedListener listener) {
        mDataset = myDataset;
        mListener = listener;
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DirectoryRowView directoryRowView = new DirectoryRowView(parent.getContext());
        DirectoryViewHolder directoryViewHolder = new DirectoryViewHolder(directoryRowView);
        return directoryViewHolder;
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        // Set again on each bind, ahead of the data, so a recycled holder has this action and
        // listener before it receives its new membership.
        holder.setMemberAction(MemberActions.PAGE_ADMIN_REMOVAL);
        holder.setActionCompletedListener(mListener);
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
