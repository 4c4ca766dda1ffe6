/*
 * Maps the lowercase Facebook post type strings to constants and back.
 */
package com.dalrador.androidnative.base.models.content.facebook;

public enum PostType {

    LINK("link"),

    STATUS("status"),

    PHOTO("photo"),

    VIDEO("video"),

    OFFER("offer");

    private final String mType;

    PostType(final String type) {
        mType = type;
    }

    /**
     * Linear scan over values(): a null or unmatched string yields null rather than an exception,
     * and toString returns the same string, so the two round-trip.
     */
    public static PostType fromString(final String typeStr) {
        for (PostType type : PostType.values()) {
            if (type.mType.equals(typeStr)) {
                return type;
            }
        }

        return null;
    }

    public String toString() {
        return mType;
    }

}
