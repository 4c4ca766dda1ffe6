/*
 * Builds the feed entry for likes on a comment under an album photo or video: a localized title
 * naming the likers, and an intent to the album content detail screen. Gson fills contentData from
 * the "content_data" key, and getContentData hands that same object to GenericLikeNotification as
 * its GenericLikeContentData.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.GenericLikeNotification;
import com.dalrador.androidnative.core.models.notifications.contentdata.AlbumContentLikeContentData;
import com.dalrador.androidnative.core.models.notifications.contentdata.GenericLikeContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class AlbumContentCommentLikeNotification extends GenericLikeNotification {
    @SerializedName("content_data")
    public AlbumContentLikeContentData contentData;

    @Override
    public String getTitle(Context context) {
        // Returns null instead of a title when the payload is missing, so callers must handle a
        // null title.
        if(contentData != null) {
            return String.format(
                context.getResources().getString(R.string.notification_album_content_comment_like),
                StringUtils.wrapWithBoldTag(contentData.getLikeNames())
            );
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null && contentData.parentContent != null &&
            contentData.parentContent.album != null)
        {
            // -1 stands for "no group" when the parent content does not belong to a group.
            int groupId = contentData.parentContent.group != null ?
                    contentData.parentContent.group.id : -1;
            // The fourth argument is the fixed value -2, where the mention notification passes the
            // comment id. The last argument is true only when the parent content has no author.
            return NavUtils.Base.getAlbumContentDetailActivityIntent(context,
                contentData.parentContent.getId(),
                contentData.parentContent.album.id,
                -2, groupId,
                contentData.parentContent.author == null);
        } else
            return null;
    }

    @Override
    public GenericLikeContentData getContentData() {
        return contentData;
    }
}
