/*
 * Gson-bound model of a location tied to a membership. It carries a place, a full address, photos
 * with small and large thumbnails and a point total, plus flags marking the primary location and
 * whether a reward is available there.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class MembershipLocation {
    public int id;
    public String name;
    public Location location;
    @SerializedName("full_address")
    public String fullAddress;
    public Photo[] photos;
    public int points;
    @SerializedName("is_primary")
    public boolean isPrimary;

    @SerializedName("is_reward_available")
    public boolean isRewardAvailable;

    public static class Photo {
        public String original;
        public Thumbnails thumbnails;

        public static class Thumbnails {
            public String small;
            public String large;
        }
    }
}
