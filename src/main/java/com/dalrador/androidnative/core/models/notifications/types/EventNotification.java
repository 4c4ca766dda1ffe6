/*
 * Presents a new event and words the title differently for an event with an author and one with
 * only a group. The avatar prefers the event thumbnail and falls back to the author's small
 * avatar. Tapping builds an intent for the event details screen from the event id and group id,
 * not from the serialized event. Every accessor returns null when contentData is absent.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class EventNotification extends Notification {
    @SerializedName("content_data")
    public Event contentData;

    @Override
    public String getAvatar() {
        if (contentData != null) {
            // getThumbnailImage is called twice. A null from it selects the author's small avatar
            // instead.
            return contentData.getThumbnailImage() != null ? contentData.getThumbnailImage() : contentData.getSmallAuthorAvatar();
        } else {
            return null;
        }
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.title : null;
    }

    @Override
    public String getTitle(Context context) {
        if (contentData != null) {
            // The author takes precedence over the group: an event with both gets the personal
            // wording, and an event with neither gets no title.
            if (contentData.author != null) {
                return String.format(context.getResources().getString(R.string.notification_event),
                        StringUtils.wrapWithBoldTag(contentData.author.displayName));
            } else if (contentData.group != null) {
                return String.format(context.getResources().getString(R.string.notification_group_event),
                        StringUtils.wrapWithBoldTag(contentData.group.displayName));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // -1 stands for an event with no group.
            int groupID = contentData.group != null ? contentData.group.id : -1;
            // This is always false, so every event opened from this notification is marked as
            // non-community.
            boolean isCommunity = false;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
            intent.putExtra("id", contentData.id);
            intent.putExtra("group_id", groupID);
            // This is put as a boolean extra, whereas the stream notifications put is_community as
            // a string.
            intent.putExtra("is_community", isCommunity);

            return intent;
        } else {
            return null;
        }
    }
}
