/*
 * Callback for a click on the leading pagination button of replies.
 */
package com.dalrador.androidnative.forums.interfaces;

public interface DiscussionRepliesPaginationListener {
    void onLeadingPaginationButtonClicked();
}
