/*
 * Likes on an item: an Integer count that may be null, the membership_likes flag, and likers; the
 * avatar getter uses the first liker or null.
 */
package com.dalrador.androidnative.core.models;

import com.google.gson.annotations.SerializedName;

public class Likes {
    public Integer count;
    @SerializedName("membership_likes")
    public boolean membershipLikes;
    public Membership[] memberships;

    public String getSmallLikeAuthorAvatar () {
        if (memberships != null && memberships.length > 0 && memberships[0] != null && memberships[0].getSmallAvatar() != null) {
            return memberships[0].getSmallAvatar();
        } else {
            return null;
        }
    }
}
