/*
 * Describes a new album photo or video posted by someone the user follows, with contentData read
 * by Gson as a Post. Both the title and the intent read the first media entry as an AlbumMedia.
 * The title names the author and the media (plus the group when there is one), and the intent
 * opens the detail screen for that media's id. When the first entry is not an AlbumMedia, each of
 * these calls reports the error with the serialized post through RavenUtils and returns null. The
 * message is always null.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.AlbumMedia;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AlbumContentNewFollowedNotification extends Notification {
    @SerializedName("content_data")
    public Post contentData;

    @Override
    public String getAvatar() {
        if(contentData != null)
            return contentData.getSmallAuthorAvatar();
        else
            return null;
    }

    @Override
    public String getTitle(Context context) {
        // Requires at least one media entry; an empty array returns null without reporting
        // anything.
        if(contentData != null && contentData.media != null && contentData.media.length != 0) {
            try {
                // Only the first entry is used, and any further media are ignored.
                AlbumMedia media = (AlbumMedia) contentData.media[0];

                // Picks the template by group. Without a group it takes two arguments; with a
                // group it takes a third bold argument for the group's display name.
                if(contentData.group == null) {
                    return String.format(
                            context.getResources().getString(
                                    R.string.notification_album_content_new_followed),
                            StringUtils.wrapWithBoldTag(contentData.getAuthorName()),
                            StringUtils.wrapWithBoldTag(media.name)
                    );
                } else {
                    return String.format(
                            context.getResources().getString(
                                    R.string.notification_group_album_content_new_followed),
                            StringUtils.wrapWithBoldTag(contentData.getAuthorName()),
                            StringUtils.wrapWithBoldTag(media.name),
                            StringUtils.wrapWithBoldTag(contentData.group.displayName)
                    );
                }
            } catch (ClassCastException e) {
                // Attaches the whole post as JSON under the "post" tag, so the report shows the
                // payload that failed the cast. The method then falls through to return null.
                HashMap<String, String> tags = new HashMap<>();
                tags.put("post", Dalrador.mGson.toJson(contentData));
                RavenUtils.reportError(new Exception(
                        "There was an error casting the media content as an AlbumMedia"), tags);
            }
        }

        return null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public Intent getIntent(Context context) {
        if(contentData != null && contentData.media != null && contentData.media.length != 0) {
            try {
                AlbumMedia media = (AlbumMedia) contentData.media[0];
                // The group id is -1 when the post has no group. The media's id, not the post's,
                // selects the album.
                int groupId = contentData.group != null ? contentData.group.id : -1;
                return NavUtils.Base.getAlbumDetailActivityIntent(context, media.id, groupId,
                    false);
            } catch (ClassCastException e) {
                HashMap<String, String> tags = new HashMap<>();
                tags.put("post", Dalrador.mGson.toJson(contentData));
                // Same report as in getTitle, so one bad payload can be reported once for each
                // call of either method.
                RavenUtils.reportError(new Exception(
                        "There was an error casting the media content as an AlbumMedia"), tags);
            }
        }

        return null;
    }
}
