// Stand-in for the Play Licensing library (LVL), which is not served from Maven.
// The AES obfuscator a policy is built with; the stand-in caches nothing, so it obscures nothing.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    /**
     * No AES key is derived from these arguments.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
