/*
 * Gson model for an event invitation, where the inviting member comes from "from_membership" and
 * serves as the author for name and avatar.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

public class EventInviteContentData {
    public Event event;
    @SerializedName("from_membership")
    public Membership fromMembership;

    // ------------------  GETTERS & SETTERS ------------------

    public String getAuthorName(){
        // Empty names count as missing, so callers get null rather than an empty string.
        if(this.fromMembership != null && this.fromMembership.displayName != null && !this.fromMembership.displayName.isEmpty())
            return this.fromMembership.displayName;
        return null;
    }

    public String getSmallAuthorAvatar(){
        if(this.fromMembership != null && this.fromMembership.getSmallAvatar() != null)
            return this.fromMembership.getSmallAvatar();
        return null;
    }

    public String getEventName(){
        // The event name is its title; a missing or empty title gives null.
        if(this.event != null && this.event.title != null && !this.event.title.isEmpty())
            return this.event.title;
        return null;
    }
}
