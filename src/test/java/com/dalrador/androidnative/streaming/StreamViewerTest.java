/*
 * Robolectric tests that drive StreamViewerActivity against a test server whose records are
 * reached through server.store(). Each test signs in and opens the viewer from a streams-list row,
 * a push, a notification object or a bare intent. It then joins Member objects to a named room
 * such as "live-701-ben" to chat, mute, unmute or end the stream, and checks what the screen
 * shows. bensLiveStreamRow and watchBensLiveStream share the route into stream 701 and wait on the
 * viewer-count text, so later steps start with the viewer counted. Some tests also edit store
 * records before sign-in to change permissions, or read them afterwards to check the server side.
 */
package com.dalrador.androidnative.streaming;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.MembershipStreamsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.notifications.types.StreamNewFollowedNotification;
import com.dalrador.androidnative.core.fcm.MyFcmListenerService;
import com.dalrador.androidnative.streaming.activities.StreamViewerActivity;
import com.dalrador.androidnative.streaming.views.StreamViewerHybridView;
import com.dalrador.androidnative.streaming.views.StreamViewerLandscapeView;
import com.dalrador.stubs.Json;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a live stream: opened from its row, a push or a notification, its chat and viewer count
 * through the realtime server, being muted by the broadcaster, an admin ending it, the overlays of a
 * landscape video, and a stream that cannot be had.
 */
public class StreamViewerTest extends StreamingTestCase {

    /**
     * Gives "" when the count view is not found, so polling conditions such as equals("1") stay
     * false instead of throwing a NullPointerException.
     */
    private static String viewerCount(Activity viewer) {
        TextView count = viewer.findViewById(R.id.stream_viewer_viewer_count_text);
        return count == null ? "" : count.getText().toString();
    }

    /** Ben's live stream, opened from his streams list as a tap on its row opens it. */
    private Intent bensLiveStreamRow() {
        // click looks the row up by its text, so the row must be on screen first; that is why the
        // wait comes before the click.
        Activity streams = show(MembershipStreamsActivity.class, MembershipStreamsActivity.newIntent(context, 2));
        waitAdvancing(() -> screenTexts(streams).contains("Warm-up from the stands"));
        click(streams, "Warm-up from the stands");
        // The started intent is returned rather than an activity, so callers can either show it or
        // build it through an ActivityController when they need configuration changes.
        return startedBy(streams);
    }

    private StreamViewerActivity watchBensLiveStream() {
        StreamViewerActivity viewer = show(StreamViewerActivity.class, bensLiveStreamRow());
        // "1" is the count with only the signed-in viewer in the room; tests that add Members then
        // wait for "2".
        waitAdvancing(() -> viewerCount(viewer).equals("1"));
        return viewer;
    }

    private static String dialogTexts() {
        Dialog dialog = latestDialog();
        // Empty when there is no dialog or the newest one is no longer showing, so contains()
        // checks stay false until the expected dialog is up.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void aLiveStreamOpensFromItsRowAndCountsItsViewers() {
        signIn();
        StreamViewerActivity viewer = watchBensLiveStream();

        // Two members join the room, yet the awaited count is "2", one above the starting "1"; the
        // test thus expects one of these joins not to add a viewer.
        new Member(BEN, BEN_PASSWORD, "live-701-ben");
        new Member(CARA, CARA_PASSWORD, "live-701-ben");
        waitAdvancing(() -> viewerCount(viewer).equals("2"));
    }

