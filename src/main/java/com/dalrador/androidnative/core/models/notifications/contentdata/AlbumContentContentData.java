/*
 * Gson model for album content in a notification; its author getters fall back from the author
 * membership to the group and then to the community-wide values from Dalrador.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

public class AlbumContentContentData {
    public int id;
    public Text text;
    public Membership author;
    public Group group;
    @SerializedName("parent_content")
    public AlbumContent parentContent;

    // ------------------  GETTERS & SETTERS ------------------

    public String getSmallAuthorAvatar() {
        // Order is author, then group, then community avatar, so content with no author still
        // shows the group's avatar.
        if(this.author != null && this.author.getSmallAvatar() != null)
            return this.author.getSmallAvatar();
        else if(this.group != null && this.group.getSmallAvatar() != null)
            return this.group.getSmallAvatar();
        return Dalrador.getCommunityAvatar();
    }

    public String getAuthorName() {
        // Example: an author with an empty displayName and a group named "Hikers" gives "Hikers";
        // with neither set, the community display name is returned. Empty names count as missing.
        if(this.author != null && this.author.displayName != null && !this.author.displayName.isEmpty())
            return this.author.displayName;
        else if(this.group != null && this.group.displayName != null && !this.group.displayName.isEmpty())
            return this.group.displayName;
        return Dalrador.getCommunityDisplayName();
    }

    /**
     * No fallback here: null when the group is missing or its name is empty.
     */
    public String getGroupName() {
        if(this.group != null && this.group.displayName != null && !this.group.displayName.isEmpty())
            return this.group.displayName;
        return null;
    }

    public String getPreviewText() {
        if(this.text != null)
            return this.text.plain;
        return null;
    }

    // ------------------  INNER CLASSES ------------------

    public class Text {
        public String rich;
        public String plain;
    }
}
