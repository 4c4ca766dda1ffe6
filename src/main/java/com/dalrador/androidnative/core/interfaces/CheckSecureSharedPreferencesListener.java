/*
 * Declares a completion callback that hands back a secure preference key with its value.
 */
package com.dalrador.androidnative.core.interfaces;

public interface CheckSecureSharedPreferencesListener {
    void onComplete(String key, String value);
}
