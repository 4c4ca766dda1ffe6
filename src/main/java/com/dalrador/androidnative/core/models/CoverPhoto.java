/*
 * A cover photo holding a single universal image URL inside an inner Image object.
 */
package com.dalrador.androidnative.core.models;

public class CoverPhoto {

    public class Image {
        public String universal;
    }

    public Image image;
}
