/*
 * Gson target for a push payload. Its short keys "i" and "a" map to pushId and the nested Data.
 * Data carries the alert, title, type, a url and several ids as strings, with vibrate as an int.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class PushNotificationContent {
    public class Data {
        public String alert;
        public String title;
        public String type;
        public String id;
        public String url;

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("community_id")
        public String communityId;

        @SerializedName("root_id")
        public String rootId;

        @SerializedName("parent_id")
        public String parentId;

        @SerializedName("parent_author_id")
        public String parentAuthorId;

        public int vibrate;
    }

    @SerializedName("i")
    public String pushId;

    @SerializedName("a")
    public Data data;
}
