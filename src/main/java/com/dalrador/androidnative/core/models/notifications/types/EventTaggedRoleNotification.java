/*
 * Presents a notice that the user was given a role in an event. It shows the author's avatar and a
 * title that names both the author and the event in bold. There is no message line. Tapping opens
 * the event details screen with the event serialized to JSON, which needs only the event, not its
 * author.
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
import com.google.gson.annotations.SerializedName;

public class EventTaggedRoleNotification extends Notification {
    @SerializedName("content_data")
    public Event contentData;

    @Override
    public String getAvatar() {
        return contentData != null && contentData.author != null ? contentData.author.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        // There is no body text for this type, so callers receive null on every call.
        return null;
    }

    @Override
    public String getTitle(Context context) {
        // The format string takes two arguments in order: the author's display name, then the
        // event title. Without an author there is no title, even when the event is present.
        return contentData != null && contentData.author != null ? String.format(context.getResources().getString(R.string.notification_event_tagged_role),
                StringUtils.wrapWithBoldTag(contentData.author.displayName), StringUtils.wrapWithBoldTag(contentData.title)) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
            // The payload has the same shape as the event reminder's: the event as JSON under
            // "data".
            intent.putExtra("data", Dalrador.mGson.toJson(contentData));

            return intent;
        } else {
            return null;
        }
    }
}
