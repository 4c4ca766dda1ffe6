package com.dalrador.androidnative.core.constants;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the hardcoded values for the Google Pay payment.
 */
public class GooglePayConstants {

    /**
     * The country code to be used.
     */
    public static final String COUNTRY_CODE = "US";

    /**
     * The currency code to be used.
     */
    public static final String CURRENCY_CODE = "USD";

    /**
     * The environment to be used for the payment.
     */
    public static final int PAYMENTS_ENVIRONMENT = 1;

    /**
     * The supported networks.
     */
    public static final List<String> SUPPORTED_NETWORKS = Arrays.asList(
            "AMEX",
            "DISCOVER",
            "JCB",
            "MASTERCARD",
            "VISA");

    /**
     * The supported authentication methods.
     */
    public static final List<String> SUPPORTED_METHODS = Arrays.asList(
            "PAN_ONLY",
            "CRYPTOGRAM_3DS");

    /**
     * The countries that are supported for the shipping.
     */
    public static final List<String> SHIPPING_SUPPORTED_COUNTRIES = Arrays.asList(
            "US",
            "GB");

    /**
     * Hidden constructor.
     */
    private GooglePayConstants() {
        // Nothing to do
    }
}
