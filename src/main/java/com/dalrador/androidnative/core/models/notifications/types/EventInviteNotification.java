/*
 * Turns the content data of an event invitation into what a notification list shows: the author's
 * small avatar, a title with both names in bold, and an intent that opens the event's details.
 * Every part is null when contentData is null, and getMessage always returns null.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.EventInviteContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Notification that a member invited the user to an event.
 */
public class EventInviteNotification extends Notification {
    /**
     * Gson fills this from the JSON key content_data, and it stays null when that key is missing.
     */
    @SerializedName("content_data")
    public EventInviteContentData contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAuthorAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        // Two bold arguments in order: inviter name, then event name. wrapWithBoldTag takes no
        // null, so a missing name gives no title.
        return contentData != null && contentData.getAuthorName() != null && contentData.getEventName() != null ? String.format(context.getResources().getString(R.string.notification_event_invite),
                StringUtils.wrapWithBoldTag(contentData.getAuthorName()), StringUtils.wrapWithBoldTag(contentData.getEventName())) : null;
    }

    /**
     * The event is checked apart from contentData, so a payload without an event gives no intent
     * even when the title can still be built.
     */
    @Override
    public Intent getIntent(Context context) {
        // Null when the events module is not loaded.
        return contentData != null && contentData.event != null ? NavUtils.Events.getEventDetailsActivityIntent(context, contentData.event) : null;
    }
}
