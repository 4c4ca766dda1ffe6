/*
 * Fixed table column widths in ascending order from 68 to 332, read through getValue.
 */
package com.dalrador.androidnative.core.enums;

public enum TableColumnWidths {
    SMALL(68),
    SMEDIUM(96),
    MEDIUM(124),
    LARGE(192),
    XLARGE(232),
    XXLARGE(332);

    private final int mWidth;
    TableColumnWidths(final int width){
        mWidth = width;
    }

    /**
     * Boxes the stored int into an Integer on each call.
     */
    public Integer getValue() {
        return mWidth;
    }

}
