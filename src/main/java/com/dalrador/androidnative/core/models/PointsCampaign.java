/*
 * Gson-bound points campaign with budget, sponsor, timing and timezone. unlimitedBudget is read as
 * an int and isActive as a String, where RewardCampaign uses booleans for both.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class PointsCampaign {

    public int id;
    public String name;
    public int budget;
    @SerializedName("unlimited_budget")
    public int unlimitedBudget;
    @SerializedName("is_time_sensitive")
    public boolean isTimeSensitive;
    public String sponsor;
    @SerializedName("is_active")
    public String isActive;
    public Datetime datetime;
    public String timezone;
}
