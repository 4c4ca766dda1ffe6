/*
 * Describes new album content posted by the community. The title pairs the community display name
 * with the album name, and the intent opens that album's detail screen. The message is always
 * null.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

/**
 * New album content posted by the community itself; avatar and display name come from the global
 * Dalrador community values, not the payload.
 */
public class CommunityAlbumContentNewNotification extends Notification {
    @SerializedName("content_data")
    public Album contentData;

    @Override
    public String getAvatar() {
        // Returned even when contentData is null, since it does not read the payload.
        return Dalrador.getCommunityAvatar();
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        // The album name needs the payload; without it no title is built.
        if(contentData != null) {
            return String.format(
                    context.getResources().getString(R.string.notification_community_album_content_new),
                    StringUtils.wrapWithBoldTag(Dalrador.getCommunityDisplayName()),
                    StringUtils.wrapWithBoldTag(contentData.name)
            );
        } else
            return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null) {
            // Uses the overload without a group id and passes true for the final flag.
            return NavUtils.Base.getAlbumDetailActivityIntent(context, contentData.id, true);
        } else
            return null;
    }
}
