/*
 * Gson model for a new request to join a group: the request id, its pending, approved and denied
 * flags, the requesting membership and the target group from "associated_group".
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

public class GroupMembershipRequestNewContentData {

    public int id;
    public boolean pending;

    @SerializedName("is_approved")
    public boolean isApproved;

    @SerializedName("is_denied")
    public boolean isDenied;

    public Membership membership;

    @SerializedName("associated_group")
    public Group associatedGroup;

    // ------------------  GETTERS & SETTERS ------------------

    public String getAuthorName(){
        // Unlike the group name getter, this passes the display name through unchecked, so a null
        // or empty name is returned as is.
        if(this.membership != null)
            return this.membership.displayName;
        return null;
    }

    public String getSmallAvatar() {
        if(this.membership != null && this.membership.getSmallAvatar() != null)
            return this.membership.getSmallAvatar();
        return null;
    }

    public String getAssociatedGroupName() {
        // Empty group names count as missing and give null.
        if(this.associatedGroup != null && this.associatedGroup.displayName != null && !this.associatedGroup.displayName.isEmpty())
            return this.associatedGroup.displayName;
        return null;
    }

}
