/*
 * Shows Checkin items in a RecyclerView, one CheckinView per row. Each new view goes into a
 * CheckinsViewHolder, which gets the check-in at the bound position whenever it is bound or
 * rebound.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.CheckinsViewHolder;
import com.dalrador.androidnative.base.views.CheckinView;
import com.dalrador.androidnative.core.models.Checkin;

import java.util.List;

public class MembershipCheckinsRecyclerAdapter extends RecyclerView.Adapter<CheckinsViewHolder> {
    private List<Checkin> mDataset;

    public MembershipCheckinsRecyclerAdapter(List<Checkin> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public CheckinsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckinView checkinView = new CheckinView(parent.getContext());
        return new CheckinsViewHolder(checkinView);
    }

    @Override
    public void onBindViewHolder(CheckinsViewHolder holder, int position) {
        holder.setData((mDataset.get(position)));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, which the adapter reads by reference without
        // copying.
        return mDataset.size();
    }
}
