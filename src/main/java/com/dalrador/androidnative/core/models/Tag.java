/*
 * Tag text paired with a busy flag for content-options actions, which is read and set through the
 * interface methods.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;

public class Tag implements ContentOptionsContent {

    public String text;
    /**
     * Each new tag starts with the flag cleared.
     */
    private boolean isPerformingContentOptionsAction = false;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean performingContentOptionsAction) {
        isPerformingContentOptionsAction = performingContentOptionsAction;
    }
}
