/*
 * Gson model of a comment on a piece of content, with author, group, text, like count, creation
 * time and paging flags for surrounding comments. Its nested Text and Datetime classes shadow any
 * same-package types of those names inside this class, so the fields here use the comment-specific
 * shapes. It also keeps a local flag for running content-options actions, and small getters that
 * turn missing author or text data into null.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.google.gson.annotations.SerializedName;

public class ContentComment implements ContentOptionsContent {

    public class Paginator {

        @SerializedName(value = "has_previous")
        public boolean hasPrevious;

        @SerializedName(value = "has_next")
        public boolean hasNext;

    }

    /**
     * Within ContentComment this nested Text takes precedence over a package-level Text, with rich
     * and plain forms of the comment.
     */
    public class Text {
        public String rich;
        public String plain;
    }

    /**
     * Like count plus whether the current membership has liked the comment, as sent in
     * membership_likes.
     */
    public class Likes {

        public int count;

        @SerializedName(value = "membership_likes")
        public boolean membershipLikes;

    }

    /**
     * Only the creation time, as a UTC string and a preformatted UTC string.
     */
    public class Datetime {

        public class Created {
            public String utc;

            @SerializedName(value = "utc_formatted")
            public String utcFormatted;
        }

        public Created created;
    }

    public int id;

    public long timestamp;

    @SerializedName(value = "content_type")
    public String contentType;

    @SerializedName(value = "is_historical")
    public boolean isHistorical;

    @SerializedName(value = "can_delete")
    public boolean canDelete;

    @SerializedName(value = "is_edited")
    public boolean isEdited;

    public Group group;
    public Membership author;

    public Paginator paginator;
    public Text text;
    public Likes likes;
    public Datetime datetime;

    /**
     * Starts false; toggled through the ContentOptionsContent setter while an options action runs.
     */
    private boolean isPerformingContentOptionsAction = false;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerformingContentOptionsAction) {
        this.isPerformingContentOptionsAction = isPerformingContentOptionsAction;
    }

    /**
     * Null when there is no author or the author has no small avatar.
     */
    public String getSmallAuthorAvatar() {
        if (author != null && author.getSmallAvatar() != null) {
            return author.getSmallAvatar();
        }

        return null;
    }

    /**
     * An empty plain text is returned as null, so callers need only a null check.
     */
    public String getPlainText() {
        if (text != null && text.plain != null && !text.plain.isEmpty()) {
            return text.plain;
        }

        return null;
    }

}
