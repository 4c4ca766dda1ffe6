/*
 * Gson model of a guided walkthrough: its name, state, type, completion flag, total, creation time
 * and the module currently in progress.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Walkthrough {

    /**
     * Nests utc and utcFormatted under created, its own shape rather than the UtcDatetime class.
     */
    public class Datetime {
        public class Created {
            public String utc;

            @SerializedName("utc_formatted")
            public String utcFormatted;
        }

        public Created created;
    }

    public String name;
    public String description;
    public int id;
    @SerializedName("content_type")
    public String contentType;

    public String state;
    public String type;

    @SerializedName("is_completed")
    public boolean isCompleted;

    @SerializedName("current_module")
    public WalkthroughModule currentModule;

    /**
     * Primitive, so a missing total reads as 0.
     */
    public int total;
    public Datetime datetime;
}
