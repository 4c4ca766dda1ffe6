/*
 * Binds a list of Announcement objects to a RecyclerView with a single view type. Each
 * AnnouncementView is switched into its list style once, when created, rather than on every bind.
 * onBindViewHolder only passes the announcement at that position to the holder, and the item count
 * follows the list held by reference.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.viewholders.AnnouncementViewHolder;
import com.dalrador.androidnative.base.views.AnnouncementView;
import com.dalrador.androidnative.core.models.Announcement;

import java.util.List;

public class AnnouncementListRecyclerAdapter extends RecyclerView.Adapter<AnnouncementViewHolder> {

    private List<Announcement> mDataset;

    public AnnouncementListRecyclerAdapter(List<Announcement> dataset) {
        mDataset = dataset;
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AnnouncementView announcementView = new AnnouncementView(parent.getContext());
        announcementView.enableListStyle();
        return new AnnouncementViewHolder(announcementView);
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
