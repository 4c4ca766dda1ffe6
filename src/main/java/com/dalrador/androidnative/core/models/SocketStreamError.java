/*
 * Describes a socket stream error as a numeric code plus a fatal flag read from the "is_fatal"
 * key.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class SocketStreamError {
    public Error error;

    public class Error{
        public int code;
        @SerializedName("is_fatal")
        public boolean isFatal;
    }

}
