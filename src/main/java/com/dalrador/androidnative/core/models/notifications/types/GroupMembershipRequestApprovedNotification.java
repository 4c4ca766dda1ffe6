/*
 * Presents the approval of a request to join a group, using the avatar and group name from the
 * content data. Tapping leads to a subscription choice screen when the group's membership requires
 * payment, and to the group's detail screen otherwise. There is no message line. The avatar, title
 * and intent are null when contentData is absent.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.notifications.contentdata.GroupMembershipRequestApprovedContentData;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class GroupMembershipRequestApprovedNotification extends Notification {
    @SerializedName("content_data")
    public GroupMembershipRequestApprovedContentData contentData;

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
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_group_membership_request_approved),
                StringUtils.wrapWithBoldTag(contentData.getAssociatedGroupName())) : null;
    }

    @Override
    public Intent getIntent(Context context) {
        if (contentData != null) {
            // All three links must be present and isPaymentRequired must be true to choose the
            // subscription screen. Any missing link falls through to the group detail branch.
            if (contentData.associatedGroup != null && contentData.associatedGroup.membership != null && contentData.associatedGroup.membership.isPaymentRequired) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.core.activities.SubscriptionSelectActivity"));
                // The associated group goes as JSON under "data" for the subscription screen.
                intent.putExtra("data", Dalrador.mGson.toJson(contentData.associatedGroup));

                return intent;
            } else {
                // This branch is also reached when associatedGroup is null, and then null is
                // passed to NavUtils.
                return NavUtils.Base.getGroupDetailActivityIntent(context, contentData.associatedGroup);
            }
        } else {
            return null;
        }
    }
}
