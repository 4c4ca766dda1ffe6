package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.ForumDiscussion;

/**
 * A callback listener which is executed once
 * the user's liked or followed state updates.
 */
public interface ForumDiscussionActionBarUpdatedListener {
    /**
     * Receives the discussion with its updated liked or followed state, to replace the old copy.
     */
    void onUpdate(ForumDiscussion updatedForumDiscussion);
}
