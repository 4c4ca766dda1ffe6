/*
 * Gson-bound message thread with its messages, participants, preview, owner and recipient ids. It
 * also implements ContentOptionsContent, so callers can set and read a flag while an options
 * action runs on the thread. unread is a boxed Boolean, so it is null when the JSON omits it.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.google.gson.annotations.SerializedName;

public class MessageThread implements ContentOptionsContent {
    public String id;
    public String title;
    public long latest;
    public Message[] messages;
    public Membership[] participants;
    public String preview;
    public Boolean unread;

    @SerializedName("recipient_ids")
    public int[] recipientIds;

    @SerializedName("owner_id")
    public int ownerId;

    /**
     * Starts false, and only setPerformingContentOptionsAction changes it.
     */
    private boolean isPerformingContentOptionsAction = false;

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isContentOptionsActionInProgress) {
        isPerformingContentOptionsAction = isContentOptionsActionInProgress;
    }
}
