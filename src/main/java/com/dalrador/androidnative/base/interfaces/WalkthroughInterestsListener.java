/*
 * Result callback reporting onSuccess with no data, or onFailure carrying an error message string.
 */
package com.dalrador.androidnative.base.interfaces;

public interface WalkthroughInterestsListener {
    void onSuccess();
    void onFailure(String errorMessage);
}
