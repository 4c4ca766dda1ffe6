// Stand-in for play-services-wallet, which is not served from Maven.
// A Google Pay readiness request built from its JSON form; the stand-in client never reads it.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {

    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String json) {
        // The JSON is dropped; play-services-wallet keeps it for the request.
        return new IsReadyToPayRequest();
    }
}
