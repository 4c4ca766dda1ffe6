/*
 * Gson model for a reply in a forum discussion; here text is a plain string rather than a rich and
 * plain pair, and only the author avatar and name have getters.
 */
package com.dalrador.androidnative.core.models.notifications.contentdata;

import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.Membership;
import com.google.gson.annotations.SerializedName;

public class DiscussionReplyContentData {
        public int id;
        public String text;
        public Membership author;
        @SerializedName("parent_content")
        public ForumDiscussion parentContent;

    // ------------------  GETTERS & SETTERS ------------------

    public String getSmallAuthorAvatar(){
        if(this.author != null && this.author.getSmallAvatar() != null)
            return this.author.getSmallAvatar();
        return null;
    }

    public String getAuthorName(){
        // An empty display name counts as missing, giving null.
        if(this.author != null && this.author.displayName != null && !this.author.displayName.isEmpty())
            return this.author.displayName;
        return null;
    }
}
