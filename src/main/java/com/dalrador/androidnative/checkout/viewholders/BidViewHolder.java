/*
 * Binds a BidInformation to the BidView that serves as the row's item view and forwards taps on
 * the row to a caller-supplied RowClickInterface. setData logs every incoming object as JSON and
 * binds it only when it is a BidInformation. The click listener reads the field at tap time, so it
 * always reports the bid bound most recently.
 */
package com.dalrador.androidnative.checkout.viewholders;

import android.view.View;

import com.dalrador.androidnative.checkout.views.BidView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class BidViewHolder extends BaseViewHolder {

    public static final String TAG = "BidViewHolder";

    private BidView mBidView;
    private BidViewHolder.RowClickInterface mRowClickInterface;
    private BidInformation mBidInformation;

    public BidViewHolder(View itemView, BidViewHolder.RowClickInterface rowClickInterface) {
        super(itemView);
        // The item view must be a BidView, or this cast throws ClassCastException when the holder
        // is built.
        mBidView = (BidView) itemView;
        mRowClickInterface = rowClickInterface;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // Runs before the type check, so objects that are later ignored are still serialized and
        // logged.
        DLog.logLongResponse(Dalrador.mGson.toJson(data), "Dalrador");

        if (data instanceof BidInformation) {
            BidInformation bidInformation = (BidInformation) data;

            mBidInformation = bidInformation;
            mBidView.setData(bidInformation, false);
            // A new listener replaces the old one on each bind, and it reads mBidInformation when
            // tapped, so a recycled row reports its current bid.
            mBidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no interface supplied, taps do nothing.
                    if (mRowClickInterface != null) {
                        mRowClickInterface.clickedRowBidInformation(mBidInformation);
                    }
                }
            });
        }
    }

    public interface RowClickInterface {

        void clickedRowBidInformation(BidInformation bidInformation);
    }
}