    @Test
    public void chatSentFromTheScreenReachesTheRoomAndOthersMessagesArriveLive() {
        signIn();
        StreamViewerActivity viewer = watchBensLiveStream();
        Member cara = new Member(CARA, CARA_PASSWORD, "live-701-ben");
        // Waiting for "2" ensures Cara has joined before anything is sent, so her message list can
        // receive what the viewer posts.
        waitAdvancing(() -> viewerCount(viewer).equals("2"));

        EditText field = viewer.findViewById(R.id.stream_viewer_chat_edit_text);
        tap(viewer, field);
        assertTrue(field.hasFocus());
        // The surrounding spaces check trimming: Cara must receive "Come on you reds" without
        // them, and the field must be empty after sending.
        field.setText("  Come on you reds  ");
        viewer.findViewById(R.id.stream_viewer_chat_send_icon).performClick();
        waitAdvancing(() -> cara.messages.contains("Come on you reds"));
        assertEquals("", field.getText().toString());

        // The chat log sits in a bottom sheet; advanceUntil polls BottomSheetBehavior's state so
        // Cara only speaks once the sheet is expanded.
        tap(viewer, viewer.findViewById(R.id.stream_viewer_toggle_chat_button_container));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(viewer.findViewById(R.id.stream_viewer_chat_log_bottom_sheet));
        advanceUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        cara.say("What a save!");
        // Incoming lines are expected on screen as "<display name>: <text>".
        waitAdvancing(() -> screenTexts(viewer).contains("Cara Nolan: What a save!"));
    }

    @Test
    public void aPushForANewGroupStreamOpensItByItsId() throws PendingIntent.CanceledException {
        signIn();
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // The payload is a JSON string under the "custom" key; its "a" object names the type
        // group_stream_new and stream id 704, along with its group and community.
        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("custom", "{\"i\":\"p-704\",\"a\":{"
                + "\"type\":\"group_stream_new\",\"id\":\"704\",\"group_id\":\"201\",\"community_id\":\"101\","
                + "\"title\":\"Weekend Riders\",\"alert\":\"Ben started a stream\"}}").build());
        // Sending the first posted notification's content intent and idling the main looper lets
        // the activity it starts be picked up as the next started activity below.
        shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        StreamViewerActivity viewer = show(StreamViewerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Room "live-704-riders" is the one for stream 704, so a count of "2" shows that the
        // viewer opened by the push joined that same room.
        Member cara = new Member(CARA, CARA_PASSWORD, "live-704-riders");
        waitAdvancing(() -> viewerCount(viewer).equals("2"));
        cara.say("Nearly there");
        waitAdvancing(() -> screenTexts(viewer).contains("Cara Nolan: Nearly there"));
    }

    @Test
    public void aCommunityStreamWithChatOffOpensFromItsNotificationWithoutChatEntry() {
        signIn();
        // Only content_data.id is filled in, so getIntent must build the viewer intent from that
        // id alone; the asserts below expect stream 703 to have chat turned off.
        StreamNewFollowedNotification notification = Dalrador.mGson.fromJson("{\"content_data\": {\"id\": 703}}", StreamNewFollowedNotification.class);
        StreamViewerActivity viewer = show(StreamViewerActivity.class, notification.getIntent(context));
        waitAdvancing(() -> viewerCount(viewer).equals("1"));

        EditText field = viewer.findViewById(R.id.stream_viewer_chat_edit_text);
        // With chat off, the field is disabled and the reason goes in its hint; in the muted case
        // below, the same words go in the field's text instead.
        assertFalse(field.isEnabled());
        assertEquals("Chat is turned off.", field.getHint().toString());
    }

    @Test
    public void aViewerMutedByTheBroadcasterIsToldAndMayChatAgainOnceUnmuted() {
        signIn();
        StreamViewerActivity viewer = watchBensLiveStream();
        Member ben = new Member(BEN, BEN_PASSWORD, "live-701-ben");
        EditText field = viewer.findViewById(R.id.stream_viewer_chat_edit_text);

        // Ben calls the mute endpoint for membership 1, the signed-in viewer, as the stream_mutes
        // check below confirms; the viewer's dialog must then appear with its confirm button.
        assertEquals(200, ben.post("streams/701/viewers/1/mute/"));
        waitAdvancing(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.alert_dialog_confirm_user_was_muted_button_frame_layout) != null);
        // Muting writes "Chat is turned off." into the field's text, which is why the unmute step
        // later expects the text to be back to "".
        assertEquals("Chat is turned off.", field.getText().toString());
        assertEquals(1, server.store().count("stream_mutes", m -> Json.is(m, "stream_id", 701) && Json.is(m, "membership_id", 1)));
        // The muted dialog is confirmed before the unmute, so the next wait looks for the un-muted
        // dialog's own confirm button.
        latestDialog().findViewById(R.id.alert_dialog_confirm_user_was_muted_button_frame_layout).performClick();

