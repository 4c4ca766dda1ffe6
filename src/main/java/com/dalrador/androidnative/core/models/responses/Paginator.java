package com.dalrador.androidnative.core.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The paginator response for a response that can be paginated.. this
 * is used by some of the API endpoints.
 */
public class Paginator {

    /**
     * The number of pages being displayed in the response.
     */
    @SerializedName("num_pages")
    public Integer numPages;
}
