/*
 * Gson fills data with the albums found under the "data" key, and the inherited paginator carries
 * the paging details.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Album;
import com.google.gson.annotations.SerializedName;

/**
 * A response from the albums resource endpoint
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class AlbumsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Album[] data;
}
