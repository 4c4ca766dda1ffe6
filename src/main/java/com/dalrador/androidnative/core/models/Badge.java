/*
 * A badge whose picture comes either from a drawable resource id or from an image string,
 * depending on the constructor used.
 */
package com.dalrador.androidnative.core.models;

public class Badge {

    public int imageResId;
    public int outlineColorResId;

    public String title;
    public String image;

    /**
     * Leaves image null; the other constructor leaves imageResId at 0.
     */
    public Badge(String title, int imageResId, int outlineColorResId) {
        this.title = title;
        this.imageResId = imageResId;
        this.outlineColorResId = outlineColorResId;
    }

    public Badge(String title, String image, int outlineColorResId) {
        this.title = title;
        this.image = image;
        this.outlineColorResId = outlineColorResId;
    }
}
