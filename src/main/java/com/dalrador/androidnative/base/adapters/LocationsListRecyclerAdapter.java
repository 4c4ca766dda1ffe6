/*
 * Lists place results in a RecyclerView, one full-width LocationSelectView per row, and reports
 * taps to a listener. Binding gives the place both to the holder and to its view. Each holder is
 * its row's click listener and, as an inner class, reads the adapter's current listener at tap
 * time. insert and remove change the list passed to the constructor in place and notify the
 * RecyclerView of that single change.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.LocationsListItemClickListener;
import com.dalrador.androidnative.base.views.LocationSelectView;
import com.dalrador.androidnative.core.models.Location;

import java.util.List;

public class LocationsListRecyclerAdapter extends RecyclerView.Adapter<LocationsListRecyclerAdapter.ViewHolder> {
    private List<Location.Google.Place.Data> mDataset;
    /**
     * Held per instance, so each adapter dispatches taps to its own listener.
     */
    private LocationsListItemClickListener mListener;

    public LocationsListRecyclerAdapter(List<Location.Google.Place.Data> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public LocationsListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocationSelectView locationSelectView =
                new LocationSelectView(parent.getContext());
        locationSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder vh = new ViewHolder(locationSelectView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Location.Google.Place.Data location = mDataset.get(position);
        holder.setData(location);
        holder.mLocationSelectView.setData(location);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The constructor's list must allow adding. position runs from 0 to the list's size, so 0 puts
     * the item first and moves each other row down by one.
     */
    public void insert(int position, Location.Google.Place.Data item) {
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(Location.Google.Place.Data item) {
        // Finds the first element equal to item by equals, so the item must already be in the
        // list.
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public void setListener(LocationsListItemClickListener listener) {
        mListener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LocationSelectView mLocationSelectView;
        private Location.Google.Place.Data mData;

        public ViewHolder(View itemView) {
            super(itemView);
            mLocationSelectView = (LocationSelectView) itemView;
            // Registered once, when the holder is created; what a tap reports is whatever setData
            // last stored.
            mLocationSelectView.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set, and a listener set later applies to rows
            // that are already bound.
            if (mListener != null) {
                mListener.onItemClicked(mData);
            }
        }

        public void setData(Location.Google.Place.Data data) {
            mData = data;
        }
    }
}
