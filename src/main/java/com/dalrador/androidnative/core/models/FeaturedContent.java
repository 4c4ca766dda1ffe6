/*
 * Holds the id of a featured item; it is boxed, so it can be null.
 */
package com.dalrador.androidnative.core.models;

public class FeaturedContent {

    public Integer id;

}
