/*
 * Paginated streams read into the data array. The annotation keeps the key if the field is
 * renamed.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class StreamsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Stream[] data;

}
