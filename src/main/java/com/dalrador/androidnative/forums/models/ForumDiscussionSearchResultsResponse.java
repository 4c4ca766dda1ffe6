/*
 * Paginated search result whose data field holds an array of ForumDiscussion items.
 */
package com.dalrador.androidnative.forums.models;

import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

public class ForumDiscussionSearchResultsResponse extends BasePaginatedResponse {
    public ForumDiscussion[] data;
}
