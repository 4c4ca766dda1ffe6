/*
 * Names the two tracked stat actions, open and view, each tied to a lowercase key.
 */
package com.dalrador.androidnative.core.enums;

public enum StatActionTypes {

    OPEN("open"),
    VIEW("view");

    private final String mFieldKey;
    StatActionTypes(final String fieldKey){
        mFieldKey = fieldKey;
    }

    /**
     * Scans for an exact key match; for example "open" gives OPEN, and anything else, including
     * null, gives null.
     */
    public static StatActionTypes fromString(String fieldString) {
        for(StatActionTypes field : StatActionTypes.values()) {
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
