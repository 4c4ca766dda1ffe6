/*
 * A Group with an isSelected flag that starts false.
 */
package com.dalrador.androidnative.core.models;

public class ShareableGroup extends Group {
    public boolean isSelected = false;
}
