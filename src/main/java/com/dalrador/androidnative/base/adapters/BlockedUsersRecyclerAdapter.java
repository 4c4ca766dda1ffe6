/*
 * Binds a list of Membership records to a RecyclerView, drawing each one as a BlockedUserView. The
 * nested holder casts its item view once, when built, and forwards each bound membership to it. It
 * therefore depends on onCreateViewHolder always supplying a BlockedUserView, and the item count
 * follows the list held by reference.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.BlockedUserView;
import com.dalrador.androidnative.core.models.Membership;

import java.util.List;

public class BlockedUsersRecyclerAdapter extends RecyclerView.Adapter<BlockedUsersRecyclerAdapter.BlockedUserViewHolder> {

    private List<Membership> mDataset;

    public BlockedUsersRecyclerAdapter(List<Membership> dataset) {
        mDataset = dataset;
    }

    @Override
    public BlockedUsersRecyclerAdapter.BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlockedUsersRecyclerAdapter.BlockedUserViewHolder(new BlockedUserView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BlockedUsersRecyclerAdapter.BlockedUserViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * View holder to wrap around {@link BlockedUserView}
     */
    public class BlockedUserViewHolder extends RecyclerView.ViewHolder {

        private BlockedUserView mBlockedUserView;

        private BlockedUserViewHolder(View itemView) {
            super(itemView);
            mBlockedUserView = (BlockedUserView) itemView;
        }

        public void setData(Membership membership) {
            mBlockedUserView.setData(membership);
        }
    }
}
