/*
 * Presents a new reply in a followed discussion: the reply author's avatar and name, with the
 * reply text as the message. Unlike most types here, getIntent starts the replies screen itself
 * and always returns null, so callers never get an intent to launch for this type. The screen
 * starts only when contentData is present and the forums module is loaded; otherwise tapping does
 * nothing.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.DiscussionReplyContentData;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class DiscussionFollowedReplyNewNotification extends Notification {
    @SerializedName("content_data")
    public DiscussionReplyContentData contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAuthorAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.text : null;
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_discussion_followed_reply_new),
                StringUtils.wrapWithBoldTag(contentData.getAuthorName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        // Opens the replies screen directly; no intent is handed back
        if (contentData != null && ModuleUtils.isModuleLoaded(context, ModuleTypes.FORUMS)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"));
            // child_id is the reply's own id. The ids of the parent thread are added only when
            // both the parent content and its forum are known.
            intent.putExtra("child_id", contentData.id);

            if (contentData.parentContent != null && contentData.parentContent.forum != null) {
                // parent_id carries the forum id and id carries the parent discussion id. If
                // either link is missing, neither extra is set and the screen gets only child_id.
                intent.putExtra("parent_id", contentData.parentContent.forum.id);
                intent.putExtra("id", contentData.parentContent.id);
            }

            // The launch happens as a side effect of this getter, once for each call.
            context.startActivity(intent);
        }

        return null;
    }
}
