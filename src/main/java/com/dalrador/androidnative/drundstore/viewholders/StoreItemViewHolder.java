/*
 * Adapter row holder whose root view must be a StoreItemView, because the constructor casts to it;
 * each StoreItem bound to the row goes straight to that view.
 */
package com.dalrador.androidnative.drundstore.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drundstore.views.StoreItemView;

public class StoreItemViewHolder extends BaseViewHolder {
    private StoreItemView mStoreItemView;

    public StoreItemViewHolder(View itemView) {
        super(itemView);
        mStoreItemView = (StoreItemView) itemView;
    }

    @Override
    public void setData(Object obj) throws ClassCastException {
        // Null or any other type is ignored, so the row keeps its previous content.
        if (obj instanceof StoreItem) {
            mStoreItemView.setData((StoreItem) obj);
        }
    }
}
