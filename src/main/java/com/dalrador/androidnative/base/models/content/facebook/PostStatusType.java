package com.dalrador.androidnative.base.models.content.facebook;

/**
 * Facebook post status types, matched against their lowercase JSON strings.
 */
public enum PostStatusType {

    MOBILE_STATUS_UPDATE("mobile_status_update"),

    CREATED_NOTE("created_note"),

    ADDED_PHOTOS("added_photos"),

    ADDED_VIDEO("added_video"),

    SHARED_STORY("shared_story"),

    CREATED_GROUP("created_group"),

    CREATED_EVENT("created_event"),

    WALL_POST("wall_post"),

    APP_CREATED_STORY("app_created_story"),

    PUBLISHED_STORY("published_story"),

    TAGGED_IN_PHOTO("tagged_in_photo"),

    APPROVED_FRIEND("approved_friend");

    private final String mStatusType;

    PostStatusType(final String statusType) {
        mStatusType = statusType;
    }

    /**
     * The match is exact and case-sensitive; unknown or null input returns null.
     */
    public static PostStatusType fromString(final String statusTypeStr) {
        for (PostStatusType statusType : PostStatusType.values()) {
            if (statusType.mStatusType.equals(statusTypeStr)) {
                return statusType;
            }
        }

        return null;
    }

    /**
     * Returns the JSON string, such as "added_photos", not the constant name.
     */
    public String toString() {
        return mStatusType;
    }

}
