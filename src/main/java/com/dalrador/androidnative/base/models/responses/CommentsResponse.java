/*
 * Paginated content comments read into the data array. The annotation only repeats the field name,
 * so the key stays fixed if the field is renamed.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class CommentsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public ContentComment[] data;

}
