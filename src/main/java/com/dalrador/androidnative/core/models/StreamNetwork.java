/*
 * Gson model of an external streaming network, with a string id, a name, a url, avatar URLs in
 * several sizes and a nullable latest flag.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class StreamNetwork {

    public class Avatar {
        public String high;
        public String medium;
        /**
         * default is a Java keyword, so the JSON key is mapped onto defaultAvatar.
         */
        @SerializedName("default")
        public String defaultAvatar;
    }

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    public Avatar avatar;

    @SerializedName("latest")
    public Boolean latest;
}
