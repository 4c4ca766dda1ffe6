/*
 * Paginated response whose JSON "data" array is read into DiscussionReply items, on top of the
 * fields of BasePaginatedResponse.
 */
package com.dalrador.androidnative.forums.models;

import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class DiscussionRepliesResponse extends BasePaginatedResponse {
    @SerializedName("data")
    public DiscussionReply[] data;
}
