/*
 * Builds a post-like notification row from PostLikeContentData read from "content_data". The
 * avatar and preview text come from the content data itself, and the title bolds the like names
 * into one template. The Intent opens the detail screen of the post held in parentContent, not of
 * the content data's own id. Each accessor returns null when contentData is missing.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.PostLikeContentData;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class PostLikeNotification extends Notification {

    @SerializedName("content_data")
    public PostLikeContentData contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAuthorAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.getPreviewText() : null;
    }

    @Override
    public String getTitle(Context context) {
        // getLikeNames yields one string, so the template takes a single argument whether one or
        // several names are listed.
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_post_like), StringUtils.wrapWithBoldTag(contentData.getLikeNames())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        // Both levels are needed because the id and group come from parentContent; if either is
        // null, no Intent is built and the caller gets null.
        if (contentData != null && contentData.parentContent != null) {
            int groupId = contentData.parentContent.group != null ? contentData.parentContent.group.id : -1;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
            intent.putExtra("id", contentData.parentContent.id);
            intent.putExtra("group_id", groupId);
            intent.putExtra("is_community", String.valueOf(false));

            return intent;
        } else {
            return null;
        }
    }
}
