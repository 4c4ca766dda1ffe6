/*
 * Gson-bound reward offered under a PointsCampaign. It holds its type and content type, points,
 * message texts and URL. It also carries rules read from JSON: participant limits, a per-day
 * content limit, whether entries must be consecutive, and a deadline in days.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Reward {
    public int id;
    public String type;

    @SerializedName("content_type")
    public String contentType;

    public PointsCampaign campaign;
    public int points;
    public String message;
    public String title;
    public String info;

    @SerializedName("limit_participants")
    public boolean limitParticipants;

    @SerializedName("remaining_participants")
    public int remainingParticipants;

    @SerializedName("is_offer")
    public boolean isOffer;

    @SerializedName("content_limit_per_day")
    public int contentLimitPerDay;

    @SerializedName("is_consecutive")
    public boolean isConsecutive;

    @SerializedName("content_deadline_in_days")
    public int contentDeadlineInDays;

    public String url;
}
