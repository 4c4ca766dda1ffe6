/*
 * Maps the create and edit actions to lowercase string keys, and looks up a key to get its
 * constant back.
 */
package com.dalrador.androidnative.core.enums;

public enum ContentAction {

    CREATE("create"),
    EDIT("edit");

    private final String mFieldKey;
    ContentAction(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Walks values() and compares each key by exact, case-sensitive equality, so "Edit" finds
     * nothing; unknown or null input returns null.
     */
    public static ContentAction fromString(String fieldString) {
        for(ContentAction field : ContentAction.values()) {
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
