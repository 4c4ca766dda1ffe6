// Stand-in for play-services-wallet, which is not served from Maven.
// The Google Pay environments a payments client can be set up for.
package com.google.android.gms.wallet;

public final class WalletConstants {

    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
