/*
 * Gson model for an approved group membership request, read from "associated_group"; both getters
 * return null when the group is absent, and the name getter also when its display name is empty.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Group;
import com.google.gson.annotations.SerializedName;

public class GroupMembershipRequestApprovedContentData {

    @SerializedName("associated_group")
    public Group associatedGroup;

    // ------------------  GETTERS & SETTERS ------------------

    public String getSmallAvatar(){
        // No fallback image: without a group small avatar the result is null.
        if(this.associatedGroup != null && this.associatedGroup.getSmallAvatar() != null)
            return this.associatedGroup.getSmallAvatar();
        return null;
    }

    public String getAssociatedGroupName(){
        if(this.associatedGroup != null && this.associatedGroup.displayName != null && !this.associatedGroup.displayName.isEmpty())
            return this.associatedGroup.displayName;
        return null;
    }
}
