/*
 * Like content data for album content, adding the liked album content under the JSON key
 * "parent_content" to the inherited likes.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.google.gson.annotations.SerializedName;

public class AlbumContentLikeContentData extends GenericLikeContentData {
    @SerializedName("parent_content")
    public AlbumContent parentContent;
}
