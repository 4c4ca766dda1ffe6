/*
 * Holds an avatar's image URLs in original, large and small sizes.
 */
package com.dalrador.androidnative.core.models;

public class Avatar {

    public String original;
    public String large;
    public String small;

}
