/*
 * Presents the acceptance of an invite by another member, using that member's small avatar and
 * display name in bold. There is no message line. Tapping opens the member's profile through
 * BrandUtils directly instead of returning an intent, so getIntent always returns null.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.InviteAcceptedContentData;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class InviteAcceptedNotification extends Notification {
    @SerializedName("content_data")
    public InviteAcceptedContentData contentData;

    @Override
    public String getAvatar() {
        // The avatar, title and profile launch all need both the content data and its membership.
        return contentData != null && contentData.membership != null ? contentData.membership.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null && contentData.membership != null ? String.format(context.getResources().getString(R.string.notification_invite_accepted),
                StringUtils.wrapWithBoldTag(contentData.membership.displayName)) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null && contentData.membership != null) {
            // The profile is opened from the whole membership object, as a side effect of each
            // call.
            BrandUtils.openProfile(context, contentData.membership);
        }

        return null;
    }
}
