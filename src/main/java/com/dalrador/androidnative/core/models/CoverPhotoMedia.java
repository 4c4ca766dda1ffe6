/*
 * PostMedia variant that carries a cover photo and reports its kind through the parsed media_type
 * string.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

public class CoverPhotoMedia implements PostMedia {

    @SerializedName(value = "media_type")
    public String mediaType;

    @SerializedName(value = "cover_photo")
    public CoverPhoto coverPhoto;

    @Override
    public String getMediaType() {
        // Returns media_type exactly as parsed, null if the key was absent.
        return mediaType;
    }
}
