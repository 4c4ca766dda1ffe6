/*
 * Shows LeaderboardMembership entries in a RecyclerView, one LeaderboardDetailRowView per row. The
 * holder passes each entry and its zero-based list index to the row view, so the first entry is
 * shown with position 0 and the tenth with position 9. Entries arrive through BaseViewHolder's
 * Object-typed setData and are cast to LeaderboardMembership there.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.LeaderboardDetailRowView;
import com.dalrador.androidnative.core.models.LeaderboardMembership;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.List;

public class LeaderboardDetailListRecyclerAdapter extends RecyclerView.Adapter<LeaderboardDetailListRecyclerAdapter.ViewHolder> {
    private List<LeaderboardMembership> mDataset;

    public LeaderboardDetailListRecyclerAdapter(List<LeaderboardMembership> mDataset) {
        this.mDataset = mDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LeaderboardDetailRowView view = new LeaderboardDetailRowView(parent.getContext());
        LeaderboardDetailListRecyclerAdapter.ViewHolder viewHolder = new LeaderboardDetailListRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
        // Passed after the data on every bind, because a recycled row view would otherwise keep
        // the index of its earlier position.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends BaseViewHolder {
        private LeaderboardDetailRowView mLeaderboardDetailRowView;

        public ViewHolder(View itemView) {
            super(itemView);
            mLeaderboardDetailRowView = (LeaderboardDetailRowView) itemView;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                mLeaderboardDetailRowView.setData((LeaderboardMembership) data);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }

        public void setPosition(int position) {
            // Only forwards the index; the holder itself keeps no position.
            mLeaderboardDetailRowView.setPosition(position);
        }
    }
}
