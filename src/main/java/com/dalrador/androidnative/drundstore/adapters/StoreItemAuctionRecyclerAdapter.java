/*
 * Shows StoreItem entries as auction cards. Each row gets a new StoreItemAuctionView wrapped in a
 * StoreAuctionViewHolder, and binding hands the item at that position to the holder. The adapter
 * keeps the caller's list itself, so callers change that list and then notify the adapter.
 */
package com.dalrador.androidnative.drundstore.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drundstore.viewholders.StoreAuctionViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemAuctionView;

import java.util.ArrayList;
import java.util.List;

public class StoreItemAuctionRecyclerAdapter extends RecyclerView.Adapter<StoreAuctionViewHolder> {
    private List<StoreItem>     mDataset;

    /**
     * Constructor
     * @param dataset Initial data to add
     */
    public StoreItemAuctionRecyclerAdapter(ArrayList<StoreItem> dataset) {
        // The same list object is stored, not a copy; it must be non-null, because count and
        // binding read it directly.
        mDataset = dataset;
    }


    @Override
    public StoreAuctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreAuctionViewHolder(new StoreItemAuctionView(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(@NonNull StoreAuctionViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
