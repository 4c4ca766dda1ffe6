/*
 * Gson model for a check-in notification: the author, group and location, exposed through
 * null-safe getters that return null instead of empty or missing values.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Location;
import com.dalrador.androidnative.core.models.Membership;

public class CheckinContentData {
    public Membership author;
    public Group group;
    public Location location;

    // ------------------  GETTERS & SETTERS ------------------

    public String getSmallAuthorAvatar() {
        // No group fallback here, unlike getAuthorName, so a check-in without an author gives no
        // avatar.
        if(this.author != null && this.author.getSmallAvatar() != null)
            return this.author.getSmallAvatar();
        return null;
    }

    public String getAuthorName(){
        // Falls back to the group name; for example an author name "" and group "Runners" gives
        // "Runners".
        if(this.author != null && this.author.displayName != null && !this.author.displayName.isEmpty())
            return this.author.displayName;
        else if(this.group != null && this.group.displayName != null && !this.group.displayName.isEmpty())
            return this.group.displayName;
        return null;
    }

    public String getGroupName(){
        if(this.group != null && this.group.displayName != null && !this.group.displayName.isEmpty())
            return this.group.displayName;
        return null;
    }

    public String getLocationName(){
        // getLocationName is called up to three times; an empty name yields null.
        if(this.location != null && this.location.getLocationName() != null && !this.location.getLocationName().isEmpty())
            return this.location.getLocationName();
        return null;
    }

}
