// Stand-in for the Play Licensing library (LVL), which is not served from Maven.
// The policy a licence checker is built with; the stand-in checker never consults it.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    /**
     * Ignores both arguments and caches nothing.
     */
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
