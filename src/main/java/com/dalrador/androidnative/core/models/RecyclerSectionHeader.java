/*
 * Same shape as RecyclerFooter, but for a section header. The text comes from the constructor or
 * from setText, which returns this for chaining, and stays null until one of them sets it.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.RecyclerSectionBannerInterface;

public class RecyclerSectionHeader implements RecyclerSectionBannerInterface {

    private String mText;

    public RecyclerSectionHeader() {
    }

    public RecyclerSectionHeader(String text) {
        mText = text;
    }

    @Override
    public RecyclerSectionBannerInterface setText(String text) {
        mText = text;
        return this;
    }

    @Override
    public String getText() {
        return mText;
    }

}
