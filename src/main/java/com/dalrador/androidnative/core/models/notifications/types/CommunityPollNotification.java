/*
 * Presents a notification whose content_data is a poll: the community's avatar and display name
 * frame the title, the poll question is the message, and tapping leads to the poll's detail
 * screen. Each accessor checks contentData first and returns null when the payload is absent, so
 * callers must handle null for every value.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class CommunityPollNotification extends Notification {
    /**
     * Gson fills this from the content_data key; it stays null when the JSON has no such object.
     */
    @SerializedName("content_data")
    public Poll contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? Dalrador.getCommunityAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return contentData != null ? contentData.question : null;
    }

    @Override
    public String getTitle(Context context) {
        // The community display name is wrapped in a bold tag before being placed into the format
        // string.
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_community_poll),
                StringUtils.wrapWithBoldTag(Dalrador.getCommunityDisplayName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        return contentData != null ? NavUtils.Base.getPollDetailActivityIntent(context, contentData) : null;
    }
}
