/*
 * Gson model of a linked membership: a top-level friendly name and network, plus a nested Data
 * block with id, external id, creation string and an unlink flag.
 */
package com.dalrador.androidnative.profile.models;

import com.google.gson.annotations.SerializedName;

public class LFCLinkedMembership {

    @SerializedName("data")
    public Data data;

    @SerializedName("friendly_name")
    public String name;

    public String network;

    public static class Data {

        public Integer id;

        @SerializedName("friendly_name")
        public String name;

        @SerializedName("external_id")
        public String externalId;

        /**
         * Starts as false, so an object built without this key reads as not unlinkable.
         */
        @SerializedName("can_unlink")
        public boolean canUnlink = false;

        public String network;

        @SerializedName("created")
        public String created;
    }

}
