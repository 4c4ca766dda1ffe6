/*
 * Drives a reply push through the messaging service for a member whose subscription lapsed, then
 * sends the posted notification's content intent. It checks that the activity started is the
 * subscription-required screen showing its message. The order matters: the message must be
 * received before any notification exists, and the main looper must be idled before the started
 * activity can be read.
 */
package com.dalrador.androidnative.base;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity;
import com.dalrador.androidnative.core.fcm.MyFcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member whose subscription lapsed is sent to SubscriptionRequiredActivity, here by tapping a
 * reply push, which PushUtils routes there while Dalrador.isCommunityRoleUpgradeRequired().
 */
public class SubscriptionRequiredTest extends AppTestCase {

    @Test
    public void lapsedMemberTappingAReplyPushSeesSubscriptionRequired() throws Exception {
        signIn("greta@example.com", "dalrador-greta");

        // The JSON goes under the "custom" data key with type reply_mentioned, and the service
        // posts a notification from it.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("fcm")
                .addData("custom", "{\"i\":\"p-9\",\"a\":{\"type\":\"reply_mentioned\",\"id\":\"9\",\"parent_id\":\"3\","
                        + "\"community_id\":\"101\",\"title\":\"Forums\",\"alert\":\"Ada mentioned you\"}}")
                .build());
        // Sending the first notification's content intent acts as the member's tap on it.
        shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()
                .get(0).contentIntent.send();
        // Idling the main looper runs the activity start queued by the pending intent, so that
        // start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // The recorded start's target class is checked before the screen is opened from that same
        // intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionRequiredActivity.class.getName(), opened.getComponent().getClassName());
        SubscriptionRequiredActivity screen = open(SubscriptionRequiredActivity.class, opened);
        assertTrue(screenTexts(screen).contains("Subscription required"));
    }
}
