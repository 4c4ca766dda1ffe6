/*
 * Models a saved payment method that Gson fills from JSON or that is copied from a Stripe SDK
 * PaymentMethod. billingDetails and card start as empty objects, so the copying constructor and
 * callers can set their fields without null checks. It also carries a flag for
 * ContentOptionsContent, read and written through the two interface methods.
 */
package com.dalrador.androidnative.checkout.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.google.gson.annotations.SerializedName;
import com.stripe.android.model.PaymentMethod;

public class DrndPaymentMethod implements ContentOptionsContent {
    public String id;

    @SerializedName("is_default")
    public boolean isDefault;

    @SerializedName("billing_details")
    public DrndPaymentMethodBillingDetails billingDetails = new DrndPaymentMethodBillingDetails();

    @SerializedName("card")
    public DrndPaymentMethodCard card = new DrndPaymentMethodCard();

    public boolean sameAddressAsShipping;

    public DrndPaymentMethod() {}

    /**
     * A null Stripe method leaves the empty defaults; the card's brand code is stored as
     * card.type, which DrndPaymentMethodCard.getType then lowercases.
     */
    public DrndPaymentMethod(PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            return;
        }

        id = paymentMethod.id;

        if (paymentMethod.billingDetails != null) {
            billingDetails.name = paymentMethod.billingDetails.name;
            billingDetails.address = new DrndPaymentMethodAddress(paymentMethod.billingDetails.address);
        }

        if (paymentMethod.card != null) {
            card.type = paymentMethod.card.brand.getCode();
            card.expMonth = paymentMethod.card.expiryMonth;
            card.expYear = paymentMethod.card.expiryYear;
            card.last4 = paymentMethod.card.last4;
        }
    }

    // region - ContentOptionContent

    private boolean isPerformingContentOptionsAction = false;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerformingContentOptionsAction) {
        this.isPerformingContentOptionsAction = isPerformingContentOptionsAction;
    }

    // endregion - ContentOptionContent
}
