/*
 * Pairs a string with an integer typeface value; both are fixed at construction and read through
 * getters.
 */
package com.dalrador.androidnative.core.classes;

public class StringSpan {

    private String mText;
    private int mTypeface;

    public StringSpan(String s, int typeface) {
        mText = s;
        mTypeface = typeface;
    }

    public String getText() {
        return mText;
    }

    public int getTypeface() {
        return mTypeface;
    }
}
