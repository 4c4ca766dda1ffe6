/*
 * Presents a reminder for an event: the author's small avatar, the event title in bold as the
 * title and the formatted start date as the message. Tapping opens the event details screen with
 * the whole event serialized to JSON. The message also needs the event's datetime, and the avatar
 * needs its author.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.StringUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.google.gson.annotations.SerializedName;

public class EventReminderNotification extends Notification {
    @SerializedName("content_data")
    public Event contentData;

    @Override
    public String getAvatar() {
        // There is no avatar when the event has no author, even if the event itself is present.
        return contentData != null && contentData.author != null ? contentData.author.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        // The start datetime and the isAllDay flag go together to TimestampUtils.getEventDate to
        // form the text. A missing datetime gives no message.
        return contentData != null && contentData.datetime != null ?
                TimestampUtils.getEventDate(context, contentData.datetime.getStartDatetime(), contentData.isAllDay) : null;
    }

    @Override
    public String getTitle(Context context) {
        // The event's own title, not a person's name, fills the bold slot in the format string.
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_event_reminder),
                StringUtils.wrapWithBoldTag(contentData.title)) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
            // The whole event is serialized under "data", as the details screen reads it.
            intent.putExtra("data", Dalrador.mGson.toJson(contentData));

            return intent;
        } else {
            return null;
        }
    }
}
