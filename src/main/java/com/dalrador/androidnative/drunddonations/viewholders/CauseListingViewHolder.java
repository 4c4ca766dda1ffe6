/*
 * Recycler view holder that binds a StoreItem donation listing to its CauseListingRowView. The row
 * view does all display and click handling.
 */
package com.dalrador.androidnative.drunddonations.viewholders;

import android.util.Log;
import android.view.View;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drunddonations.views.CauseListingRowView;

public class CauseListingViewHolder extends BaseViewHolder {

    private static final String TAG = CauseListingViewHolder.class.getSimpleName();
    private CauseListingRowView mCauseRowView;
    private StoreItem donationListing;

    public CauseListingViewHolder(View itemView) {
        super(itemView);
        Log.d(TAG, "CauseListingViewHolder: " + itemView.getClass().getSimpleName());

        // For any other view type the field stays null, so setData works only when the item view
        // is a CauseListingRowView.
        if (itemView instanceof CauseListingRowView) {
            mCauseRowView = (CauseListingRowView) itemView;
        }
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // If the data is not a StoreItem, the ClassCastException is reported and swallowed rather
        // than rethrown, and the row keeps whatever it showed before.
        try {
            this.donationListing = (StoreItem) data;
            mCauseRowView.setValue(donationListing);
        } catch (ClassCastException e) {
            RavenUtils.reportError(e, null);
        }
    }
}
