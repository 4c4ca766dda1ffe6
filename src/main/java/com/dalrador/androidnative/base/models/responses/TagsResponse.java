/*
 * Paginated tags read into the data array. The annotation keeps the key if the field is renamed.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class TagsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Tag[] data;

}
