/*
 * Fills a shared-post notification row from a Post read from "content_data". The title uses one
 * template, filled with either the bolded author name or, for a post in a group, the group's
 * display name. The Intent carries the whole post as JSON instead of ids. All methods return null
 * when contentData is missing.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class PostSharedNotification extends Notification {

    @SerializedName("content_data")
    public Post contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAuthorAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.getPlainText() : null;
    }

    @Override
    public String getTitle(Context context) {
        if (contentData != null) {
            // The branch depends only on whether group is null; the template resource is the same
            // in both branches.
            if (contentData.group == null) {
                return String.format(context.getResources().getString(R.string.notification_post_shared), StringUtils.wrapWithBoldTag(contentData.getAuthorName()));
            } else {
                // The group's display name fills the single slot that holds the author name for
                // posts outside a group, so the author is not named here.
                return String.format(context.getResources().getString(R.string.notification_post_shared), StringUtils.wrapWithBoldTag(contentData.group.displayName));
            }
        } else {
            return null;
        }
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Unlike PostMentionedNotification, no is_community extra is added, so the detail
            // screen gets only the JSON.
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
            // The whole post is sent as JSON under "data" with no id or group_id extras, so Post
            // must serialize through Dalrador.mGson in a form the detail screen can read back.
            intent.putExtra("data", Dalrador.mGson.toJson(contentData));

            return intent;
        } else {
            return null;
        }
    }
}
