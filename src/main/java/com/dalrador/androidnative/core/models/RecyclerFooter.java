/*
 * Text holder for a list footer. setText returns this, so calls can be chained. The no-argument
 * constructor leaves the text null until setText runs.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.RecyclerSectionBannerInterface;

public class RecyclerFooter implements RecyclerSectionBannerInterface {

    private String mText;

    public RecyclerFooter() {
    }

    public RecyclerFooter(String text) {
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
