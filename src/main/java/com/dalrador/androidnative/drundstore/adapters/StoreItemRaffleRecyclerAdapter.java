/*
 * Shows StoreItem entries as raffle cards. Each row gets a new StoreItemRaffleView wrapped in a
 * StoreRaffleViewHolder, and binding passes the item at that position to the holder. The adapter
 * keeps the caller's list itself, so callers change that list and then notify the adapter.
 */
package com.dalrador.androidnative.drundstore.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drundstore.viewholders.StoreRaffleViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemRaffleView;

import java.util.ArrayList;
import java.util.List;

public class StoreItemRaffleRecyclerAdapter extends RecyclerView.Adapter<StoreRaffleViewHolder> {
    private List<StoreItem>     mDataset;

    /**
     * Constructor
     * @param dataset Initial data to add
     */
    public StoreItemRaffleRecyclerAdapter(ArrayList<StoreItem> dataset) {
        // The same list object is stored, not a copy; it must be non-null, because count and
        // binding read it directly.
        mDataset = dataset;
    }


    @Override
    public StoreRaffleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreRaffleViewHolder(new StoreItemRaffleView(parent.getContext()));
    }


    @Override
    public void onBindViewHolder(@NonNull StoreRaffleViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
