package com.dalrador.androidnative.core.interfaces;

/**
 * A custom interface implemented when a custom bottom sheet
 * is shown and a user may choose an option.
 */
public interface CustomBottomSheetOptionsSelectedListener {
    /**
     * The option is untyped, so the listener must cast it to the type it supplied.
     */
    void onOptionSelected(Object option);
}
