/*
 * Plain mutable holder for one sidebar option: its title plus sold-out and selected flags, all set
 * by the constructor.
 */
package com.dalrador.androidnative.core.models;

public class CustomSidebarOption {
    public String title;
    public boolean isSoldOut;
    public boolean isSelected;

    public CustomSidebarOption(String title, boolean isSoldOut, boolean isSelected) {
        this.title = title;
        this.isSoldOut = isSoldOut;
        this.isSelected = isSelected;
    }
}
