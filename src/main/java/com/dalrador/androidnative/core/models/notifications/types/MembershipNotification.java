/*
 * Presents a new follower, using their small avatar and their display name in bold. There is no
 * message line. Like the invite notification, getIntent opens the profile itself and always
 * returns null.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class MembershipNotification extends Notification {
    @SerializedName("content_data")
    public Membership contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        // The follower's display name fills the single bold slot of the format string.
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_follower_new),
                StringUtils.wrapWithBoldTag(contentData.displayName)) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // Here the profile is opened by the membership id rather than by the object.
            BrandUtils.openProfile(context, contentData.id);
        }

        return null;
    }
}
