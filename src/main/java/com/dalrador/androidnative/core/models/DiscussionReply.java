/*
 * Gson model of one forum reply with its text, author, timestamps, votes, media, quoted reply,
 * closed and removed flags, and topic and discussion ids. It also keeps a flag for a running
 * content-options action and an optional link to its parent discussion.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.google.gson.annotations.SerializedName;

public class DiscussionReply implements ContentOptionsContent  {
    public Integer id = 0;
    public String text = "";
    public Membership author = null;
    /**
     * This inner Datetime shadows the package's Datetime model, so the datetime field below holds
     * only created and updated values.
     */
    public class Datetime {
        public UtcDatetime created = null;
        public UtcDatetime updated = null;
    }
    public Datetime datetime = null;

    public ForumVotes votes = null;

    public PostMedia[] media;

    public class ReplyTo {
        public String text = "";
    }
    @SerializedName("reply_to") public ReplyTo replyTo = null;

    @SerializedName("is_closed") public Boolean isClosed = false;
    @SerializedName("is_removed") public Boolean isRemoved = false;
    @SerializedName("topic_id") public int topicId;

    @SerializedName("discussion_id") public int discussionId;

    /**
     * Checks every link before unboxing, since unboxing a null Boolean would throw. Any missing
     * link gives false.
     */
    public boolean getMembershipUpvoted() {
        if (this.votes != null && this.votes.upvotes != null && this.votes.upvotes.membershipUpvoted != null) {
            return this.votes.upvotes.membershipUpvoted;
        } else {
            return false;
        }
    }
    public boolean getMembershipDownvoted() {
        if (this.votes != null && this.votes.downvotes != null && this.votes.downvotes.membershipDownvoted != null) {
            return this.votes.downvotes.membershipDownvoted;
        } else {
            return false;
        }
    }

    /**
     * Marked transient, so Gson neither reads nor writes it; it is set only through setDiscussion.
     */
    private transient ForumDiscussion discussion;

    private boolean isPerformingContentOptionsAction = false;

    /**
     * Gson uses this no-argument constructor, so votes is non-null unless the JSON supplies
     * another value.
     */
    public DiscussionReply() {
        votes = new ForumVotes();
    }

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean performingContentOptionsAction) {
        isPerformingContentOptionsAction = performingContentOptionsAction;
    }

    public ForumDiscussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(ForumDiscussion discussion) {
        this.discussion = discussion;
    }
}
