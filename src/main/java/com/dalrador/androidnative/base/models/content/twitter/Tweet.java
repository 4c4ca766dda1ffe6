/*
 * Gson model of a tweet as JSON, with the author as a TwitterUser and entities holding media items
 * and their size variants. Numeric ids come both as a long and as a string twin mapped from the
 * _str keys.
 */
package com.dalrador.androidnative.base.models.content.twitter;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("id_str")
    public String idStr;

    public long id;

    public String text;

    public String source;

    public boolean truncated;

    /**
     * Primitive long: Gson leaves 0 when the key is missing or null, so a tweet that is not a
     * reply reads 0 here and null in the string twin.
     */
    @SerializedName("in_reply_to_status_id")
    public long inReplyToStatusId;

    @SerializedName("in_reply_to_status_id_str")
    public String inReplyToStatusIdStr;

    @SerializedName("in_reply_to_user_id")
    public long inReplyToUserId;

    @SerializedName("in_reply_to_user_id_str")
    public String inReplyToUserIdStr;

    @SerializedName("in_reply_to_screen_name")
    public String inReplyToScreenName;

    public TwitterUser user;

    @SerializedName("is_quote_status")
    public boolean isQuoteStatus;

    @SerializedName("retweet_count")
    public int retweetCount;

    @SerializedName("favorite_count")
    public int favoriteCount;

    public Entities entities;

    public boolean favorited;

    public boolean retweeted;

    @SerializedName("possibly_sensitive")
    public boolean possiblySensitive;

    public String lang;

    public class Entities {

        public Media[] media;

        public class Media {

            public long id;

            /**
             * No annotation is needed, since the field name already matches the id_str key.
             */
            public String id_str;

            @SerializedName("media_url")
            public String mediaUrl;

            @SerializedName("media_url_https")
            public String mediaUrlHttps;

            public String url;

            @SerializedName("display_url")
            public String displayUrl;

            @SerializedName("expanded_url")
            public String expandedUrl;

            public String type;

            public int[] indices;

            public Sizes sizes;

            /**
             * Each of the four variants is a Size with width w, height h and a resize string,
             * keyed thumb, small, medium and large as in the JSON.
             */
            public class Sizes {

                public Size thumb;

                public Size small;

                public Size medium;

                public Size large;

                public class Size {

                    public int w;

                    public int h;

                    public String resize;

                }
            }
        }

        public class Hashtags {

            public String text;

            public int[] indices;

        }

        public class Urls {

        }

        public class UserMentions {

        }

        public class Symbols {

        }

    }

}
