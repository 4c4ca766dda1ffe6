/*
 * Fills a notification row for a won raffle from a StoreItem read from "content_data". The title
 * bolds the item name, the message is a fixed resource string, and the Intent opens the item's
 * detail screen through NavUtils.Store. The avatar is a constant store drawable.
 */
package com.dalrador.androidnative.core.models.notifications.types;

import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class StoreRaffleWonNotification extends Notification {

    @SerializedName("content_data")
    public StoreItem contentData;

    @Override
    public String getMessage(Context context) {
        // The message is independent of contentData, so it is returned even when the title and
        // Intent are null.
        return context.getResources().getString(R.string.notification_store_raffle_won_message);
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_store_raffle_won_title), StringUtils.wrapWithBoldTag(contentData.name)) : null;
    }


    @Override
    public Intent getIntent(Context context) {
        return contentData != null ? NavUtils.Store.getStoreItemDetailActivityIntent(context, contentData) : null;
    }

    @Override
    public Integer getAvatar() {
        return R.drawable.store_o_24dp;
    }
}
