/*
 * Wraps activity result integers in an enum, with getCode and fromInt converting in each
 * direction. The first three match Android's Activity RESULT_OK (-1), RESULT_CANCELED (0) and
 * RESULT_FIRST_USER (1).
 */
package com.dalrador.androidnative.core.enums;

public enum ResultCodes {
    RESULT_OK(-1),
    RESULT_CANCELED(0),
    RESULT_FIRST_USER(1),
    DELETE_FORUM_DISCUSSION(5);

    private final int key;
    ResultCodes(final int key){
        this.key = key;
    }

    /**
     * An integer with no matching constant, such as 2, returns null.
     */
    public static ResultCodes fromInt(int fieldInt) {
        for(ResultCodes field : ResultCodes.values()) {
            if(field.getCode() == fieldInt) {
                return field;
            }
        }
        return null;
    }

    public int getCode() {
        return key;
    }
}
