/*
 * Pairs feed item kinds with lowercase keys; toString gives the key and fromString reverses it.
 */
package com.dalrador.androidnative.core.enums;

public enum FeedContentTypes {

    POST("post"),
    POLL("poll"),
    CONDENSED("condensed");

    private final String mFieldKey;
    FeedContentTypes(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * An unknown or null key returns null instead of throwing; for example "condensed" gives
     * CONDENSED and "video" gives null.
     */
    public static FeedContentTypes fromString(String fieldString) {
        for(FeedContentTypes field : FeedContentTypes.values()) {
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
