/*
 * Carries one order under data together with the payment_intent returned alongside it.
 */
package com.dalrador.androidnative.checkout.models;

import com.google.gson.annotations.SerializedName;

public class OrderInformationResponse {
    public OrderInformation data;

    @SerializedName("payment_intent")
    public DrndPaymentIntent paymentIntent;
}
