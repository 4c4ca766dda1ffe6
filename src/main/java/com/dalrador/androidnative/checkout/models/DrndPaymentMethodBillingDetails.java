/*
 * Holds a billing name and address, creating the address empty so its fields can be set directly.
 */
package com.dalrador.androidnative.checkout.models;

public class DrndPaymentMethodBillingDetails {
    public String name;

    public DrndPaymentMethodAddress address;

    public DrndPaymentMethodBillingDetails() {
        address = new DrndPaymentMethodAddress();
    }
}
