/*
 * Response holding the single created ForumDiscussion in its data field.
 */
package com.dalrador.androidnative.forums.models;

import com.dalrador.androidnative.core.models.ForumDiscussion;

public class ForumDiscussionCreateResponse {
    public ForumDiscussion data;
}
