/*
 * Presents a new request to join a group. It shows the avatar from the content data and a title
 * that names the requesting author and the group, both in bold. Tapping leads to the group's
 * detail screen. There is no message line, and every other accessor is null without contentData.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.GroupMembershipRequestNewContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class GroupMembershipRequestNewNotification extends Notification {
    @SerializedName("content_data")
    public GroupMembershipRequestNewContentData contentData;

    @Override
    public String getAvatar() {
        return contentData != null ? contentData.getSmallAvatar() : null;
    }

    @Override
    public String getMessage(Context context) {
        return null;
    }

    @Override
    public String getTitle(Context context) {
        // The two format arguments come in order: the requester's name, then the group's name.
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_group_membership_request_new),
                StringUtils.wrapWithBoldTag(contentData.getAuthorName()), StringUtils.wrapWithBoldTag(contentData.getAssociatedGroupName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        // associatedGroup is passed as it is, without a null check of its own.
        return contentData != null ? NavUtils.Base.getGroupDetailActivityIntent(context, contentData.associatedGroup) : null;
    }
}
