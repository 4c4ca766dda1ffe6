/*
 * Declares a single no-argument callback fired when a mention view is selected.
 */
package com.dalrador.androidnative.core.interfaces;

public interface MentionSelectListener {
    void onViewSelected();
}
