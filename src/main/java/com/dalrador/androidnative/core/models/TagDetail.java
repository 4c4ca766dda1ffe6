/*
 * Gson model carrying only a content type string, read from content_type.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class TagDetail {

    @SerializedName("content_type")
    public String contentType;
}
