/*
 * Maps featured content kinds to lowercase keys through toString, and fromString turns a key back
 * into its constant.
 */
package com.dalrador.androidnative.core.enums;

public enum FeaturedContentTypes {

    POST("post"),
    POLL("poll"),
    STREAM("stream"),
    EVENT("event");

    private final String mFieldKey;
    FeaturedContentTypes(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Linear scan with exact string matching; for example fromString("poll") gives POLL, while
     * "POLL" or null gives null, so callers must check.
     */
    public static FeaturedContentTypes fromString(String fieldString) {
        for(FeaturedContentTypes field : FeaturedContentTypes.values()) {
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
