/*
 * Builds a mixed StoreItem list for search results, logging each adapter call. getItemViewType
 * reads each item's listing, auction and raffle flags and returns a type code. onCreateViewHolder
 * turns that code into an auction, raffle or plain item view wrapped in its holder.
 * onBindViewHolder gives the item to the holder through BaseViewHolder.setData. It accepts any
 * List and keeps that same object, so the owning screen fills that list and notifies the adapter.
 */
package com.dalrador.androidnative.drundstore.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drundstore.viewholders.StoreAuctionViewHolder;
import com.dalrador.androidnative.drundstore.viewholders.StoreItemViewHolder;
import com.dalrador.androidnative.drundstore.viewholders.StoreRaffleViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemAuctionView;
import com.dalrador.androidnative.drundstore.views.StoreItemRaffleView;
import com.dalrador.androidnative.drundstore.views.StoreItemView;

import java.util.List;

public class StoreItemResultRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public final static String TAG = StoreItemResultRecyclerAdapter.class.getSimpleName();

    // view type
    private final static int            ITEM_TYPE_LISTING = 0;
    /**
     * Only the distinctness of these codes matters; they go out through getItemViewType and come
     * back as viewType.
     */
    private final static int            ITEM_TYPE_AUCTION = 1;
    private final static int            ITEM_TYPE_RAFFLE = 2;

    // data
    private List<StoreItem>             mDataset;

    /**
     * Constructor
     * @param dataset Data to initially have
     */
    public StoreItemResultRecyclerAdapter(List<StoreItem> dataset) {
        // Stores the caller's list, not a copy; it must be non-null, because every callback reads
        // it directly.
        mDataset = dataset;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        DLog.d(TAG, "onCreateViewHolder: ");

        switch (viewType) {
            case ITEM_TYPE_AUCTION:
                DLog.d(TAG, "onCreateViewHolder: ITEM_TYPE_AUCTION");

                return new StoreAuctionViewHolder(new StoreItemAuctionView(parent.getContext()));
            case ITEM_TYPE_RAFFLE:
                DLog.d(TAG, "onCreateViewHolder: ITEM_TYPE_RAFFLE");

                return new StoreRaffleViewHolder(new StoreItemRaffleView(parent.getContext()));
            // Covers the listing code 0 and any unexpected code, so a card is always created.
            default:
                DLog.d(TAG, "onCreateViewHolder: ITEM_TYPE_LISTING");

                return new StoreItemViewHolder(new StoreItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        DLog.d(TAG, "onBindViewHolder: ");

        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        // Logged on each call; RecyclerView queries the count often during layout, so this line
        // repeats a lot.
        DLog.d(TAG, "getItemCount: mDataset.size()" + mDataset.size());

        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        DLog.d(TAG, "getItemViewType: " + position);

        // Order decides ties: an item flagged as both listing and raffle is treated as a listing.
        if (mDataset.get(position).isListing()) {
            DLog.d(TAG, "getItemViewType: ITEM_TYPE_LISTING");
            return ITEM_TYPE_LISTING;
        }
        else if (mDataset.get(position).isAuction())  {
            DLog.d(TAG, "getItemViewType: ITEM_TYPE_AUCTION");
            return ITEM_TYPE_AUCTION;
        }
        else if (mDataset.get(position).isRaffle()) {
            DLog.d(TAG, "getItemViewType: ITEM_TYPE_RAFFLE");
            return ITEM_TYPE_RAFFLE;
        }

        // Reached when no flag is set; such items still show as plain listing cards.
        DLog.d(TAG, "getItemViewType: defaulted to: ITEM_TYPE_LISTING");
        return ITEM_TYPE_LISTING;
    }
}
