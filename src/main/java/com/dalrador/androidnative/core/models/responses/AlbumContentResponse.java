/*
 * Gson maps a paginated album-content reply onto these public fields, and the inherited paginator
 * sits beside the item array.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.google.gson.annotations.SerializedName;

/**
 * A response from the album content
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class AlbumContentResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public AlbumContent[] data;

    @SerializedName("current_video")
    public AlbumContent currentVideo;

    // Unannotated primitive, so it stays 0 when the reply omits it.
    public int countdown;
}
