/*
 * Binds a StoreItem raffle ticket to the RaffleView item view and forwards row taps to
 * RowClickInterface.clickedRowRaffleTicket. Each incoming object is logged as JSON first, and only
 * StoreItem instances are bound. The tap listener reads the stored ticket at tap time, so it
 * reports the ticket bound most recently.
 */
package com.dalrador.androidnative.checkout.viewholders;

import android.view.View;

import com.dalrador.androidnative.checkout.views.RaffleView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class RaffleViewHolder extends BaseViewHolder {

    public static final String TAG = "RaffleViewHolder";

    private RaffleView mRaffleView;
    private RaffleViewHolder.RowClickInterface mRowClickInterface;
    private StoreItem mRaffleTicket;

    public RaffleViewHolder(View itemView, RaffleViewHolder.RowClickInterface rowClickInterface) {
        super(itemView);
        // The item view must be a RaffleView, or construction throws ClassCastException.
        mRaffleView = (RaffleView) itemView;
        mRowClickInterface = rowClickInterface;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // Logs before the type check, so rejected objects are logged too.
        DLog.logLongResponse(Dalrador.mGson.toJson(data), "Dalrador");

        if (data instanceof StoreItem) {
            StoreItem raffleTicket = (StoreItem) data;

            mRaffleTicket = raffleTicket;
            mRaffleView.setData(raffleTicket);
            // The listener is replaced on each bind and reads mRaffleTicket only when tapped.
            mRaffleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an interface, taps are ignored.
                    if (mRowClickInterface != null) {
                        mRowClickInterface.clickedRowRaffleTicket(mRaffleTicket);
                    }
                }
            });
        }
    }

    public interface RowClickInterface {

        void clickedRowRaffleTicket(StoreItem raffleTicket);
    }
}
