/*
 * Fills a notification row from a Post that Gson reads from the "content_data" key. It supplies
 * the author's small avatar, the post's plain text, a title with the bolded author name and an
 * Intent that opens the post detail screen. Each accessor checks contentData first and returns
 * null when it is absent.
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

public class PostFromFollowedNotification extends Notification {

    /**
     * Filled only by Gson; when the payload has no "content_data" this stays null, so every method
     * below has its null branch.
     */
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
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_post_from_followed), StringUtils.wrapWithBoldTag(contentData.getAuthorName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // A post outside any group sends -1 as group_id, so the detail screen always gets an
            // int extra.
            int groupId = contentData.group != null ? contentData.group.id : -1;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
            intent.putExtra("id", contentData.id);
            intent.putExtra("group_id", groupId);
            // The flag goes out as the string "false", not a boolean extra, so the reader must
            // fetch it as a String.
            intent.putExtra("is_community", String.valueOf(false));

            return intent;
        } else {
            return null;
        }
    }
}
