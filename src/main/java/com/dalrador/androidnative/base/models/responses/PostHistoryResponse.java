/*
 * Paginated post history read into the data list. The annotation holds the key even if the field
 * is renamed.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostHistoryResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public List<Post> data;

}
