/*
 * Gives list section rows a text property whose setter returns the object for chaining.
 */
package com.dalrador.androidnative.core.interfaces;

public interface RecyclerListSectionInterface {
    RecyclerListSectionInterface setText(String text);
    String getText();
}
