/*
 * Gson-bound scheduled post holding the post, its group, an is_posted flag, and one status block
 * per target. Each block holds a datetime, a timezone and a completed flag. The field type
 * Dalrador refers to the nested class here, not to any other type with that name.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class ScheduledPost {
    public int id;
    public Post post;
    public Group group;
    public Dalrador dalrador;
    public Facebook facebook;
    public Twitter twitter;
    public long timestamp;
    @SerializedName("is_posted")
    public boolean isPosted;

    public class Dalrador {
        /**
         * This type is the nested Dalrador.Datetime, which holds only formatted.
         */
        public Datetime datetime;
        /**
         * Also typed as the nested Dalrador.Datetime, so only formatted is read for the
         * timezone-aware value.
         */
        @SerializedName("datetime_timezone_aware")
        public Datetime datetimeTimezoneAware;
        public String timezone;
        public boolean completed;

        public class Datetime {
            public String formatted;
        }

        public class DateTimeTimeZoneAware {
            public String formatted;
        }
    }

    public class Facebook {
        public String name;
        @SerializedName("user_id")
        public Integer[] userId;
        /**
         * Outside Dalrador, Datetime means this package's top-level Datetime type, not the nested
         * one.
         */
        public Datetime datetime;
        public String timezone;
        public boolean completed;
    }

    public class Twitter {
        public Datetime datetime;
        public String timezone;
        public boolean completed;
    }
}
