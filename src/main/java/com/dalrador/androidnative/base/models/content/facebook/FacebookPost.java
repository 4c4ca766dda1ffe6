/*
 * Gson model of a Facebook post, with nested types for the author, tags, privacy, properties and
 * place. Gson fills fields whose names match the JSON keys directly and uses SerializedName for
 * snake_case keys. The raw type and status_type strings are kept as they arrive and turned into
 * enums only on demand, by getType and getStatusType.
 */
package com.dalrador.androidnative.base.models.content.facebook;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FacebookPost {

    public String story;

    public String description;

    public String message;

    public String icon;

    public String name;

    public String link;

    @SerializedName("picture")
    public String picture;

    @SerializedName("full_picture")
    public String fullPicture;

    public String source;

    public String id;

    public From from;

    public String type;

    /**
     * PostType.fromString returns null for a null or unrecognised type, so callers must handle
     * null.
     */
    public PostType getType() {
        return PostType.fromString(this.type);
    }

    public String caption;

    @SerializedName("updated_time")
    public String updatedTime;

    @SerializedName("status_type")
    public String statusType;

    /**
     * Boolean wrappers stay null when the key is absent, unlike a primitive, which would read
     * false.
     */
    @SerializedName("is_hidden")
    public Boolean isHidden;

    public Privacy privacy;

    @SerializedName("permalink_url")
    public String permalinkUrl;

    @SerializedName("object_id")
    public String objectId;

    public Place place;

    @SerializedName("is_published")
    public Boolean isPublished;

    public List<Property> properties;

    /**
     * story_tags arrives as an object keyed by string, with an array of tags under each key,
     * unlike message_tags, which is a plain list.
     */
    @SerializedName("story_tags")
    public Map<String, Tag[]> storyTags;

    @SerializedName("message_tags")
    public List<Tag> messageTags;

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("created_time")
    public String createdTime;

    public PostStatusType getStatusType() {
        return PostStatusType.fromString(statusType);
    }

    public class From {

        public long id;

        public String name;

        public FacebookPicture picture;

        /**
         * Mirrors the JSON nesting from.picture.data, so the image URL is at
         * from.picture.data.url.
         */
        public class FacebookPicture {

            public FacebookData data;

            public class FacebookData {

                public int height;
                public int width;

                public String url;

                @SerializedName("is_silhouette")
                public boolean isSilhouette;

            }

        }




    }


    public class Tag {

        public String id;
        public String name;

    }

    public class Privacy {

        public String description;

    }

    public class Property {

        public String name;
        public String text;
        public String href;

    }

    public class Place {

        public long id;
        public String name;

    }

}
