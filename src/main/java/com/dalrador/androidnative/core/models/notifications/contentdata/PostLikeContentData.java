/*
 * Like content data for a post, adding the post's id and the liked post from "parent_content".
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Post;
import com.google.gson.annotations.SerializedName;

public class PostLikeContentData extends GenericLikeContentData {
    public int id;
    @SerializedName("parent_content")
    public Post parentContent;

    public String getPreviewText(){
        // Preview is the liked post's plain text, null when the post or its text is missing.
        if(this.parentContent != null && this.parentContent.getPlainText() != null)
            return this.parentContent.getPlainText();
        return null;
    }
}
