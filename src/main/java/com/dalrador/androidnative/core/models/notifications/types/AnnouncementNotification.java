/*
 * Describes an announcement. The avatar and title come from the announcement's author, the message
 * is the announcement's title, and the intent opens the announcement detail screen. Gson fills
 * contentData from "content_data", and every method returns null when it is absent.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class AnnouncementNotification extends Notification {
    @SerializedName("content_data")
    public Announcement contentData;

    @Override
    public String getAvatar() {
        if(contentData != null)
            return contentData.getSmallAuthorAvatar();
        else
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
            // Both branches format the same broadcast template with only the author's display
            // name, so group membership does not change the title text.
            if(contentData.group == null) {
                return String.format(context.getResources().getString(R.string.notification_broadcast),
                        StringUtils.wrapWithBoldTag(contentData.getAuthorDisplayName()));
            } else {
                return String.format(context.getResources().getString(R.string.notification_broadcast),
                        StringUtils.wrapWithBoldTag(contentData.getAuthorDisplayName()));
            }
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null) {
            // Passes the announcement id and the group id, which is -1 when there is no group.
            int groupId = contentData.group != null ? contentData.group.id : -1;
            return NavUtils.Base.getAnnouncementDetailActivityIntent(context, contentData.id, groupId);
        } else
            return null;
    }
}
