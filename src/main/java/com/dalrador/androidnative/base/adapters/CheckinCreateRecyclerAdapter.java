/*
 * Lists Place data entries in a RecyclerView as LocationSelectView rows that report a chosen
 * location through a CheckinLocationSelectedListener. Each view gets the listener only at creation
 * in onCreateViewHolder, so setListener has to run before rows are first created. The static
 * nested holder casts its item view once and forwards each entry to it.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.interfaces.CheckinLocationSelectedListener;
import com.dalrador.androidnative.base.views.LocationSelectView;
import com.dalrador.androidnative.core.models.Location;

import java.util.List;

public class CheckinCreateRecyclerAdapter extends RecyclerView.Adapter<CheckinCreateRecyclerAdapter.ViewHolder> {

    /**
     * Held per instance, so each adapter passes its own listener to its rows.
     */
    private CheckinLocationSelectedListener mListener;
    private List<Location.Google.Place.Data> mDataset;

    public CheckinCreateRecyclerAdapter(List<Location.Google.Place.Data> dataset) {
        mDataset = dataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocationSelectView locationSelectView = new LocationSelectView(parent.getContext());
        locationSelectView.setCheckinLocationSelectedListener(mListener);
        return new ViewHolder(locationSelectView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Rows created before this call keep the listener, possibly null, that was set when they were
     * built.
     */
    public void setListener(CheckinLocationSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Declared static, so it holds no reference to the adapter and can be built outside it through
     * its public constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LocationSelectView mLocationSelectView;
        public ViewHolder(View itemView) {
            super(itemView);
            mLocationSelectView = (LocationSelectView) itemView;
        }

        public void setData(Location.Google.Place.Data data) {
            mLocationSelectView.setData(data);
        }
    }
}
