/*
 * Shows StoreItem entries as points-bundle cards. Each row gets a new PointsBundleView wrapped in
 * a StorePointsBundleViewHolder, and binding hands the item at that position to the holder. The
 * list passed in is kept by reference, so callers change it and then notify the adapter to redraw.
 */
package com.dalrador.androidnative.drundstore.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drundstore.viewholders.StorePointsBundleViewHolder;
import com.dalrador.androidnative.drundstore.views.PointsBundleView;

import java.util.ArrayList;
import java.util.List;

public class StorePointsBundleRecyclerAdapter extends RecyclerView.Adapter<StorePointsBundleViewHolder> {
    private List<StoreItem>     mPointsBundle;

    /**
     * Constructor
     * @param data List of StoreItems to initially have
     */
    public StorePointsBundleRecyclerAdapter(ArrayList<StoreItem> data) {
        // The same list object is kept, not a copy; it must be non-null, because count and binding
        // read it directly.
        mPointsBundle = data;
    }


    @Override
    public StorePointsBundleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StorePointsBundleViewHolder(new PointsBundleView(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(@NonNull StorePointsBundleViewHolder holder, int position) {
        holder.setData(mPointsBundle.get(position));
    }


    @Override
    public int getItemCount() {
        return mPointsBundle.size();
    }
}
