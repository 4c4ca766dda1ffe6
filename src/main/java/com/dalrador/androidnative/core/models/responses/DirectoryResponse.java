/*
 * Gson fills data with membership entries from the "data" key, while the inherited paginator
 * describes the paging of the listing.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

/**
 * A response from the directory resource endpoint.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DirectoryResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Membership[] data;
}
