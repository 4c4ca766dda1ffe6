/*
 * Callback that receives the ForumDiscussion whose initial reply was updated.
 */
package com.dalrador.androidnative.forums.interfaces;

import com.dalrador.androidnative.core.models.ForumDiscussion;

public interface InitialReplyUpdatedListener {
    void onInitialReplyUpdated(ForumDiscussion toEmit);
}
