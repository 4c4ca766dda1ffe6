/*
 * Shows one order in the order history list by binding an OrderInformation to the OrderView item
 * view and reporting row taps through RowClickInterface.clicked. Data of any other type is
 * ignored, so the view and the stored order keep whatever was bound before.
 */
package com.dalrador.androidnative.checkout.viewholders;

import android.view.View;

import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.checkout.views.OrderView;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * Order View Holder for Order History
 */

public class OrderViewHolder extends BaseViewHolder {

    private OrderView mOrderView;
    private OrderViewHolder.RowClickInterface mRowClickInterface;
    private OrderInformation mOrderInformation;

    public OrderViewHolder(View itemView, OrderViewHolder.RowClickInterface rowClickInterface) {
        super(itemView);
        // The item view must be an OrderView, or construction throws ClassCastException.
        mOrderView = (OrderView) itemView;
        mRowClickInterface = rowClickInterface;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        if (data instanceof OrderInformation) {
            OrderInformation orderInformation = (OrderInformation) data;

            mOrderInformation = orderInformation;
            mOrderView.setData(orderInformation);
            // The listener reads mOrderInformation when tapped, so it always reports the latest
            // bound order.
            mOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null interface turns taps into no-ops.
                    if (mRowClickInterface != null) {
                        mRowClickInterface.clicked(mOrderInformation);
                    }
                }
            });
        }
    }

    public interface RowClickInterface {

        void clicked(OrderInformation orderInformation);
    }
}
