/*
 * Section header for recycler lists that carries only a text. setText returns the same instance so
 * calls can be chained, and the no-argument constructor leaves the text null.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.RecyclerListSectionInterface;

/**
 * Default section header
 */
public class DefaultListSectionHeader implements RecyclerListSectionInterface {

    private String mText;

    public DefaultListSectionHeader() {}

    public DefaultListSectionHeader(String text) {
        mText = text;
    }

    @Override
    public RecyclerListSectionInterface setText(String text) {
        mText = text;
        return this;
    }

    @Override
    public String getText() {
        return mText;
    }

}
