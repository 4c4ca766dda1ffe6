/*
 * Classifies Android input-type values as hidden or visible password types by comparing their
 * class and variation bits against fixed combinations; the holder class cannot be instantiated.
 */
package com.dalrador.androidnative.core.util

import android.text.InputType

@Suppress("MemberVisibilityCanPrivate")
class TextUtils private constructor() {
    init {
        throw InstantiationError("Creating instances of this class is not allowed.")
    }

    companion object {
        @JvmStatic
        val passwordInputType: Int
            get() = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        @JvmStatic
        val visiblePasswordInputType: Int
            get() = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        @JvmStatic
        fun isPasswordInputType(inputType: Int): Boolean {
            // Masking with 0xfff drops the flag bits, so a text password with the no-suggestions
            // flag, 0x80081, still reduces to 0x81 and matches passwordInputType.
            val variation = inputType and 0xfff
            return (variation == passwordInputType
                    || (variation == 0x00E1 /*InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD*/)
                    || variation == 0x0012 /*InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD*/)
        }

        @JvmStatic
        fun isVisiblePasswordInputType(inputType: Int): Boolean {
            val variation = inputType and 0xfff
            // Only the text-class visible-password combination matches here; no number variant is
            // checked.
            return variation == visiblePasswordInputType
        }
    }
}
