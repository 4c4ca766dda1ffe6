/*
 * Two display modes, normal and history, with no string keys or lookup.
 */
package com.dalrador.androidnative.core.enums;

public enum DisplayModes {
    NORMAL,
    HISTORY
}
