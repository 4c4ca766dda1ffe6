/*
 * Gson model for a comment on album content, with null-safe getters that turn missing author, text
 * or group data into null. The group name comes from the parent album content's group, not from
 * the comment's own group field.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

public class AlbumContentCommentContentData {
    public int id;
    public Text text;
    public Membership author;
    public Group group;
    @SerializedName("parent_content")
    public AlbumContent parentContent;


    public String getAuthorName(){
        // An empty display name counts as missing, so callers get null rather than an empty
        // string.
        if(this.author != null &&this.author.displayName != null && !this.author.displayName.isEmpty())
            return this.author.displayName;
        return null;
    }

    public String getSmallAuthorAvatar(){
        if(this.author != null &&this.author.getSmallAvatar() != null)
            return this.author.getSmallAvatar();
        return null;
    }

    public String getPreviewText(){
        if(this.text != null)
            return this.text.plain;
        return null;
    }

    public String getGroupName(){
        // Unlike the empty-name check above, an empty group display name is returned as is.
        if(this.parentContent != null && this.parentContent.group != null && this.parentContent.group.getDisplayName() != null)
            return this.parentContent.group.getDisplayName();
        return null;
    }

    // ------------------  INNER CLASSES ------------------

    public class Text {
        public String rich;
        public String plain;
    }

}
