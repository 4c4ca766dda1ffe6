/*
 * Turns incoming Firebase data messages into local notifications, and restarts device registration
 * when the Firebase token changes. onMessageReceived hands the data map to sendNotification. That
 * method parses the JSON under "custom" into PushNotificationContent, drops types PushUtils cannot
 * open, and posts a notification whose tap broadcasts the serialized content to
 * PushNotificationReceiver. onNewToken checks Google Play services through checkPlayServices and,
 * when a membership and community are set, starts RegistrationIntentService.
 */
package com.dalrador.androidnative.core.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.enums.PushTypes;
import com.dalrador.androidnative.core.models.PushNotificationContent;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PushUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * One channel id is shared by every notification posted here; on Android 8.0 and later the
     * channel is created under this id before each notify.
     */
    private static final String CHANNEL_ID = "DalradorDefaultChannel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage.getData());
    }

    /**
     * Request code passed to the Play services error dialog; nothing in this class reads a result
     * for it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 0;

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        DLog.d("Refreshed token: " + FirebaseInstanceId.getInstance().getToken());

        // The activity serves only as the host for Play services error dialogs.
        Activity activity = ContextUtils.findActivity(getBaseContext());

        // The intent carries no platform extra, so RegistrationIntentService falls back to the
        // onesignal platform. Registration is skipped while there is no membership or the
        // community id is -1.
        if (checkPlayServices(activity) && Dalrador.getMembership() != null && Dalrador.getCommunityId() != -1) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    private void sendNotification(Map<String, String> data) {
        PushNotificationContent pushNotificationData = null;

        // A message without a "custom" payload cannot be shown, so it is reported with its "alert"
        // value (when the map exists) and dropped.
        if( data == null || data.get("custom") == null ) {
            HashMap<String, String> extraInfo = new HashMap<>();

            if (data != null) {
                extraInfo.put("alert", data.get("alert"));
            }

            RavenUtils.reportError(new Exception("Unable to retrieve contents of push notification"), extraInfo);
            return;
        }

        pushNotificationData = Dalrador.mGson.fromJson(data.get("custom"), PushNotificationContent.class);
        if (pushNotificationData != null && pushNotificationData.data != null) {
            // dont send notification if its not a recognized type
            PushNotificationContent content = pushNotificationData;
            // A null intent from PushUtils.getIntent means the type has no screen to open.
            // Favorite upload file and group file pushes stop here without a report, and any other
            // such type is reported before returning.
            if (PushUtils.getIntent(getApplicationContext(), content) == null) {
                String type = content.data.type != null ? content.data.type : "";
                if (type.equals(PushTypes.favorite_upload_file.toString()) || type.equals(PushTypes.group_file.toString())) {
                } else {
                    // stop notification creation here
                    RavenUtils.reportError(new Exception("Attempted to create pendingIntent for unhandled push type: " + type), null);

                }
                return;
            }

            // Request code for the PendingIntent. It is the numeric push id when content.data.id
            // parses, so "42" gives 42, and a random int otherwise. With FLAG_UPDATE_CURRENT, two
            // pushes with the same id share one PendingIntent, and the later push's extras replace
            // the earlier ones.
            int dalradorId = new Random().nextInt();
            try {
                dalradorId = Integer.parseInt(content.data.id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Intent broadcastIntent = new Intent();
            broadcastIntent.setClass(getApplicationContext(), PushNotificationReceiver.class);
            // PushNotificationReceiver parses this JSON back into PushNotificationContent, so the
            // key "data" must match on both sides.
            broadcastIntent.putExtra("data", Dalrador.mGson.toJson(content));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), dalradorId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);



            // Used for both the group key and the notify id below, so each notification gets its
            // own random id and is posted alongside earlier ones rather than replacing them.
            Random random = new Random();

            int smallIconId = R.drawable.notification_icon;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(content.data.title)
                    .setContentText(content.data.alert)
                    .setSmallIcon(smallIconId)
                    .setColor(getResources().getColor(R.color.primary_500))
                    .setAutoCancel(true)
                    .setGroup(String.valueOf(random.nextInt()))
                    .setContentIntent(pendingIntent);

            // vibrate works as a flag where only 1 means on; the default vibration is added to the
            // built notification further down.
            if (content.data.vibrate != 1) {
                // no vibration unless requested
                notificationBuilder.setVibrate(null);
            }

            Notification notification = notificationBuilder.build();

            if (content.data.vibrate == 1) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Starting in Android 8.0 (API level 26), notification channels are required.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = getString(R.string.default_push_channel_name);
                    String description = getString(R.string.default_push_channel_description);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // Creating a channel that already exists does not fail, so this runs on every
                    // message rather than once.
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                    mChannel.setDescription(description);
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                mNotificationManager.notify(random.nextInt(), notification);
            }
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it returns false after one of
     * two actions: for a user-resolvable error it shows the resolution dialog, and for any other
     * error it logs and asks Play services to make itself available.
     */
    private boolean checkPlayServices(final Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The dialog is posted to the main looper because it must be shown on the UI
                // thread, and this method may be called from another thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();

                    }
                });
            } else {
                DLog.i("This device is not supported.");
                apiAvailability.makeGooglePlayServicesAvailable(activity);
            }
            return false;
        }
        return true;
    }
}
