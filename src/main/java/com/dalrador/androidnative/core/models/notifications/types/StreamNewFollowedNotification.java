/*
 * Fills a new-stream notification row from a Stream read from "content_data". The message is the
 * stream title, and the title template depends on whether the stream has a group. The Intent opens
 * StreamViewerActivity with the stream id, a group id and a community flag derived from the author
 * field. Every method returns null when contentData is absent.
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

public class StreamNewFollowedNotification extends Notification {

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
        if (contentData != null) {
            // Without a group, the template gets the bolded author display name. With a group, it
            // gets two arguments, the author and then the bolded group display name.
            if (contentData.group == null) {
                return String.format(context.getResources().getString(R.string.notification_stream_new_followed), StringUtils.wrapWithBoldTag(contentData.getAuthorDisplayName()));
            } else {
                return String.format(context.getResources().getString(R.string.notification_stream_new_followed_group), StringUtils.wrapWithBoldTag(contentData.getAuthorDisplayName()), StringUtils.wrapWithBoldTag(contentData.group.displayName));
            }
        } else {
            return null;
        }
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // A stream with no group sends -1 as group_id.
            int groupId = contentData.group != null ? contentData.group.id : -1;
            // A stream with no author counts as a community stream. For example, author null gives
            // isCommunity true, which goes out below as the string "true".
            boolean isCommunity = contentData.author == null;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"));
            intent.putExtra("id", contentData.id);
            intent.putExtra("group_id", groupId);
            // The flag is sent as a String, as the post notifications do, so the viewer must read
            // is_community as text.
            intent.putExtra("is_community", String.valueOf(isCommunity));

            return intent;
        } else {
            return null;
        }
    }
}