        assertEquals(200, ben.post("streams/701/viewers/1/unmute/"));
        waitAdvancing(() -> latestDialog().isShowing()
                && latestDialog().findViewById(R.id.alert_dialog_confirm_user_was_un_muted_confirmation_button_frame_layout) != null);
        assertEquals("", field.getText().toString());
        field.setText("Thanks!");
        viewer.findViewById(R.id.stream_viewer_chat_send_icon).performClick();
        // Ben receiving "Thanks!" proves that sending works again after the unmute.
        waitAdvancing(() -> ben.messages.contains("Thanks!"));
    }

    @Test
    public void aStreamEndedByAnAdminTellsItsViewersAndStopsPlaying() {
        // Cara is the viewer here and the EMAIL/PASSWORD member ends the stream, so the screen
        // learns of the end from someone else's action.
        signIn(CARA, CARA_PASSWORD);
        StreamViewerActivity viewer = watchBensLiveStream();
        Member ada = new Member(EMAIL, PASSWORD, "live-701-ben");

        assertEquals(200, ada.post("streams/701/terminate/"));
        waitAdvancing(() -> dialogTexts().contains("An admin has ended this stream."));
        // Besides the dialog, the player view must be GONE and the stream record in the store must
        // have is_online false.
        assertEquals(View.GONE, viewer.findViewById(R.id.stream_viewer_simple_exo_player_view).getVisibility());
        assertFalse(Json.bool(server.store().get("streams", 701), "is_online"));
    }

    @Test
    public void aLandscapeVideoShowsTheChatBelowItAndBesideItOnceTurned() {
        signIn();
        // buildActivity(...).setup() keeps the ActivityController, which configurationChange and
        // the final teardown need; show() returns only the activity.
        ActivityController<StreamViewerActivity> screen = Robolectric.buildActivity(StreamViewerActivity.class, bensLiveStreamRow()).setup();
        StreamViewerActivity viewer = screen.get();
        Member cara = new Member(CARA, CARA_PASSWORD, "live-701-ben");
        waitAdvancing(() -> viewerCount(viewer).equals("2"));
        cara.say("Kick-off!");
        waitAdvancing(() -> screenTexts(viewer).contains("Cara Nolan: Kick-off!"));

        // The player reports a landscape video.
        viewer.setStreamOrientation(true);
        // Right after the landscape report, the overlay's first child must be a
        // StreamViewerHybridView, and Cara's earlier line must still be shown in it.
        ViewGroup overlays = viewer.findViewById(R.id.stream_viewer_overlay_container);
        assertTrue(overlays.getChildAt(0) instanceof StreamViewerHybridView);
        waitAdvancing(() -> screenTexts(viewer).contains("Cara Nolan: Kick-off!"));

        // Only the qualifiers change here; configurationChange then delivers the new
        // configuration, after which the overlay must hold a single StreamViewerLandscapeView that
        // still shows the chat line.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new Configuration(viewer.getResources().getConfiguration()));
        assertTrue(overlays.getChildAt(0) instanceof StreamViewerLandscapeView);
        assertEquals(1, overlays.getChildCount());
        waitAdvancing(() -> screenTexts(viewer).contains("Cara Nolan: Kick-off!"));
        // The test built this controller itself, so it also takes the activity down.
        screen.pause().stop().destroy();
    }

    @Test
    public void aMemberWhoMayNotReadTheChatDoesNotSeeItAfterTheaterModeInLandscape() {
        // read_streams_chat is turned off on membership 1, the signed-in member, before signIn, so
        // the permission is already set when the screen opens.
        JsonObject permissions = Json.child(server.store().get("memberships", 1), "permissions");
        permissions.addProperty("read_streams_chat", false);
        server.store().update("memberships", 1, Json.obj("permissions", permissions));
        signIn();
        ActivityController<StreamViewerActivity> screen = Robolectric.buildActivity(StreamViewerActivity.class, bensLiveStreamRow()).setup();
        StreamViewerActivity viewer = screen.get();
        waitAdvancing(() -> viewerCount(viewer).equals("1"));
        viewer.setStreamOrientation(true);
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new Configuration(viewer.getResources().getConfiguration()));
        RecyclerView chat = viewer.findViewById(R.id.chat_messages_recycler_view_landscape);
        // Messages still reach the adapter, so the count taken before Cara speaks lets the test
        // prove a message arrived while the list stays GONE.
        int before = chat.getAdapter().getItemCount();
        Member cara = new Member(CARA, CARA_PASSWORD, "live-701-ben");
        cara.say("Kick-off!");
        waitAdvancing(() -> chat.getAdapter().getItemCount() > before);
        assertEquals(View.GONE, chat.getVisibility());

        View viewers = viewer.findViewById(R.id.stream_viewer_viewer_count_container_landscape);
        // Two taps on the landscape overlay hide and then show the viewer-count container; the
        // chat must stay hidden throughout, and its text must never appear.
        tap(viewer, viewer.findViewById(R.id.stream_overlay_landscape));
        waitAdvancing(() -> viewers.getVisibility() == View.GONE);
        tap(viewer, viewer.findViewById(R.id.stream_overlay_landscape));
        waitAdvancing(() -> viewers.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.getVisibility());
        assertFalse(screenTexts(viewer).contains("Cara Nolan: Kick-off!"));
        screen.pause().stop().destroy();
    }

    @Test
    public void aMemberWhoMayNotReadTheChatKeepsWatchingALandscapeVideoWhileOthersChat() {
        JsonObject permissions = Json.child(server.store().get("memberships", 1), "permissions");
        permissions.addProperty("read_streams_chat", false);
        server.store().update("memberships", 1, Json.obj("permissions", permissions));
        signIn();
        StreamViewerActivity viewer = watchBensLiveStream();
        viewer.setStreamOrientation(true);
        // The hybrid overlay is taken right after the landscape report and before anyone chats, so
        // its chat dataset starts empty and a size of 1 means Cara's message.
        StreamViewerHybridView hybrid = (StreamViewerHybridView) ((ViewGroup) viewer.findViewById(R.id.stream_viewer_overlay_container)).getChildAt(0);
        Member cara = new Member(CARA, CARA_PASSWORD, "live-701-ben");
        waitAdvancing(() -> viewerCount(viewer).equals("2"));
        cara.say("Kick-off!");
        waitAdvancing(() -> hybrid.getChatDataset().size() == 1);
        // Even with the message in the dataset, its list must stay GONE for a member without
        // read_streams_chat.
        assertEquals(View.GONE, hybrid.findViewById(R.id.chat_messages_recycler_view).getVisibility());
    }

    @Test
    public void aStreamThatCannotBeLoadedSaysSoAndCloses() {
        signIn();
        // The asserts below expect id 799 not to load; the intent carries only that id, with no
        // other extras.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(context, StreamViewerActivity.class.getName())).putExtra("id", 799);
        StreamViewerActivity viewer = show(StreamViewerActivity.class, intent);
        // The test first waits for the activity to finish, then checks the text of the latest
        // toast.
        waitAdvancing(viewer::isFinishing);
        assertEquals("This stream is not available.", ShadowToast.getTextOfLatestToast());
    }
}
