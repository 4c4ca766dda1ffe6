/*
 * Recycler view holder for a DonationCause row. It passes the cause to a CauseRowView and wires a
 * click on the row to open the cause details screen.
 */
package com.dalrador.androidnative.drunddonations.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.drunddonations.activities.DonationCauseDetailsActivity;
import com.dalrador.androidnative.drunddonations.views.CauseRowView;

public class CauseViewHolder extends BaseViewHolder {

    private CauseRowView mCauseRowView;
    private DonationCause mDonationCause;

    public CauseViewHolder(View itemView) {
        super(itemView);

        // The row view field is set only when the item view is a CauseRowView, and setData depends
        // on that.
        if (itemView instanceof CauseRowView) {
            mCauseRowView = (CauseRowView) itemView;
        }
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // If the data is not a DonationCause, the cast error is reported and the row is left
        // unchanged.
        try {
            mDonationCause = (DonationCause) data;

            mCauseRowView.setData(mDonationCause);

            // The listener reads mDonationCause when the click happens, so a recycled holder opens
            // the cause it was bound to most recently. CauseRowView sends this listener to its
            // inner click frame.
            mCauseRowView.setOnClickListener(v -> {
                Context context = mCauseRowView.getContext();

                Intent intent = DonationCauseDetailsActivity.newIntent(context, mDonationCause);

                context.startActivity(intent);
            });
        } catch (ClassCastException e) {
            RavenUtils.reportError(e, null);
        }
    }
}
