/*
 * Fields for an empty-state view: title, message, button text and visibility, and an int image.
 */
package com.dalrador.androidnative.core.models;

public class NoContentModel {
    public String title;
    public String message;
    public String buttonText;
    public int image;
    public boolean showButton;
}
