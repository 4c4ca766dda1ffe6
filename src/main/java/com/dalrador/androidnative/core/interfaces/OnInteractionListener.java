/*
 * Declares one no-argument callback fired whenever an interaction happens.
 */
package com.dalrador.androidnative.core.interfaces;

public interface OnInteractionListener {
    void onInteraction();
}
