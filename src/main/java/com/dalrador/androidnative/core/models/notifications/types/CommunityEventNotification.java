/*
 * Describes a community event. The avatar prefers the event thumbnail, the title names the
 * community, and the message is the event title. The intent opens the event details activity. Gson
 * fills contentData from "content_data".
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

public class CommunityEventNotification extends Notification {
    @SerializedName("content_data")
    public Event contentData;

    @Override
    public String getAvatar() {
        if(contentData != null)
        {
            // Falls back to the community avatar only when there is no thumbnail; a missing event
            // gives null.
            if(contentData.getThumbnailImage() != null)
                return contentData.getThumbnailImage();
            return Dalrador.getCommunityAvatar();
        }
        return null;
    }

    @Override
    public String getMessage(Context context) {
        if(contentData != null)
            return contentData.title;
        else
            return null;
    }

    @Override
    public String getTitle(Context context) {
        if(contentData != null) {
            // Only the community display name fills the template. The event is checked for
            // presence, but none of its fields are used in the title.
            return String.format(
                    context.getResources().getString(R.string.notification_community_event),
                    StringUtils.wrapWithBoldTag(Dalrador.getCommunityDisplayName())
            );
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            // Resolved by class name in the context's package when the intent starts, so the event
            // details activity must be registered in that same app package.
            intent.setComponent(new ComponentName(context,
                    "com.dalrador.androidnative.events.activities.EventDetailsActivity"));

            intent.putExtra("id", contentData.id);
            // Stored as the boolean true, unlike the String "false" that
            // CommentMentionedNotification uses under the same key.
            intent.putExtra("is_community", true);
            return  intent;
        } else
            return null;
    }
}
