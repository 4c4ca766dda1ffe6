/*
 * Tests FCM handling against the stub server. MyFcmListenerService is set up by Robolectric and
 * given a RemoteMessage whose custom field holds the JSON that push builds; the notification it
 * posts is read from the NotificationManager shadow and its content intent is sent, so the started
 * intent can be checked for its screen and ids. Registration needs a token already issued, which
 * fcmHasIssuedToken writes into the preferences Firebase reads. The registration and
 * unregistration services are then run by calling onHandleIntent directly, and the server's
 * push_devices and the stored device_token are polled until they change.
 */
package com.dalrador.androidnative.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.fcm.MyFcmListenerService;
import com.dalrador.androidnative.core.fcm.RegistrationIntentService;
import com.dalrador.androidnative.core.fcm.UnregistrationIntentService;
import com.dalrador.stubs.Json;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.securepreferences.SecurePreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a message handed to MyFcmListenerService shows its notification, whose tap opens the
 * push's screen, and RegistrationIntentService registers FCM's token with the server.
 */
public class PushTest extends AppTestCase {

    private static String push(String type, String id) {
        // The id also forms the i field as p- plus the id, and parent_id is fixed at 40; for
        // example, push("comment", "41") gives a comment with id 41 under parent 40.
        return "{\"i\":\"p-" + id + "\",\"a\":{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"parent_id\":\"40\","
                + "\"community_id\":\"101\",\"title\":\"New comment\",\"alert\":\"Ben replied to your post\"}}";
    }

    private List<Notification> notifications() {
        // Every notification posted through the NotificationManager is returned, and each test
        // starts with none.
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushShowsItsNotificationAndTheTapOpensItsScreen() throws PendingIntent.CanceledException {
        signIn();
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("custom", push("comment", "41")).build());

        // The push's notification is the first posted; get(0) fails if the push was dropped.
        Notification notification = notifications().get(0);
        assertEquals("New comment", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ben replied to your post", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        // Idling the main looper lets the intent sent through the PendingIntent run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dalrador.androidnative.base.activities.PostDetailActivity", opened.getComponent().getClassName());
        // The post detail screen gets the push's parent_id, 40, as id and its own id, 41, as
        // child_id; -1 marks a missing extra.
        assertEquals(40, opened.getIntExtra("id", -1));
        assertEquals(41, opened.getIntExtra("child_id", -1));
    }

    @Test
    public void pushWithoutAScreenShowsNoNotification() {
        signIn();
        Robolectric.setupService(MyFcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("custom", push("group_file", "7")).build());
        // A group_file push has no screen to open, so nothing is posted.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void registrationSendsFcmTokenToTheServer() throws Exception {
        signIn();
        // The token must be in place before the service runs, or there is nothing to register.
        fcmHasIssuedToken("fcm-token-ada");

        // Started the way MyFcmListenerService.onNewToken starts it.
        Intent intent = new Intent(context, RegistrationIntentService.class);
        // onHandleIntent is called on the test thread instead of being queued, so the registration
        // runs at this point.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);

        // The server call finishes asynchronously, so the test polls until one device holds the
        // token.
        waitFor(() -> server.store().count("push_devices", d -> Json.is(d, "device_id", "fcm-token-ada")) == 1);
        // An always-true filter takes the first device in the store, which is the one just
        // registered.
        JsonObject device = server.store().first("push_devices", d -> true);
        assertEquals(1, Json.integer(device, "membership_id"));
        assertEquals("onesignal", Json.str(device, "platform"));
        // The token is also kept on the device under device_token in SecurePreferences.
        waitFor(() -> "fcm-token-ada".equals(new SecurePreferences(context).getString("device_token", null)));
    }

    @Test
    public void unregistrationRemovesTheRegisteredDeviceFromTheServer() throws Exception {
        // Reuses the registration test to leave one device registered and a token stored.
        registrationSendsFcmTokenToTheServer();

        Intent intent = new Intent(context, UnregistrationIntentService.class);
        Robolectric.buildIntentService(UnregistrationIntentService.class, intent).create().get().onHandleIntent(intent);

        // Both sides are checked: the local token is polled until it is cleared, then the server
        // must hold no devices.
        waitFor(() -> new SecurePreferences(context).getString("device_token", null) == null);
        assertEquals(0, server.store().count("push_devices", d -> true));
    }

    /** FirebaseInstanceId keeps the token FCM issued in its preferences, keyed by the sender id. */
    private void fcmHasIssuedToken(String token) throws Exception {
        // The version code is read from the package manager for this app's own package.
        String versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        // The entry is a JSON object with the token, the version code and the current time in
        // milliseconds.
        String entry = new JSONObject().put("token", token).put("appVersion", versionCode)
                .put("timestamp", System.currentTimeMillis()).toString();
        // commit writes synchronously, so the entry is in place before the service reads it.
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + context.getString(R.string.gcm_defaultSenderId) + "|*", entry).commit();
    }
}
