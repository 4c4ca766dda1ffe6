/*
 * Fills a community switcher list with one CommunityView row for each DalradorMembership. The
 * adapter is typed to BaseViewHolder, so each membership reaches the CommunityViewHolder as a
 * plain Object through the generic setData. There is a single view type, and the item count
 * follows the list held by reference.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.communityswitcher.CommunityView;
import com.dalrador.androidnative.base.modules.communityswitcher.CommunityViewHolder;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.ArrayList;

public class CommunitySwitcherRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private ArrayList<DalradorMembership> mDataset;

    public CommunitySwitcherRecyclerAdapter(ArrayList<DalradorMembership> dataset) {
        this.mDataset = dataset;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommunityViewHolder(new CommunityView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
