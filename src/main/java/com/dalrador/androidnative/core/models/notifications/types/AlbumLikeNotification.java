/*
 * Describes likes on a whole album. The title names the likers and the album, and the intent opens
 * the album detail screen. Gson fills contentData from "content_data", and getContentData passes
 * it to GenericLikeNotification.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.GenericLikeNotification;
import com.dalrador.androidnative.core.models.notifications.contentdata.AlbumLikeContentData;
import com.dalrador.androidnative.core.models.notifications.contentdata.GenericLikeContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class AlbumLikeNotification extends GenericLikeNotification {
    @SerializedName("content_data")
    public AlbumLikeContentData contentData;

    @Override
    public String getTitle(Context context) {
        // Both the title and the intent need parentContent, the liked album; without it they
        // return null.
        if(contentData != null && contentData.parentContent != null) {
            return String.format(context.getResources().getString(R.string.notification_album_like),
                    StringUtils.wrapWithBoldTag(contentData.getLikeNames()),
                    StringUtils.wrapWithBoldTag(contentData.parentContent.name));
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null && contentData.parentContent != null) {
            // The group id falls back to -1 when the album belongs to no group.
            int groupId = contentData.parentContent.group != null ?
                    contentData.parentContent.group.id : -1;
            // Passes the album's own id; the last flag is true only when the album has no author.
            return NavUtils.Base.getAlbumDetailActivityIntent(context, contentData.parentContent.id,
                    groupId, contentData.parentContent.author == null);
        } else
            return null;
    }

    @Override
    public GenericLikeContentData getContentData() {
        return contentData;
    }
}
