/*
 * Gson fills data with group entries from the "data" key, and the inherited paginator carries the
 * paging details.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Group;
import com.google.gson.annotations.SerializedName;

/**
 * A response from the groups resource endpoint
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class GroupsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Group[] data;
}
