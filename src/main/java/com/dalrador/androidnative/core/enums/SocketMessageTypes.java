/*
 * Tags socket messages with a type string; toString gives the string to compare and fromString
 * turns an incoming string into its constant.
 */
package com.dalrador.androidnative.core.enums;

public enum SocketMessageTypes {
    /**
     * The string is "message", not "chat_message", so a type lookup must use this value.
     */
    CHAT_MESSAGE("message"),
    ALERT("alert"),
    TERMINATE("terminate"),
    PLAY_BY_PLAY("play_by_play");

    private final String mTypeString;
    SocketMessageTypes(final String typeString){
        mTypeString = typeString;
    }

    /**
     * An unrecognized or null type returns null, so a handler must check for it before switching
     * on the result.
     */
    public static SocketMessageTypes fromString(String typeString) {
        for(SocketMessageTypes field : SocketMessageTypes.values()) {
            if(field.toString().equals(typeString)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mTypeString;
    }
}
