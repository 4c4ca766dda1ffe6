/*
 * Binds a plain String, not a model object, to the PaymentMethodsHeaderView used as this holder's
 * item view.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.PaymentMethodsHeaderView;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a payment method header
 */

public class PaymentMethodHeaderViewHolder extends BaseViewHolder {

    private PaymentMethodsHeaderView mPaymentMethodsHeaderView;

    public PaymentMethodHeaderViewHolder(View itemView) {
        super(itemView);
        mPaymentMethodsHeaderView = (PaymentMethodsHeaderView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // Any non-String item, such as a model object, fails this cast and is reported, so the
            // header is not updated.
            mPaymentMethodsHeaderView.setData(((String) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
