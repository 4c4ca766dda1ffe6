/*
 * Holds one text value in plain, rich and pretty renderings as separate strings.
 */
package com.dalrador.androidnative.core.models;

public class Text {

    public String plain;
    public String rich;
    public String pretty;
}
