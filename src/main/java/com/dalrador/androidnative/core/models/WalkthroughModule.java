/*
 * Gson model of one walkthrough step, with its name, description, module type, id, position and
 * creation time.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class WalkthroughModule {

    /**
     * A flat utc and utcFormatted pair, one level shallower than Walkthrough.Datetime.
     */
    public class Datetime {
        public String utc;
        @SerializedName("utc_formatted")
        public String utcFormatted;
    }

    public String name;
    public String description;

    @SerializedName("module_type")
    public String moduleType;

    public int id;

    /**
     * Primitive int, so an absent order_index reads as 0.
     */
    @SerializedName("order_index")
    public int orderIndex;        // order in walkthrough

    public Datetime datetime;

    @SerializedName("content_type")
    public String contentType;

}
