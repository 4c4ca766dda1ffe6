/*
 * Checks the broadcast screen against the stub server and stub viewers. Before each test, the
 * camera and microphone are granted, one back camera is registered, and the process-wide options
 * and target are reset. openBroadcast signs in membership 3 and starts the screen. goLive taps Go
 * live and waits for two things: the online stream in the store and the joined chat. viewer
 * connects a Member with the live stream's key, and endsForTheViewer ends the stream and checks
 * both the viewer and the store. Tests that start the screen from Home or from a group page store
 * their own controller in mScreen, so that closeBroadcast tears it down.
 */
package com.dalrador.androidnative.streaming;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.StreamOptions;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.views.StreamViewerChatLogView;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.streaming.activities.StreamBroadcastActivity;
import com.dalrador.androidnative.streaming.activities.StreamOptionsActivity;
import com.dalrador.androidnative.streaming.util.StreamTargetUtils;
import com.dalrador.stubs.Json;
import com.dailymotion.sdk.broadcast.BroadcastView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Broadcasting a live stream: going live (the stub server starts the stream and its key), its
 * viewers and chat, the stream options, pausing and resuming, ending it after the confirm dialog
 * and countdown, a stream gone live from Home and a group's from its page ending for their viewers,
 * an admin ending it, a weak Wi-Fi connection, a lost one, and a refused camera.
 */
public class StreamBroadcastTest extends StreamingTestCase {

    /**
     * Set by openBroadcast or by tests that build the screen from another screen's intent; null
     * when a test opens no broadcast.
     */
    private ActivityController<StreamBroadcastActivity> mScreen;

    @Before
    public void giveCamera() {
        // Granting both permissions up front lets the screen open its camera. The refused-camera
        // test denies the camera again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // The options and the target are process-wide; each test starts as a fresh app does.
        StreamOptions.updateInstance(null);
        StreamTargetUtils.updateInstance(null);
    }

    @After
    public void closeBroadcast() {
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
    }

