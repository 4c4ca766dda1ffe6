/*
 * Holds two notification settings for a group, read from the group_broadcast and group_event keys.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.NotificationSetting;
import com.google.gson.annotations.SerializedName;

public class GroupNotificationsResponse {

    @SerializedName("group_broadcast")
    public NotificationSetting groupBroadcast;

    @SerializedName("group_event")
    public NotificationSetting groupEvent;

}
