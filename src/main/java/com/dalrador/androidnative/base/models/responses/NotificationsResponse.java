/*
 * Paginated notifications read from data. The annotation only repeats the field name, so renaming
 * the field keeps the key.
 */
package com.dalrador.androidnative.base.models.responses;

import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;
import com.google.gson.annotations.SerializedName;

public class NotificationsResponse extends BasePaginatedResponse {

    @SerializedName("data")
    public Notification[] data;

}
