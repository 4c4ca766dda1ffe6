/*
 * Opens the screen for a tapped push notification. It parses the JSON that MyFcmListenerService
 * put in the "data" extra, then starts either the content intent or a login intent built by
 * PushUtils.
 */
package com.dalrador.androidnative.core.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.PushNotificationContent;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PushUtils;

public class PushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent;
        PushNotificationContent data;

        DLog.i("onReceive for a push notification intent.");

        data = Dalrador.mGson.fromJson(intent.getStringExtra("data"), PushNotificationContent.class);

        if (data == null || data.data == null)
          return;

        // A push for a community other than the current one always goes through login.
        if (Dalrador.getCommunityId() != Integer.parseInt(data.data.communityId)) {
            launchIntent = PushUtils.getLoginIntent(Dalrador.getAppContext(), data);
        } else {
            // Within the same community this is true unless both the membership id and the
            // community id are -1. For example, membership -1 with community 5 still opens the
            // content directly.
            if (Dalrador.getMembershipId() != -1 || (Dalrador.getMembershipId() == -1 && Dalrador.getCommunityId() != -1)) {
                launchIntent = PushUtils.getIntent(Dalrador.getAppContext(), data);
            } else {
                launchIntent = PushUtils.getLoginIntent(Dalrador.getAppContext(), data);
            }
        }
        Dalrador.getAppContext().startActivity(launchIntent);
    }

}
