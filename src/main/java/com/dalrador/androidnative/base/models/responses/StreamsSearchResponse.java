/*
 * Paginated stream search results read into the data array. The annotation keeps the key fixed if
 * the field is renamed.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.StreamSearchResult;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class StreamsSearchResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public StreamSearchResult[] data;

}
