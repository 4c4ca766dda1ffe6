/*
 * Adapter row holder whose root view must be a StoreItemAuctionView, because the constructor casts
 * to it; each StoreItem bound to the row is passed straight to that view.
 */
package com.dalrador.androidnative.drundstore.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemAuctionView;

public class StoreAuctionViewHolder extends BaseViewHolder {
    private StoreItemAuctionView mStoreItemAuctionView;

	public StoreAuctionViewHolder(View itemView) {
	    super(itemView);
        mStoreItemAuctionView = (StoreItemAuctionView) itemView;
    }

    @Override
    public void setData(Object obj) throws ClassCastException {
        // Null or any other type is ignored, leaving the row's previous content in place.
        if (obj instanceof StoreItem) {
	        StoreItem item = (StoreItem) obj;
            mStoreItemAuctionView.setData(item);
        }
    }
}
