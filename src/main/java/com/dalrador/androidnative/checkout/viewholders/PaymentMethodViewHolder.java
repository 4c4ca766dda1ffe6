/*
 * Wraps an UpdatePaymentMethodCardView as a list row. setData casts the bound object to
 * DrndPaymentMethod, and the other two methods pass a selection listener and a selectable flag
 * straight to the card. Those two settings belong to the card, not to the bound data.
 */
package com.dalrador.androidnative.checkout.viewholders;

import android.view.View;

import com.dalrador.androidnative.checkout.interfaces.PaymentMethodSelectedListener;
import com.dalrador.androidnative.checkout.models.DrndPaymentMethod;
import com.dalrador.androidnative.checkout.views.UpdatePaymentMethodCardView;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class PaymentMethodViewHolder extends BaseViewHolder {

    private UpdatePaymentMethodCardView mUpdatePaymentMethodCardView;

    public PaymentMethodViewHolder(View itemView) {
        super(itemView);

        // The item view must be an UpdatePaymentMethodCardView, or construction throws
        // ClassCastException.
        mUpdatePaymentMethodCardView = (UpdatePaymentMethodCardView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // Report data of the wrong type instead of crashing
        try {
            // A null value passes the cast and reaches the card. Any other type fails the cast, is
            // reported through RavenUtils, and leaves the card showing its previous payment
            // method.
            mUpdatePaymentMethodCardView.setData((DrndPaymentMethod) data);
        } catch (ClassCastException exception) {
            RavenUtils.reportError(exception, null);
        }
    }

    public void setListener(PaymentMethodSelectedListener listener) {
        mUpdatePaymentMethodCardView.setPaymentMethodSelectedListener(listener);
    }

    public void setIsSelectable(boolean selectable) {
        mUpdatePaymentMethodCardView.setIsSelectable(selectable);
    }
}
