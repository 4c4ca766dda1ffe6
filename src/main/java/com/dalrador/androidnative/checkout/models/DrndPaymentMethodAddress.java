/*
 * Holds a postal address that Gson fills from JSON, mapping postal_code, or that is copied field
 * by field from a Stripe Address. Each has* check returns true only for a non-null, non-empty
 * value, while the matching getter returns the raw field, which may be null or empty.
 */
package com.dalrador.androidnative.checkout.models;

import com.google.gson.annotations.SerializedName;
import com.stripe.android.model.Address;

public class DrndPaymentMethodAddress {
    public String line1;
    public String line2;
    public String city;
    public String state;

    @SerializedName("postal_code")
    public String postalCode;

    public String country;

    public DrndPaymentMethodAddress() {}

    /**
     * A null Stripe address leaves every field null, so all has* checks return false.
     */
    public DrndPaymentMethodAddress(Address stripeAddress) {
        if (stripeAddress != null) {
            line1 = stripeAddress.getLine1();
            line2 = stripeAddress.getLine2();
            city = stripeAddress.getCity();
            state = stripeAddress.getState();
            postalCode = stripeAddress.getPostalCode();
            country = stripeAddress.getCountry();
        }
    }

    /**
     * Treats null and empty alike, so one test covers both before the getter is used.
     */
    public boolean hasLine1() {
        return line1 != null && !line1.isEmpty();
    }

    public String getLine1() {
        return line1;
    }

    public boolean hasLine2() {
        return line2 != null && !line2.isEmpty();
    }

    public String getLine2() {
        return line2;
    }

    public boolean hasCity() {
        return city != null && !city.isEmpty();
    }

    public String getCity() {
        return city;
    }

    public boolean hasState() {
        return state != null && !state.isEmpty();
    }

    public String getState() {
        return state;
    }

    public boolean hasPostalCode() {
        return postalCode != null && !postalCode.isEmpty();
    }

    public String getPostalCode() {
        return postalCode;
    }

    public boolean hasCountry() {
        return country != null && !country.isEmpty();
    }

    public String getCountry() {
        return country;
    }
}
