/*
 * Gson-mapped follower count, plus the membership_follows flag that picks the Follow or Unfollow
 * option.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class ForumFollowers {
    public Integer count;

    @SerializedName("membership_follows")
    public Boolean membershipFollows = false;
}
