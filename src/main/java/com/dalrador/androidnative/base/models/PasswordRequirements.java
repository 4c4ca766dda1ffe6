/*
 * Holds the password rules for the running brand: getPasswordRequirements checks BrandUtils and
 * returns one of two preset rule sets. Unset rules stay null or false, and the getters turn null
 * into defaults: 0 for the minimum length and an empty array for excluded characters.
 */
package com.dalrador.androidnative.base.models;

import android.content.Context;

import com.dalrador.androidnative.core.util.BrandUtils;

public class PasswordRequirements {

    /**
     * Null means no minimum length; isMinCharEnforced tests for null, and getMinCharCount then
     * reports 0.
     */
    public Integer minCharCount = null;

    public boolean uppercaseEnforced = false;

    public boolean lowercaseEnforced = false;

    public boolean numberEnforced = false;

    public boolean containsSymbolEnforced = false;

    public char[] excludedChars = null;

    public static PasswordRequirements getPasswordRequirements(final Context context) {

        // When the brand check passes, the 8-character set with upper, lower, number and excluded
        // characters applies; otherwise the 10-character set with upper, number and symbol
        // applies.
        if (BrandUtils.isLiverpool(context)) {
            return getLfcPasswordRequirements();
        }

        return getDalradorPasswordRequirements();
    }

    private static PasswordRequirements getDalradorPasswordRequirements() {
        PasswordRequirements passwordRequirements = new PasswordRequirements();
        passwordRequirements.minCharCount = 10;
        passwordRequirements.uppercaseEnforced = true;
        passwordRequirements.numberEnforced = true;
        passwordRequirements.containsSymbolEnforced = true;

        return passwordRequirements;
    }

    private static PasswordRequirements getLfcPasswordRequirements() {
        PasswordRequirements passwordRequirements = new PasswordRequirements();
        passwordRequirements.minCharCount = 8;
        passwordRequirements.uppercaseEnforced = true;
        passwordRequirements.lowercaseEnforced = true;
        passwordRequirements.numberEnforced = true;
        // Only this set fills excludedChars, so isExcludedCharsEnforced is false for the other
        // set.
        passwordRequirements.excludedChars = new char[] { '+', '=' };

        return passwordRequirements;
    }

    public boolean isMinCharEnforced() {
        return minCharCount != null;
    }

    public int getMinCharCount() {
        return (minCharCount != null) ? minCharCount : 0;
    }

    public boolean isUppercaseEnforced() {
        return uppercaseEnforced;
    }

    public boolean isLowercaseEnforced() {
        return lowercaseEnforced;
    }

    public boolean isNumberEnforced() {
        return numberEnforced;
    }

    public boolean isSymbolEnforced() {
        return containsSymbolEnforced;
    }

    public boolean isExcludedCharsEnforced() {
        return excludedChars != null;
    }

    public char[] getExcludedChars() {
        return (excludedChars == null) ? new char[]{} : excludedChars;
    }

}
