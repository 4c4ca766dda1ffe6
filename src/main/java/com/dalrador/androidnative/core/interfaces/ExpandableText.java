package com.dalrador.androidnative.core.interfaces;

/**
 * Helper interface class that tells the caller whether a text body is
 * currently expanded so that it knows whether to collapse text
 * when a user touches it.
 */
public interface ExpandableText {
    /**
     * A method that returns whether the text "more" button has been clicked
     * to indicate whether more text has been expanded so
     * the view knows to collapse it.
     * @return true if the text has been expanded.
     */
    boolean isExpanded();

    /**
     * Sets the local variable which helps
     * the view know whether
     * it was expanded or not so it can be collapsed.
     * @param isExpanded whether the content text was expanded.
     */
    void setIsExpanded(boolean isExpanded);
}
