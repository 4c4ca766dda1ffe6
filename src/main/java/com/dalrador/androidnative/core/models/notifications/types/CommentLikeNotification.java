/*
 * Describes likes on a comment in a post. The title names the likers, and the intent opens the
 * post detail activity by class name with the comment and post ids. Gson fills contentData from
 * "content_data", and the message is always null.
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

public class CommentLikeNotification extends Notification {
    @SerializedName("content_data")
    public PostLikeContentData contentData;

    @Override
    public String getAvatar() {
        if(contentData != null)
            return contentData.getSmallAuthorAvatar();
        else
            return null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        if(contentData != null) {
            return String.format(context.getResources().getString(R.string.notification_comment_like),
                    StringUtils.wrapWithBoldTag(contentData.getLikeNames()));
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        // The parent post is required, since its id and group fill the extras.
        if(contentData != null && contentData.parentContent != null) {
            // Here the group is taken from the parent post, and is -1 when there is no group.
            int groupId = contentData.parentContent.group != null ?
                    contentData.parentContent.group.id : -1;
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            // The activity is named by a string, so renaming that class is not caught at compile
            // time and only fails when the intent is started. The package comes from context.
            intent.setComponent(new ComponentName(context,
                    "com.dalrador.androidnative.base.activities.PostDetailActivity"));

            // Here "id" holds the liked comment and "parent_id" holds the post. In
            // CommentNotification, by contrast, "id" is the post and the comment goes in
            // "child_id".
            intent.putExtra("id", contentData.id);
            intent.putExtra("parent_id", contentData.parentContent.id);
            intent.putExtra("group_id", groupId);
            return  intent;
        } else
            return null;
    }

}
