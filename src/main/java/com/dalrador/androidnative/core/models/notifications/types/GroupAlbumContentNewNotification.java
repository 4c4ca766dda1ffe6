/*
 * Presents new content added to a group album and identifies it through the album's group. It
 * shows the group's small avatar and a title that names the group and the album. The avatar, title
 * and intent all need both the album and its group. There is no message line.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class GroupAlbumContentNewNotification extends Notification {
    @SerializedName("content_data")
    public Album contentData;

    @Override
    public String getAvatar() {
        return contentData != null && contentData.group != null? contentData.group.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        // The format arguments are the group's display name, then the album name, each wrapped in
        // bold.
        return contentData != null && contentData.group != null ? String.format(context.getResources().getString(R.string.notification_group_album_content_new),
                StringUtils.wrapWithBoldTag(contentData.group.displayName), StringUtils.wrapWithBoldTag(contentData.name)) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        // Navigation goes through NavUtils with the album id and the group id; the last argument
        // is passed as false.
        return contentData != null && contentData.group != null ? NavUtils.Base.getAlbumDetailActivityIntent(context, contentData.id,
                contentData.group.id, false) : null;
    }
}
