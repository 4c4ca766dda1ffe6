/*
 * Presents a pinned community post. The avatar and title come from the community itself, so they
 * are returned even when the payload is missing. The message and the tap target depend on the
 * post. The tap target names the detail screen by a class string, and the whole post travels in
 * the intent as JSON.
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

public class CommunityPostNotification extends Notification {
    @SerializedName("content_data")
    public Post contentData;

    @Override
    public String getAvatar() {
        return Dalrador.getCommunityAvatar();
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.getPlainText() : null;
    }

    @Override
    public String getTitle(Context context) {
        // Unlike the message and the intent, the title is built without looking at contentData, so
        // it is never null here.
        return String.format(context.getResources().getString(R.string.notification_community_pinned_post),
                StringUtils.wrapWithBoldTag(Dalrador.getCommunityDisplayName()));
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The component is given as a string, so a wrong or absent class only shows up when
            // the intent is started.
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.PostDetailActivity"));
            // The shared Gson instance turns the post into a JSON string under "data", from which
            // the detail screen can rebuild it.
            intent.putExtra("data", Dalrador.mGson.toJson(contentData));

            return intent;
        } else {
            return null;
        }
    }
}
