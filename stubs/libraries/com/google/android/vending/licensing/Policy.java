// Stand-in for the Play Licensing library (LVL), which is not served from Maven.
// The licensing policy, and the reason code a refusal carries.
package com.google.android.vending.licensing;

/**
 * LVL's Policy also declares processServerResponse and allowAccess.
 */
public interface Policy {

    int NOT_LICENSED = 0x0231;
}
