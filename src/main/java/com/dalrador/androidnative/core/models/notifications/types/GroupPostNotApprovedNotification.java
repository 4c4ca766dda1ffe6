/*
 * Presents a notice that a post in a group was not approved. It shows the group's small avatar,
 * the group name in bold as the title and the post's plain text as the message. It gives no tap
 * target.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class GroupPostNotApprovedNotification extends Notification {
    @SerializedName("content_data")
    public Post contentData;

    @Override
    public String getAvatar() {
        // The avatar and title need the post's group, while the message needs only the post.
        return contentData != null && contentData.group != null ? contentData.group.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.getPlainText() : null;
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null && contentData.group != null ? String.format(context.getResources().getString(R.string.notification_group_post_not_approved),
                StringUtils.wrapWithBoldTag(contentData.group.displayName)) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        // Tapping leads nowhere: getIntent always returns null and starts nothing.
        return null;
    }
}
