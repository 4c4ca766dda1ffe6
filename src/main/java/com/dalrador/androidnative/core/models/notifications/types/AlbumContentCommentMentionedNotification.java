/*
 * Describes a mention of the user in a comment on album content. The avatar and title come from
 * the comment author, and the message is the comment preview. The intent opens the album content
 * detail screen together with the comment's id. Gson fills contentData from "content_data".
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.AlbumContentCommentContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class AlbumContentCommentMentionedNotification extends Notification {
    @SerializedName("content_data")
    public AlbumContentCommentContentData contentData;

    @Override
    public String getAvatar() {
        return contentData.getSmallAuthorAvatar();
    }

    @Override
    public String getTitle(Context context) {
        return String.format(
            context.getResources().getString(R.string.notification_album_content_comment_mentioned),
            StringUtils.wrapWithBoldTag(contentData.getAuthorName())
        );
    }

    @Override
    public String getMessage(Context context) {
        return contentData.getPreviewText();
    }

    @Override
    public Intent getIntent(Context context) {
        // Both the parent content and its album are required, because their ids become the
        // screen's content and album arguments. Without them no intent is produced.
        if(contentData != null && contentData.parentContent != null
                && contentData.parentContent.album != null)
        {
            int groupId = contentData.parentContent.group != null ?
                    contentData.parentContent.group.id : -1;
            // Passes the comment's own id, so the detail screen receives the comment that
            // triggered the mention. The final flag is true when the parent has no author.
            return NavUtils.Base.getAlbumContentDetailActivityIntent(context,
                contentData.parentContent.getId(),
                contentData.parentContent.album.id,
                contentData.id, groupId, contentData.parentContent.author == null);
        } else
            return null;
    }
}
