/*
 * Describes a new comment on a post. The avatar, title and message come from the comment, and the
 * intent opens the post detail activity with the post and comment ids. Gson fills contentData from
 * "content_data", and all four methods return null when it is missing.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.CommentContentData;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class CommentNotification extends Notification {
    @SerializedName("content_data")
    public CommentContentData contentData;

    @Override
    public String getAvatar() {
        if(contentData != null)
            return contentData.getSmallAuthorAvatar();
        else
            return null;
    }

    @Override
    public String getTitle(Context context) {
        if(contentData != null) {
            // Without a group the template takes one argument, the commenter. With a group it
            // takes the group name as a second argument, so the template and the arguments must
            // change together.
            if(contentData.group == null) {
                return String.format(context.getResources().getString(R.string.notification_comment),
                        StringUtils.wrapWithBoldTag(contentData.getAuthorName()));
            } else {
                return String.format(context.getResources().getString(R.string.notification_group_comment),
                        StringUtils.wrapWithBoldTag(contentData.getAuthorName()),
                        StringUtils.wrapWithBoldTag(contentData.getGroupName()));
            }
        } else
            return null;
    }

    @Override
    public String getMessage(Context context) {
        if(contentData != null)
            return contentData.getPreviewText();
        else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null && contentData.parentContent != null) {
            // The group id comes from the comment and defaults to -1.
            int groupId = contentData.group != null ? contentData.group.id : -1;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            // The class name is resolved against the context's package only when the intent is
            // started.
            intent.setComponent(new ComponentName(context,
                    "com.dalrador.androidnative.base.activities.PostDetailActivity"));

            // Uses the same extras as a mention minus "is_community": the post id as "id", the
            // comment id as "child_id", plus "group_id".
            intent.putExtra("id", contentData.parentContent.id);
            intent.putExtra("group_id", groupId);
            intent.putExtra("child_id", contentData.id);
            return  intent;
        } else
            return null;
    }
}
