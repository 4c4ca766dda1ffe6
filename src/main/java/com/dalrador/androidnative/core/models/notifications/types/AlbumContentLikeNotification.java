/*
 * Describes likes on an album photo or video. The title lists the likers and the parent's type,
 * and the intent opens that content's detail screen. Gson fills contentData from "content_data",
 * and getContentData hands the same object to GenericLikeNotification.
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

public class AlbumContentLikeNotification extends GenericLikeNotification {
    @SerializedName("content_data")
    public AlbumContentLikeContentData contentData;

    @Override
    public String getTitle(Context context) {
        // The parent is required here because its type fills the second placeholder of the title
        // string.
        if(contentData != null && contentData.parentContent != null) {
            // The type string is inserted exactly as received in the payload, not mapped to a
            // localized label the way the comment-new notification does it.
            return String.format(
                    context.getResources().getString(R.string.notification_album_content_like),
                    StringUtils.wrapWithBoldTag(contentData.getLikeNames()),
                    contentData.parentContent.type);
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null && contentData.parentContent != null &&
                contentData.parentContent.album != null)
        {
            int groupId = contentData.parentContent.group != null ?
                    contentData.parentContent.group.id : -1;
            // Uses the overload that takes no comment id. The group id is -1 when there is no
            // group, and the flag is true when the parent has no author.
            return NavUtils.Base.getAlbumContentDetailActivityIntent(context,
                    contentData.parentContent.getId(),
                    contentData.parentContent.album.id,
                    groupId, contentData.parentContent.author == null);
        } else
            return null;
    }

    @Override
    public GenericLikeContentData getContentData() {
        return contentData;
    }
}
