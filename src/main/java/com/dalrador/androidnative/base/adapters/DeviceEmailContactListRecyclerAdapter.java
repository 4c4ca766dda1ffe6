/*
 * Lists device email contacts in a RecyclerView, drawing one DeviceEmailContactView for each
 * DeviceEmailContact. The inner holder casts its item view once, when built, and forwards each
 * bound contact to it, so it relies on onCreateViewHolder always creating that view type. There is
 * a single view type, and the item count follows the list held by reference.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.DeviceEmailContactView;
import com.dalrador.androidnative.core.models.DeviceEmailContact;

import java.util.ArrayList;

public class DeviceEmailContactListRecyclerAdapter extends RecyclerView.Adapter<DeviceEmailContactListRecyclerAdapter.DeviceEmailContactViewHolder> {

    private ArrayList<DeviceEmailContact> mDataset;

    public DeviceEmailContactListRecyclerAdapter(ArrayList<DeviceEmailContact> dataset) {
        this.mDataset = dataset;
    }

    @Override
    public DeviceEmailContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceEmailContactViewHolder(new DeviceEmailContactView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(DeviceEmailContactViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * View holder to wrap around {@link DeviceEmailContactView}
     */
    public class DeviceEmailContactViewHolder extends RecyclerView.ViewHolder {

        private DeviceEmailContactView mDeviceEmailContactView;

        private DeviceEmailContactViewHolder(View itemView) {
            super(itemView);
            mDeviceEmailContactView = (DeviceEmailContactView) itemView;
        }

        public void setData(DeviceEmailContact deviceEmailContact) {
            mDeviceEmailContactView.setData(deviceEmailContact);
        }
    }
}
