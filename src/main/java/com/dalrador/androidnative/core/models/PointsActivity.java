/*
 * Gson-bound record of one points entry for a membership. It holds a content type, a created
 * value, and the store listing or reward involved.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class PointsActivity {
    public int id;

    @SerializedName("membership_id")
    public int membershipId;

    @SerializedName("associated_community_id")
    public int associatedCommunityId;

    @SerializedName("content_type")
    public String contentType;

    /**
     * Boxed Integer, so it is null when the JSON omits points.
     */
    public Integer points;

    public Object data;

    public StoreItem listing;

    public Reward reward;

    public String created;
}
