/*
 * Maps the kinds of shareable content to lowercase keys through toString, and fromString maps a
 * key back.
 */
package com.dalrador.androidnative.core.enums;

public enum SharedContentTypes {

    POST("post"),
    STREAM("stream"),
    EVENT("event"),
    ALBUM("album"),
    ALBUM_CONTENT("album_content");

    private final String mFieldKey;
    SharedContentTypes(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Exact, case-sensitive scan; for example "album_content" gives ALBUM_CONTENT, while unknown
     * or null input gives null.
     */
    public static SharedContentTypes fromString(String fieldString) {
        for(SharedContentTypes field : SharedContentTypes.values()) {
            if(field.toString().equals(fieldString)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mFieldKey;
    }
}
