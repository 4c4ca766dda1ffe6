/*
 * Maps content kinds for stats to plural keys through toString, and fromString maps a key back to
 * its constant.
 */
package com.dalrador.androidnative.core.enums;

public enum StatContentTypes {

    POST("posts"),
    POLL("polls"),
    LISTING("listings"),
    EVENT("events"),
    /**
     * ANNOUNCEMENT maps to "broadcasts" and DRIVE to "files", so the constant name does not
     * predict the key.
     */
    ANNOUNCEMENT("broadcasts"),
    PROFILE("profiles"),
    DRIVE("files"),
    STREAM("streams"),
    CLIPS("clips");

    private final String mFieldKey;
    StatContentTypes(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Unknown or null keys return null; for example "files" gives DRIVE, but "drive" gives null.
     */
    public static StatContentTypes fromString(String fieldString) {
        for(StatContentTypes field : StatContentTypes.values()) {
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
