/*
 * Gson model for a group invitation, holding the group and the inviting author.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;

public class GroupInviteContentData {
    public Group group;
    public Membership author;

    // ------------------  GETTERS & SETTERS ------------------

    public String getSmallAuthorAvatar(){
        // The author avatar wins; the group avatar is used only when the author or its small
        // avatar is missing, and the result is null when both are.
        if(this.author != null && this.author.getSmallAvatar() != null)
            return this.author.getSmallAvatar();
        if(this.group != null && this.group.getSmallAvatar() != null)
            return this.group.getSmallAvatar();
        return null;
    }

    public String getGroupName(){
        // Empty names count as missing.
        if(this.group != null && this.group.displayName != null && !this.group.displayName.isEmpty())
            return this.group.displayName;
        return null;
    }
}
