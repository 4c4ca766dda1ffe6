/*
 * Tells the implementer, through one boolean callback, whether its parent tab is active.
 */
package com.dalrador.androidnative.profile.interfaces;

public interface ParentTabInterface {
    void isParentTabActive(boolean isActive);
}
