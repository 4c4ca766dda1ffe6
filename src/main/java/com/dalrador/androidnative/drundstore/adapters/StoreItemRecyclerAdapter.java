/*
 * Shows a mixed list of StoreItem, one of three card kinds per row. getItemViewType turns each
 * item's listing, auction or raffle flags into a type code. RecyclerView passes that code to
 * onCreateViewHolder, which builds the matching view and holder. onBindViewHolder then hands the
 * item to the holder's setData through the BaseViewHolder type. The caller's list is kept by
 * reference, so its changes need a notify call.
 */
package com.dalrador.androidnative.drundstore.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drundstore.viewholders.StoreAuctionViewHolder;
import com.dalrador.androidnative.drundstore.viewholders.StoreItemViewHolder;
import com.dalrador.androidnative.drundstore.viewholders.StoreRaffleViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemAuctionView;
import com.dalrador.androidnative.drundstore.views.StoreItemRaffleView;
import com.dalrador.androidnative.drundstore.views.StoreItemView;

import java.util.ArrayList;
import java.util.List;

public class StoreItemRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These codes only need to be distinct; RecyclerView hands the value from getItemViewType back
     * to onCreateViewHolder.
     */
    private final static int            ITEM_TYPE_LISTING = 0;
    private final static int            ITEM_TYPE_AUCTION = 1;
    private final static int            ITEM_TYPE_RAFFLE = 2;

    private List<StoreItem>     mStoreItems;

    public StoreItemRecyclerAdapter(ArrayList<StoreItem> dataset) {
        mStoreItems = dataset;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_AUCTION:
                return new StoreAuctionViewHolder(new StoreItemAuctionView(parent.getContext()));
            case ITEM_TYPE_RAFFLE:
                return new StoreRaffleViewHolder(new StoreItemRaffleView(parent.getContext()));
            case ITEM_TYPE_LISTING:
            // Any code other than auction or raffle falls through to a plain listing card.
            default:
                return new StoreItemViewHolder(new StoreItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.setData(mStoreItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mStoreItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: an item that reports both listing and auction becomes a
        // listing, and one with no flag set also becomes a listing.
        if (mStoreItems.get(position).isListing()) {
            return ITEM_TYPE_LISTING;
        } else if (mStoreItems.get(position).isAuction())  {
            return ITEM_TYPE_AUCTION;
        } else if (mStoreItems.get(position).isRaffle()) {
            return ITEM_TYPE_RAFFLE;
        }

        return ITEM_TYPE_LISTING;
    }
}
