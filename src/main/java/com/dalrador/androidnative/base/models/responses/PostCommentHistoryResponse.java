/*
 * Paginated comment history read from data. The annotation repeats the field name, so renaming the
 * field keeps the key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class PostCommentHistoryResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public ContentComment[] data;

}
