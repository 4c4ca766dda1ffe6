/*
 * Avatar wrapper that counts as post media. getMediaType returns the media_type value read from
 * JSON.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

public class ProfilePicture implements PostMedia {
    public Avatar avatar;

    @SerializedName("media_type")
    public String mediaType;

    @Override
    public String getMediaType() {
        return mediaType;
    }
}
