/*
 * Declares a single no-argument callback for the empty-content action button.
 */
package com.dalrador.androidnative.core.interfaces;

public interface NoContentActionButtonListener {
    void onButtonClicked();
}
