/*
 * Presents a new live stream in a group: the author's small avatar, the author's display name in
 * bold as the title and the stream title as the message. Tapping builds an intent for the stream
 * viewer with the stream id, the group id and a community flag. Each accessor returns null when
 * contentData is absent.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class GroupStreamNewNotification extends Notification {
    @SerializedName("content_data")
    public Stream contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAuthorAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.title : null;
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_group_stream_new),
                StringUtils.wrapWithBoldTag(contentData.getAuthorDisplayName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // A stream with no group is sent with group_id -1.
            int groupID = contentData.group != null ? contentData.group.id : -1;
            // The community flag is derived from the author alone: true only when the stream has
            // no author.
            boolean isCommunity = contentData.author == null;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"));
            intent.putExtra("id", contentData.id);
            intent.putExtra("group_id", groupID);
            // The value is sent as the string "true" or "false", so the viewer must read
            // is_community as text.
            intent.putExtra("is_community", String.valueOf(isCommunity));

            return intent;
        } else {
            return null;
        }
    }
}
