/*
 * Paginated post search results read into the data array, with paging fields from
 * BasePaginatedResponse.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class PostSearchResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Post[] data;

}
