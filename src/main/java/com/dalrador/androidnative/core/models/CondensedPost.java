/*
 * A feed entry that holds a list of posts under one author, exposing content_type and timestamp
 * through FeedContent.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.FeedContent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CondensedPost implements FeedContent {

    public long timestamp;

    @SerializedName(value = "content_type")
    public String contentType;

    public Membership author;

    public List<Post> data;

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }
}
