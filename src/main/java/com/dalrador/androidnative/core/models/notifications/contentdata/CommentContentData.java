/*
 * Gson model for a comment on a post, with null-safe getters for author, preview text and the
 * group of the commented post.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Post;
import com.google.gson.annotations.SerializedName;

public class CommentContentData {
    public int id;
    public Text text;
    public Membership author;
    public Group group;
    /**
     * The blank line below does not detach this annotation, so the JSON key "parent_content" still
     * fills parentContent.
     */
    @SerializedName("parent_content")

    public Post parentContent;


    public String getAuthorName(){
        // An empty name counts as missing and gives null.
        if(this.author != null && this.author.displayName != null && !this.author.displayName.isEmpty())
            return this.author.displayName;
        return null;
    }

    public String getSmallAuthorAvatar(){
        if(this.author != null &&this.author.getSmallAvatar() != null)
            return this.author.getSmallAvatar();
        return null;
    }

    public String getPreviewText(){
        // Returns the plain form of the text; rich is not read by any getter here.
        if(this.text != null)
            return this.text.plain;
        return null;
    }

    public String getGroupName(){
        // Takes the group from the parent post, not from this comment's own group field.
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
