/*
 * Declares paired callbacks fired when a text body collapses or expands.
 */
package com.dalrador.androidnative.core.interfaces;

public interface ExpandableTextListener {
    void onTextCollapsed();
    void onTextExpanded();
}
