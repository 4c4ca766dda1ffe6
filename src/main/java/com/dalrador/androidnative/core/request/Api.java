package com.dalrador.androidnative.core.request;

import java.util.Locale;

/**
 * Class that generates endpoint URLs for requests to the server.
 */
public class Api {
    private Api() {
        // Throwing here stops reflection from creating an instance, not just ordinary calls.
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

//region Environment Configuration
    private static final String BASE_URL = "https://api.service.example/v1.0/";
//endregion

//region Endpoint URL Methods

    public static String getBrandProfileLayout(int brandId)  {
        // Every endpoint here is relative to BASE_URL and ends with '/'.
        return format("community/%d/", brandId);
    }

    public static String getBrandProfileTwitter(int brandId) {
        return format("community/%d/twitter/", brandId);
    }

    public static String getBrandProfileFacebook(int brandId) {
        return format("community/%d/facebook/", brandId);
    }
//endregion

//region Private Methods

    private static String format(String endpoint, Object... args) {
        // Locale.ENGLISH keeps %d as ASCII digits whatever the device locale is. For example,
        // brandId 42 gives BASE_URL + "community/42/". The endpoint is used as a format pattern,
        // so a literal '%' in it must be written as "%%".
        return String.format(Locale.ENGLISH, BASE_URL + endpoint, args);
    }

//endregion
}
