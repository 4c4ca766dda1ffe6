package com.dalrador.androidnative.core.constants;

/**
 * Helper class / constants for our forms.
 */
public class Forms {

    /**
     * Constant to check form values against 'on'.
     */
    public static final String ON = "on";
}