    /** Cara's broadcast screen, started as the streams screens' create actions start it. */
    private StreamBroadcastActivity openBroadcast() {
        // The broadcaster is membership 3, whom carasLiveStream looks up by author_id. The
        // assertion makes a missing streaming module fail here, before the screen is started.
        signIn(CARA, CARA_PASSWORD);
        assertTrue(ModuleUtils.isModuleLoaded(context, ModuleTypes.STREAMING));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The component is named by the class-name string from ModuleUtils, so the screen is
        // started the same way the app starts it.
        intent.setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.STREAM_BROADCAST_ACTIVITY));
        mScreen = Robolectric.buildActivity(StreamBroadcastActivity.class, intent).setup();
        return mScreen.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private JsonObject carasLiveStream() {
        // Returns null until the go-live request has created an online stream by author 3.
        return server.store().first("streams", s -> Json.is(s, "author_id", 3) && Json.bool(s, "is_online"));
    }

    /** Goes live and waits until the screen shows its controls and has joined its stream's chat. */
    private StreamBroadcastActivity goLive(StreamBroadcastActivity broadcast) {
        broadcast.findViewById(R.id.broadcast_go_live_button).performClick();
        // Waits for both the stored online stream and the overlay, so the server side and the
        // screen side have each switched to live.
        waitAdvancing(() -> carasLiveStream() != null && shown(broadcast, R.id.broadcast_overlay_layout));
        waitAdvancing(() -> joined(broadcast));
        return broadcast;
    }

    /** The screen found its stream on the server: the stream search answered and its chat is set up. */
    private static boolean joined(StreamBroadcastActivity broadcast) {
        StreamViewerChatLogView chat = broadcast.findViewById(R.id.stream_broadcast_chat_log_bottom_sheet_portrait);
        // Visible alone isn't enough; hasStreamSet shows the chat is bound to the found stream.
        return chat.getVisibility() == View.VISIBLE && chat.hasStreamSet();
    }

    private Member viewer(String email, String password) {
        // Reads the key from the store, so it must be called after going live; before that,
        // carasLiveStream() is null.
        return new Member(email, password, Json.str(carasLiveStream(), "key"));
    }

    /** The broadcaster ends the stream by a touch on End: the viewer receives its end and the store has it offline. */
    private void endsForTheViewer(StreamBroadcastActivity broadcast, Member viewer, int stream) {
        tap(broadcast, broadcast.findViewById(R.id.end_icon_container));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("End your stream?"));
        // The viewer's first error must carry code 410, and the stored stream must be offline.
        click(latestDialog(), "End stream");
        waitAdvancing(() -> !viewer.errors.isEmpty());
        assertTrue(viewer.errors.get(0).contains("\"code\":410"));
        assertFalse(Json.bool(server.store().get("streams", stream), "is_online"));
    }

    @Test
    public void goingLiveStartsTheStreamWithItsKeyAndCountsItsViewers() {
        StreamBroadcastActivity broadcast = openBroadcast();
        EditText titleField = broadcast.findViewById(R.id.broadcast_description_field);
        // The title field is filled from the server first; typing before that would be overwritten
        // by it.
        waitAdvancing(() -> titleField.getText().toString().equals("Fan cam"));
        titleField.setText("Second half live");
        goLive(broadcast);

        JsonObject stream = carasLiveStream();
        assertEquals("Second half live", Json.str(stream, "title"));
        // The description was not typed in this test. It comes from the prefilled options and must
        // carry over into the created stream.
        assertEquals("From the Kop.", Json.str(stream, "description"));
        assertNotNull(Json.str(stream, "key"));

        Member ben = viewer(BEN, BEN_PASSWORD);
        // The label is pluralised, as the later check for "2 viewers" shows.
        waitAdvancing(() -> text(broadcast, R.id.viewers_count_text).equals("1 viewer"));
        ben.say("Looking good");
        waitAdvancing(() -> screenTexts(broadcast).contains("Ben Okafor: Looking good"));
    }

    @Test
    public void theStreamOptionsChosenBeforeGoingLiveAreTheStreams() {
        StreamBroadcastActivity broadcast = openBroadcast();
        EditText titleField = broadcast.findViewById(R.id.broadcast_description_field);
        waitAdvancing(() -> titleField.getText().toString().equals("Fan cam"));
        broadcast.findViewById(R.id.broadcast_description_options_layout).performClick();
        // The options screen is started by the broadcast screen, and its intent is kept to deliver
        // the result back at receiveResult.
        Intent optionsIntent = startedBy(broadcast);
        StreamOptionsActivity options = show(StreamOptionsActivity.class, optionsIntent);
        Spinner categories = options.findViewById(R.id.stream_options_category_spinner);
        // Waits until all four categories are loaded, so that setSelection(3) picks the last one.
        waitAdvancing(() -> categories.getCount() == 4);

        ((EditText) options.findViewById(R.id.stream_options_title_field)).setText("Away end");
        ((EditText) options.findViewById(R.id.stream_options_description_field)).setText("Singing section cam");
        categories.setSelection(3);
        ((SwitchCompat) options.findViewById(R.id.stream_options_chat_switch)).setChecked(false);
        click(options, "Save");
        assertTrue(options.isFinishing());
        // Robolectric doesn't deliver activity results itself, so the RESULT_OK is handed to the
        // broadcast screen here. Because the result carries no data, the new title must reach the
        // field from somewhere other than the result intent.
        shadowOf(broadcast).receiveResult(optionsIntent, Activity.RESULT_OK, null);
        assertEquals("Away end", titleField.getText().toString());

        broadcast.findViewById(R.id.broadcast_go_live_button).performClick();
        waitAdvancing(() -> carasLiveStream() != null);
        JsonObject stream = carasLiveStream();
        assertEquals("Singing section cam", Json.str(stream, "description"));
        // The stream stores the category id of the chosen entry and not its position 3, and chat
        // is off because the switch was unchecked.
        assertEquals(603, Json.integer(stream, "category_id"));
        assertFalse(Json.bool(stream, "is_chat_enabled"));
    }

    @Test
    public void goingLiveThatTheServerRefusesBringsTheDescriptionBack() {
        StreamBroadcastActivity broadcast = openBroadcast();
        EditText titleField = broadcast.findViewById(R.id.broadcast_description_field);
        waitAdvancing(() -> titleField.getText().toString().equals("Fan cam"));
        // Cara loses the right to stream while the screen is open.
        JsonObject permissions = Json.child(server.store().get("memberships", 3), "permissions");
        // The permission is revoked in the store only, with no new sign-in, so the screen still
        // shows Go live while the server refuses the create call.
        permissions.addProperty("write_streams", false);
        server.store().update("memberships", 3, Json.obj("permissions", permissions));

        broadcast.findViewById(R.id.broadcast_go_live_button).performClick();
        // Right after the tap the description overlay is hidden; it comes back only once the
        // refusal has arrived and the loader is gone.
        assertFalse(shown(broadcast, R.id.broadcast_description_overlay));

        waitAdvancing(() -> shown(broadcast, R.id.broadcast_description_overlay));
        assertFalse(shown(broadcast, R.id.broadcast_loader_view));
    }

    @Test
    public void aPausedStreamAsksToResumeAndKeepsItsChat() {
        StreamBroadcastActivity broadcast = goLive(openBroadcast());
        Member ben = viewer(BEN, BEN_PASSWORD);
        waitAdvancing(() -> text(broadcast, R.id.viewers_count_text).equals("1 viewer"));

        // Pausing and resuming the controller stands in for leaving the app and coming back, which
        // must bring up the resume prompt.
        mScreen.pause().resume();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Your stream is paused"));
        click(latestDialog(), "Resume");
        assertFalse(latestDialog().isShowing());

        // Back in the chat: a viewer joining now is counted on the screen.
        viewer(EMAIL, PASSWORD);
        waitAdvancing(() -> text(broadcast, R.id.viewers_count_text).equals("2 viewers"));
        ben.say("Welcome back");
        waitAdvancing(() -> screenTexts(broadcast).contains("Ben Okafor: Welcome back"));
    }

    /** Taps the dialog's button without letting the main looper run on, as a quick second tap would. */
    private static void tap(Dialog dialog, String text) {
        // Climbs from the label to the nearest ancestor with a click listener and clicks it
        // directly, so no posted work runs in between.
        View button = find(dialog.getWindow().getDecorView(), text);
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
    }

    @Test
    public void endingTheStreamAsksFirstThenCountsDownAndStartsAgain() {
        StreamBroadcastActivity broadcast = goLive(openBroadcast());

        broadcast.findViewById(R.id.end_icon_container).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("End your stream?"));
        // Because tap doesn't idle the looper, the countdown can be checked before it runs out.
        tap(latestDialog(), "End stream");
        assertTrue(shown(broadcast, R.id.stream_end_countdown));
        find(broadcast.findViewById(R.id.stream_end_countdown), "Cancel").performClick();
        waitAdvancing(() -> !shown(broadcast, R.id.stream_end_countdown));
        // Cancelling leaves the finished loader hidden, which shows the stream was not ended.
        assertFalse(shown(broadcast, R.id.broadcast_finished_loader_view));

        broadcast.findViewById(R.id.end_icon_container).performClick();
        // This time click lets the looper run, so the countdown completes. The screen then shows
        // the finished loader, finishes, and starts a new broadcast screen.
        click(latestDialog(), "End stream");
        waitAdvancing(() -> shown(broadcast, R.id.broadcast_finished_loader_view));
        waitAdvancing(broadcast::isFinishing);
        assertEquals(StreamBroadcastActivity.class.getName(), startedBy(broadcast).getComponent().getClassName());
    }

    @Test
    public void aStreamGoneLiveFromHomeEndsForItsViewersWhenTheBroadcasterEndsIt() {
        signIn(CARA, CARA_PASSWORD);
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        settle();
        shadowOf(home).clickMenuItem(com.dalrador.androidnative.home.R.id.menu_filterable_feed_fragment_create_menu_item);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        click(latestDialog(), "Go live");
        // Built from the intent Home started, so the screen receives Home's extras and not the
        // ones openBroadcast would set.
        mScreen = Robolectric.buildActivity(StreamBroadcastActivity.class, startedBy(home)).setup();
        StreamBroadcastActivity broadcast = goLive(mScreen.get());
        int stream = Json.integer(carasLiveStream(), "id");
        Member ben = viewer(BEN, BEN_PASSWORD);

        endsForTheViewer(broadcast, ben, stream);
    }

    /** Ben owns Photography Club; its page's create sheet starts the group's own broadcast. */
    @Test
    public void aGroupsStreamGoneLiveFromItsPageEndsForItsViewersWhenTheAdminEndsIt() {
        signIn(BEN, BEN_PASSWORD);
        GroupDetailActivity group = openGroupFromDrawer("Photography Club");
        ((Toolbar) group.findViewById(com.dalrador.androidnative.base.R.id.toolbar_group_detail_activity)).getMenu()
                .performIdentifierAction(com.dalrador.androidnative.base.R.id.menu_group_details_activity_create_post, 0);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        click(latestDialog(), "Go live");
        mScreen = Robolectric.buildActivity(StreamBroadcastActivity.class, startedBy(group)).setup();
        StreamBroadcastActivity broadcast = mScreen.get();
        broadcast.findViewById(R.id.broadcast_go_live_button).performClick();
        // A group's stream has group_id 204 and no author_id. The Supplier queries the store again
        // on every call because the row appears only after going live.
        Supplier<JsonObject> live = () -> server.store().first("streams", s -> Json.is(s, "group_id", 204) && Json.is(s, "author_id", null) && Json.bool(s, "is_online"));
        waitAdvancing(() -> live.get() != null && joined(broadcast));
        int stream = Json.integer(live.get(), "id");
        // The viewer joins with the group stream's own key and not through viewer(), since
        // carasLiveStream() looks only for author 3.
        Member ada = new Member(EMAIL, PASSWORD, Json.str(live.get(), "key"));
        waitAdvancing(() -> text(broadcast, R.id.viewers_count_text).equals("1 viewer"));

        endsForTheViewer(broadcast, ada, stream);
    }

    @Test
    public void aStreamEndedByAnAdminTellsTheBroadcaster() {
        StreamBroadcastActivity broadcast = goLive(openBroadcast());
        Member ada = viewer(EMAIL, PASSWORD);
        waitAdvancing(() -> text(broadcast, R.id.viewers_count_text).equals("1 viewer"));

        // The viewer calls the terminate endpoint for the live stream; the broadcaster must then
        // show the finished loader and a dialog.
        assertEquals(200, ada.post("streams/" + Json.integer(carasLiveStream(), "id") + "/terminate/"));
        waitAdvancing(() -> shown(broadcast, R.id.broadcast_finished_loader_view));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Your stream was ended"));
    }

    @Test
    public void aWeakWifiSignalShowsTheConnectionWarningUntilItRecovers() {
        StreamBroadcastActivity broadcast = goLive(openBroadcast());
        WifiManager wifi = broadcast.getApplicationContext().getSystemService(WifiManager.class);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setBSSID("00:11:22:33:44:55");
        // The connection gets a BSSID so that the scan results below can carry the same one.
        shadowOf(wifi).setConnectionInfo(connection);
        View errorBar = broadcast.findViewById(R.id.warning_poor_connection_error_layout);

        // Sets a low signal level with a weak scan entry, then sends the scan-results broadcast so
        // the screen's receiver reads them again. A positive bottom margin is how the warning bar
        // shows it is out.
        ShadowWifiManager.setSignalLevelInPercent(0.1f);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Ground", "00:11:22:33:44:55", "", -95, 2412)));
        broadcast.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitAdvancing(() -> ((ViewGroup.MarginLayoutParams) errorBar.getLayoutParams()).bottomMargin > 0);

        // A full signal level and a strong entry must bring the margin back to 0.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Ground", "00:11:22:33:44:55", "", -40, 2412)));
        broadcast.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitAdvancing(() -> ((ViewGroup.MarginLayoutParams) errorBar.getLayoutParams()).bottomMargin == 0);
    }

    @Test
    public void aStreamStartedSidewaysKeepsItsChatInTheRightDrawer() {
        // The rotation is set before the screen opens, so the screen starts in landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        StreamBroadcastActivity broadcast = openBroadcast();
        StreamViewerChatLogView drawer = broadcast.findViewById(R.id.stream_broadcast_chat_log_drawer);
        broadcast.findViewById(R.id.broadcast_go_live_button).performClick();
        // In landscape the chat is checked on the drawer's hasStreamSet rather than through
        // joined(), which reads the portrait sheet.
        waitAdvancing(() -> carasLiveStream() != null && shown(broadcast, R.id.broadcast_overlay_layout) && drawer.hasStreamSet());
        viewer(BEN, BEN_PASSWORD).say("Nice angle");
        View overlayChat = broadcast.findViewById(R.id.stream_broadcast_chat_messages_recycler_layout_container_portrait);
        // One message from the viewer must show in both the overlay chat and the drawer.
        waitAdvancing(() -> texts(overlayChat).contains("Ben Okafor: Nice angle") && texts(drawer).contains("Ben Okafor: Nice angle"));

        // The toggle hides the overlay chat and a second tap shows it again, while the drawer is
        // left untouched.
        broadcast.findViewById(R.id.stream_broadcast_portrait_toggle_chat_button_container).performClick();
        assertFalse(overlayChat.isShown());
        broadcast.findViewById(R.id.stream_broadcast_portrait_toggle_chat_button_container).performClick();
        assertTrue(overlayChat.isShown());
    }

    @Test
    public void aLostConnectionAsksToResumeOrEndTheStream() throws Exception {
        StreamBroadcastActivity broadcast = goLive(openBroadcast());
        // The camera view reports that publishing failed, as it does when the connection drops.
        Field listener = StreamBroadcastActivity.class.getDeclaredField("mBroadcastViewListener");
        listener.setAccessible(true);
        ((BroadcastView.BroadcastViewListener) listener.get(broadcast)).onError(0, new IOException("Connection reset"));

        // The error must bring up a prompt offering to resume or end. Choosing End stream then
        // ends the stream the usual way, through the finished loader to finishing.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Connection lost"));
        click(latestDialog(), "End stream");
        waitAdvancing(() -> shown(broadcast, R.id.broadcast_finished_loader_view));
        waitAdvancing(broadcast::isFinishing);
    }

    @Test
    public void aRefusedCameraShowsThePermissionPromptAndCloses() {
        // Overrides the camera grant from giveCamera; the microphone stays granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        StreamBroadcastActivity broadcast = openBroadcast();
        // Robolectric shows no system prompt, so the denial is delivered by calling the callback
        // directly. The request code passed must be the one the screen checks.
        broadcast.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Please allow camera and microphone access in Settings to go live."));
        // The screen shows the Settings prompt and is already finishing.
        assertTrue(broadcast.isFinishing());
    }
}
