/*
 * Data holder that Gson fills from a JSON object with title, description, url, an images array and
 * media_type. It serves as a PostMedia and picks one image source from that array.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

public class WebMedia implements PostMedia {
    public String title;
    public String description;
    public String url;

    public Images[] images;
    /**
     * The JSON key is media_type, which is also the second key PostMediaDeserializer checks when
     * choosing a class.
     */
    @SerializedName("media_type")
    public String mediaType;

    /** Returns the source of the first image that has one, or null. */
    public String getSrcImage() {
        String src = null;
        if(images != null && images.length > 0) {
            for(Images image : images){
                if(image.src != null){
                    src = image.src;
                    break;
                }
            }

        }
        return src;
    }

    public class Images {
        public String src;
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }
}
