/*
 * Response holding the single created DiscussionReply in its data field.
 */
package com.dalrador.androidnative.forums.models;

import com.dalrador.androidnative.core.models.DiscussionReply;

public class DiscussionReplyCreateResponse {
    public DiscussionReply data;
}
