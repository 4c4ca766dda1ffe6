// Stand-in for the Play Licensing library (LVL), which is not served from Maven.
// Receives the outcome of a licence check.
package com.google.android.vending.licensing;

/**
 * Lacks the ERROR_ codes LVL defines here.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
