/*
 * Fills a reply-mention notification row from DiscussionReplyContentData read from "content_data".
 * The avatar, the raw reply text and a title with the bolded author name come straight from the
 * content data. getIntent never hands an Intent back: when the forums module is loaded, it starts
 * DiscussionRepliesActivity itself and then returns null.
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

public class ReplyMentionedNotification extends Notification {

    @SerializedName("content_data")
    public DiscussionReplyContentData contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAuthorAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        // The message is the reply's text field as stored, not a plain-text conversion as in the
        // post notifications.
        return contentData != null ? contentData.text : null;
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_reply_mentioned), StringUtils.wrapWithBoldTag(contentData.getAuthorName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // When the forums module is not loaded, nothing is started and the method falls
            // through to null.
            if (ModuleUtils.isModuleLoaded(context, ModuleTypes.FORUMS)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"));
                intent.putExtra("child_id", contentData.id);
                // child_id, the reply's own id, is sent whenever an Intent is built. parent_id,
                // the forum id, and id, the parentContent id, are added only when parentContent
                // and its forum both exist.
                if (contentData.parentContent != null && contentData.parentContent.forum != null) {
                    intent.putExtra("parent_id", contentData.parentContent.forum.id);
                    intent.putExtra("id", contentData.parentContent.id);
                }


                // The activity is launched here, inside the getter, so each call with loaded
                // forums opens the screen once.
                context.startActivity(intent);
            }
        }

        // Every path returns null, so a caller gets no Intent from this type, whether or not a
        // screen was started.
        return null;
    }
}
