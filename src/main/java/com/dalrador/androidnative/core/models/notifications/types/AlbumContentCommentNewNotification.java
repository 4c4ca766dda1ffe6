/*
 * Describes a new comment on an album photo or video. The title names the commenter and the media
 * kind, and the message is the comment preview. The intent opens the album content detail screen
 * with the comment id. Gson fills contentData from "content_data".
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.AlbumContentContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class AlbumContentCommentNewNotification extends Notification {
    @SerializedName("content_data")
    public AlbumContentContentData contentData;

    @Override
    public String getAvatar() {
        return contentData.getSmallAuthorAvatar();
    }

    @Override
    public String getTitle(Context context) {
        // Starts from the photo label and switches only when the parent type equals exactly
        // "video". For example, type "video" gives the video label, while "photo", any other value
        // or a missing parent keeps the photo label.
        String contentType = context.getResources().getString(R.string.content_type_photo);

        if(contentData.parentContent != null && contentData.parentContent.type.equals("video"))
            contentType = context.getResources().getString(R.string.content_type_video);

        return String.format(
                context.getResources().getString(R.string.notification_album_content_comment_new),
                StringUtils.wrapWithBoldTag(contentData.getAuthorName()), contentType);
    }



    @Override
    public String getMessage(Context context) {
        return contentData.getPreviewText();
    }

    @Override
    public Intent getIntent(Context context) {
        // Returns no intent without a parent and its album, since their ids are required
        // arguments.
        if(contentData.parentContent != null && contentData.parentContent.album != null) {
            int groupId = contentData.parentContent.group != null ?
                    contentData.parentContent.group.id : -1;
            // Unlike the like and mention variants, which derive the final flag from the author,
            // this one always passes false.
            return NavUtils.Base.getAlbumContentDetailActivityIntent(context,
                    contentData.parentContent.getId(),
                    contentData.parentContent.album.id, contentData.id, groupId, false);
        } else
            return null;
    }
}
