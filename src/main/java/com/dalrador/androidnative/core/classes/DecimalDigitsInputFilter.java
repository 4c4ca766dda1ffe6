/*
 * Builds one regex from the two limits and tests each edit against the whole text it would
 * produce, keeping the edit as typed or undoing it, never altering it.
 */
package com.dalrador.androidnative.core.classes;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Limits a money field to a number of integer digits and a number of decimal places, e.g. (10, 2)
 * accepts "1234567890.99" but not "12.345".
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // Both parts allow zero digits, so an empty field, "5." and ".5" all match; (3, 2) gives
        // [0-9]{0,3}(\.[0-9]{0,2})?.
        mPattern = Pattern.compile("[0-9]{0," + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "})?");
    }

    /**
     * Checks the text as it would be after the edit; an edit that breaks the limits is dropped.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (mPattern.matcher(result).matches()) {
            // Null tells Android to keep the input as typed.
            return null;
        }
        // Restores the span being replaced, so deletions are undone too: removing the dot from
        // "123.45" with three integer digits would give "12345" and is refused.
        return dest.subSequence(dstart, dend);
    }
}
