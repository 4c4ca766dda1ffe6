// Stand-in for the Play Licensing library (LVL), which is not served from Maven.
// Obscures the licence data a policy caches, as a type only.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
