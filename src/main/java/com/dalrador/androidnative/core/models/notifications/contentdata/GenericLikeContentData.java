/*
 * Base content data for like notifications, holding the likes; the avatar is the first liker's,
 * and the names line is built by NotificationUtils.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Likes;
import com.dalrador.androidnative.core.util.NotificationUtils;

public class GenericLikeContentData {
    public Likes likes;


    // ------------------  GETTERS & SETTERS ------------------

    public String getSmallAuthorAvatar() {
        // Only element 0 is checked; if it is null or has no small avatar the result is null even
        // when later likers have one.
        if(this.likes != null && this.likes.memberships != null && this.likes.memberships.length > 0)
            if(this.likes.memberships[0]!= null && this.likes.memberships[0].getSmallAvatar() != null)
            return this.likes.memberships[0].getSmallAvatar();
        return null;
    }

    public String getLikeNames() {

        if(this.likes != null && this.likes.memberships != null && this.likes.memberships.length > 0) {
            // Passes both the memberships array and likes.count to the helper; with no memberships
            // the method returns null without calling it.
            return NotificationUtils.getLikeNames(this.likes.memberships, likes.count);
        }

        return null;
    }

}
