/*
 * Fills a post-mention notification row from a Post read from "content_data". The title picks one
 * of two string templates depending on whether the post has a group. The Intent opens the post
 * detail screen with the post id, a group id and the string flag "false" for is_community. Every
 * method returns null when contentData is absent.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class PostMentionedNotification extends Notification {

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
            // Without a group, the template gets one argument, the bolded author name. The group
            // template gets two, the author first and then the group's display name, so each
            // resource string needs matching placeholders.
            if (contentData.group == null) {
                return String.format(context.getResources().getString(R.string.notification_post_mentioned), StringUtils.wrapWithBoldTag(contentData.getAuthorName()));
            } else {
                return String.format(context.getResources().getString(R.string.notification_group_post_mentioned), StringUtils.wrapWithBoldTag(contentData.getAuthorName()), StringUtils.wrapWithBoldTag(contentData.group.displayName));
            }
        } else {
            return null;
        }
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // A post outside any group sends -1 as group_id, the same as the other id-based post
            // notifications.
            int groupId = contentData.group != null ? contentData.group.id : -1;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
            intent.putExtra("id", contentData.id);
            intent.putExtra("group_id", groupId);
            intent.putExtra("is_community", String.valueOf(false));

            return intent;
        } else {
            return null;
        }
    }
}
