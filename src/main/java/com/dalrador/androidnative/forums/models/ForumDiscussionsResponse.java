/*
 * Paginated response whose JSON "data" array is read into ForumDiscussion items, on top of the
 * fields of BasePaginatedResponse.
 */
package com.dalrador.androidnative.forums.models;

import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class ForumDiscussionsResponse extends BasePaginatedResponse {
    @SerializedName("data")
    public ForumDiscussion[] data;
}
