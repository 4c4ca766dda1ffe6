/*
 * Adapter row holder whose root view must be a StoreItemRaffleView, because the constructor casts
 * to it; each StoreItem bound to the row goes straight to that view.
 */
package com.dalrador.androidnative.drundstore.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemRaffleView;

public class StoreRaffleViewHolder extends BaseViewHolder {
	
    private StoreItemRaffleView mStoreItemRaffleView;

    public StoreRaffleViewHolder(View itemView) {
        super(itemView);
        mStoreItemRaffleView = (StoreItemRaffleView) itemView;
    }

    @Override
    public void setData(Object obj) throws ClassCastException {
	    // Null or any other type is ignored, so the row keeps its previous content.
	    if (obj instanceof StoreItem) {
		    mStoreItemRaffleView.setData((StoreItem) obj);
	    }
    }

}
