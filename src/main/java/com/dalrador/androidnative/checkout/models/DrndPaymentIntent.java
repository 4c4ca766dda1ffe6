/*
 * Gson maps a payment intent's id, client_secret and status, typed as the Stripe SDK's
 * StripeIntent.Status.
 */
package com.dalrador.androidnative.checkout.models;

import com.google.gson.annotations.SerializedName;
import com.stripe.android.model.StripeIntent;

public class DrndPaymentIntent {
    public String id;

    @SerializedName("client_secret")
    public String clientSecret;

    public StripeIntent.Status status;
}
