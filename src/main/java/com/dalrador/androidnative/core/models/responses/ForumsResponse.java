/*
 * Gson fills data with forum entries from the "data" key, and the inherited paginator carries the
 * paging details.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Forum;
import com.google.gson.annotations.SerializedName;

/**
 * A response from the forums resource endpoint
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class ForumsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Forum[] data;
}
