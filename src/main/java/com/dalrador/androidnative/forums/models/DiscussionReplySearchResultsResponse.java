/*
 * Paginated search result whose data field holds an array of DiscussionReply items.
 */
package com.dalrador.androidnative.forums.models;

import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class DiscussionReplySearchResultsResponse extends BasePaginatedResponse {
    public DiscussionReply[] data;
}
