/*
 * Holds one forum as read through Gson and adapts it to suggested content, with its follow state
 * stored inside the followers object. getSuggestedContent builds a new model object from the id,
 * name, description, a null avatar and the follow flag. setIsFollowed writes the same field that
 * isFollowed reads.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.google.gson.annotations.SerializedName;

public class Forum implements
        com.dalrador.androidnative.core.interfaces.SuggestedContent,
        ContentOptionsContent {

    public int id;
    public String name;
    public String description;
    public Discussions discussions;
    public ForumFollowers followers;
    public Datetime datetime;

    @SerializedName("is_archived")
    public Boolean isArchived = false;

    private boolean isPerformingContentOptionsAction = false;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerforming) {
        this.isPerformingContentOptionsAction = isPerforming;
    }

    @Override
    public int getSuggestedContentId() {
        return id;
    }

    @Override
    public String getSuggestedContentTitle() {
        return name;
    }

    @Override
    public String getSuggestedContentDescription() {
        return description;
    }

    @Override
    public String getSuggestedContentAvatar() {
        return null;
    }

    @Override
    public boolean isFollowed() {
        // Gives false when the payload had no followers object.
        return followers != null ? followers.membershipFollows : false;
    }

    /**
     * Does nothing when followers is null, so in that case isFollowed keeps returning false.
     */
    public void setIsFollowed(boolean isFollowed) {
        if (followers != null) {
            followers.membershipFollows = isFollowed;
        }
    }

    @Override
    public SuggestedContent getSuggestedContent() {
        return new SuggestedContent(getSuggestedContentId(), getSuggestedContentTitle(), getSuggestedContentDescription(), getSuggestedContentAvatar(), isFollowed());
    }

    /**
     * Inside Forum this nested type hides the package-level Datetime, so the datetime field holds
     * created and updated stamps, not start and end.
     */
    class Datetime {
        public UtcDatetime created;
        public UtcDatetime updated;
    }

    public class Discussions {
        public int count;
    }
}
