/*
 * Gson-bound reward campaign with a long budget, sponsor, activity, unlimited-budget and
 * time-sensitivity flags, a timezone, and a nested block of creation and effective times.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class RewardCampaign {

    public int id;
    public String name;
    public long budget;
    @SerializedName("unlimited_budget")
    public boolean unlimitedBudget;
    @SerializedName("is_time_sensitive")
    public boolean isTimeSensitive;
    @SerializedName("sponsor")
    public String sponsor;
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("timezone")
    public String timezone;
    /**
     * Its JSON key is the camelCase "dateTime", unlike the snake_case keys elsewhere. The nested
     * created, start and end values are UtcDatetime.
     */
    @SerializedName("dateTime")
    public RewardDateTime dateTime;

    public class RewardDateTime {
        @SerializedName("created")
        public UtcDatetime created;
        @SerializedName("effective_date_start")
        public UtcDatetime effectiveDateStart;
        @SerializedName("effective_date_end")
        public UtcDatetime effectiveDateEnd;
    }

}
