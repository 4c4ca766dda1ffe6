/*
 * Describes a check-in by someone the user follows. The avatar and title come from the check-in's
 * author and location, and the intent opens the check-in detail screen for that location. Gson
 * fills contentData from "content_data", and the message is always null.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.CheckinContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class CheckinNewFollowedNotification extends Notification {
    @SerializedName("content_data")
    public CheckinContentData contentData;

    @Override
    public String getAvatar() {
        if(contentData != null)
            return contentData.getSmallAuthorAvatar();
        else
            return null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        if(contentData != null) {
            // Chooses the group template only when the check-in has a group. That template takes
            // the group name as a third bold argument, so the resource string and this call must
            // keep the same placeholder count.
            if(contentData.group == null) {
                return String.format(
                        context.getResources().getString(R.string.notification_checkin_new_followed),
                        StringUtils.wrapWithBoldTag(contentData.getAuthorName()),
                        StringUtils.wrapWithBoldTag(contentData.getLocationName())
                );
            } else {
                return String.format(
                    context.getResources().getString(R.string.notification_group_checkin_new_followed),
                    StringUtils.wrapWithBoldTag(contentData.getAuthorName()),
                    StringUtils.wrapWithBoldTag(contentData.getLocationName()),
                    StringUtils.wrapWithBoldTag(contentData.getGroupName())
                );
            }
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        // The location is required because its id, not the check-in's, is what the detail screen
        // receives. A missing location gives no intent even when the title can still be built.
        if(contentData != null && contentData.location != null) {
            // -1 means the check-in is not in a group.
            int groupId = contentData.group != null ? contentData.group.id : -1;
            return NavUtils.Base.getCheckinDetailActivityIntent(context, contentData.location.id,
                    groupId);
        } else
            return null;
    }
}
