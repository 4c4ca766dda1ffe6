/*
 * Fills a tagged-role notification row from a Post read from "content_data". The title bolds the
 * author's name into a single template, and the message is the post's plain text. The Intent opens
 * the post detail screen with the whole post serialized by Dalrador.mGson. Each method returns
 * null when contentData is absent.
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

public class PostTaggedRoleNotification extends Notification {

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
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_post_tagged_role), StringUtils.wrapWithBoldTag(contentData.getAuthorName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
            // The post goes out as JSON under "data" along with the string flag "false". The
            // detail screen therefore receives the full Post, not an id and group id as in
            // PostFromFollowedNotification.
            intent.putExtra("data", Dalrador.mGson.toJson(contentData));
            intent.putExtra("is_community", String.valueOf(false));

            return intent;
        } else {
            return null;
        }
    }
}
