/*
 * Fills a notification row for an expired raffle claim from a StoreItem read from "content_data".
 * The title bolds the item name, and the Intent comes from NavUtils.Store for that item's detail
 * screen. The avatar is a fixed store drawable.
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

public class StoreRaffleClaimExpiredNotification extends Notification {

    @SerializedName("content_data")
    public StoreItem contentData;

    @Override
    public String getMessage(Context context) {
        // No message is shown for this type; null comes back even when contentData is present.
        return null;
    }

    @Override
    public String getTitle(Context context) {
        return contentData != null ? String.format(context.getResources().getString(R.string.notification_store_raffle_claim_expired_title), StringUtils.wrapWithBoldTag(contentData.name)) : null;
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
