/*
 * Like content data for an album, with the liked album read from "parent_content" beside the
 * inherited likes.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Album;
import com.google.gson.annotations.SerializedName;

public class AlbumLikeContentData extends GenericLikeContentData {
    @SerializedName("parent_content")
    public Album parentContent;
}
