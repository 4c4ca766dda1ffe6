/*
 * Describes a mention of the user in a post comment. The avatar, title and preview message come
 * from the comment, and the intent opens the post detail activity pointed at that comment. Gson
 * fills contentData from "content_data", and each method returns null when it is absent.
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

public class CommentMentionedNotification extends Notification {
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
    public String getMessage(Context context) {
        if(contentData != null)
            return contentData.getPreviewText();
        else
            return null;
    }

    @Override
    public String getTitle(Context context) {
        if(contentData != null) {
            // A group switches to the group template, which adds the group's display name as a
            // second bold argument.
            if(contentData.group == null) {
                return String.format(
                    context.getResources().getString(R.string.notification_comment_mentioned),
                    StringUtils.wrapWithBoldTag(contentData.getAuthorName())
                );
            } else {
                return String.format(
                    context.getResources().getString(R.string.notification_group_comment_mentioned),
                    StringUtils.wrapWithBoldTag(contentData.getAuthorName()),
                    StringUtils.wrapWithBoldTag(contentData.group.displayName)
                );
            }
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null && contentData.parentContent != null) {
            // The group is read from the comment itself, not from its parent, and is -1 when there
            // is none.
            int groupId = contentData.group != null ? contentData.group.id : -1;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            // The target activity is resolved by class name in the context's package, at launch
            // time.
            intent.setComponent(new ComponentName(context,
                    "com.dalrador.androidnative.base.activities.PostDetailActivity"));

            // The post id goes in "id" and the mentioned comment in "child_id".
            intent.putExtra("child_id", contentData.id);
            intent.putExtra("id", contentData.parentContent.id);
            intent.putExtra("group_id", groupId);
            // The flag is stored as the String "false", not a boolean, so the receiver has to read
            // it with getStringExtra. CommunityEventNotification puts a real boolean under the
            // same key.
            intent.putExtra("is_community", String.valueOf(false));
            return  intent;
        } else
            return null;
    }
}
