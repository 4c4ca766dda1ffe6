/*
 * Gson maps the JSON keys billing_method and shipping_address onto a payment method and shipping
 * details.
 */
package com.dalrador.androidnative.checkout.models;

import com.dalrador.androidnative.core.models.ShippingInformation;
import com.google.gson.annotations.SerializedName;

public class BillingDefaultResponse {
    @SerializedName("billing_method")
    public DrndPaymentMethod paymentMethod;

    @SerializedName("shipping_address")
    public ShippingInformation shippingInformation;
}
