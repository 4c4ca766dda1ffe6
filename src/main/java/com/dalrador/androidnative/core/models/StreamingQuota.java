/*
 * Gson model of a member's streaming allowance: the permission limits and the seconds already
 * used.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class StreamingQuota {

    public class Permissions {

        @SerializedName("write_streams_limited")
        public boolean writeStreamsLimited;

        /**
         * Boxed Integers stay null when the JSON lacks them, so readers must check before
         * unboxing; the seconds interval arrives as a string.
         */
        @SerializedName("write_streams_limited_days")
        public Integer writeStreamsLimitedDays;

        @SerializedName("write_streams_limited_seconds_interval")
        public String writeStreamsLimitedSecondsInterval;

        @SerializedName("write_streams_limited_seconds")
        public Integer writeStreamsLimitedSeconds;
    }

    public class Used {
        public Integer seconds;
    }

    public Permissions permissions;
    public Used used;
}
