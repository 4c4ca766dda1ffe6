/*
 * Drives the announcement screens under Robolectric and checks both what they show and the
 * broadcasts rows the test server stores. Every screen is opened through show, so the base class
 * closes it after each test. showAnnouncements hosts the list fragment in a bare activity, while
 * the group test reaches the group page through Home's drawer. Creation tests open the create
 * screen from the intent its host fired, fill it in, and post through the options menu. They then
 * wait for the create screen to finish before counting stored rows. Push tests build the detail
 * intent with PushUtils.getIntent from a parsed notification payload, not by hand.
 */
package com.dalrador.androidnative.base;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.AnnouncementCreateActivity;
import com.dalrador.androidnative.base.activities.AnnouncementDetailActivity;
import com.dalrador.androidnative.base.fragments.AnnouncementsFragment;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.PushNotificationContent;
import com.dalrador.androidnative.core.util.PushUtils;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The announcements list (AnnouncementsFragment, as the brand profile hosts it), writing an
 * announcement there and from a group's page (where another member then sees it), and one
 * announcement opened from its push notification and deleted.
 */
public class AnnouncementsTest extends CommunityContentTestCase {

    /**
     * Taken from the core module's R class, unlike the other ids here, which come from this
     * package's R.
     */
    private static final int CREATE_ITEM = com.dalrador.androidnative.core.R.id.menu_announcements_fragment_create_announcement_item;

    /**
     * Hosts the list fragment in a plain activity with an empty intent. commitNow attaches the
     * fragment synchronously, so initialize runs on a fragment already in the content view. The
     * wait for a known title keeps callers from asserting on a list that has not filled yet.
     */
    private AppCompatActivity showAnnouncements() {
        AppCompatActivity host = show(AppCompatActivity.class, new Intent());
        AnnouncementsFragment list = AnnouncementsFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.initialize();
        waitFor(() -> screenTexts(host).contains("Season tickets on sale"));
        return host;
    }

    /**
     * Splices the given JSON object text in raw under the a key and parses the result with the
     * app's Gson, so data must itself be valid JSON. For example, push of
     * {"type":"broadcast","id":"2"} parses {"i":"p-1","a":{"type":"broadcast","id":"2"}}.
     */
    private static PushNotificationContent push(String data) {
        return Dalrador.mGson.fromJson("{\"i\":\"p-1\",\"a\":" + data + "}", PushNotificationContent.class);
    }

    @Test
    public void anAnnouncementIsWrittenAndJoinsTheList() {
        signIn();
        AppCompatActivity host = showAnnouncements();
        // The community list holds the community announcement but not the one of group 201, which
        // the last test opens by push.
        assertTrue(screenTexts(host).contains("Stadium tour dates"));
        assertFalse(screenTexts(host).contains("Ride cancelled this Saturday"));

        menu(host, CREATE_ITEM);
        // The create screen is started from the intent the host's menu action produced, so it
        // opens as the menu opened it.
        AnnouncementCreateActivity create = show(AnnouncementCreateActivity.class, startedBy(host));
        ((EditText) create.findViewById(R.id.announcement_create_title_edit_text)).setText("Car park closed");
        ((EditText) create.findViewById(R.id.announcement_create_message_edit_text)).setText("Use the park and ride on Saturday.");
        menu(create, R.id.menu_announcement_create_post_item);

        waitFor(create::isFinishing);
        // Exactly one matching row with a null group id: the post went to the community, not a
        // group, and was not sent twice.
        assertEquals(1, server.store().count("broadcasts", b -> Json.is(b, "title", "Car park closed") && Json.is(b, "group_id", null)));
        // The host's list shows the new title without the test reloading it.
        assertTrue(screenTexts(host).contains("Car park closed"));
    }

    /**
     * Hugo coaches Youth Coaches as a group admin, without the right to post; Ben, a member, then
     * finds the announcement once in the group's feed, which has no posts.
     */
    @Test
    public void aGroupAdminWhoMayNotPostWritesTheGroupsAnnouncement() {
        signIn("hugo@example.com", "dalrador-hugo");
        GroupDetailActivity group = openGroupFromDrawer("Youth Coaches");
        settle();
        Menu toolbar = ((Toolbar) group.findViewById(R.id.toolbar_group_detail_activity)).getMenu();
        // The create item is visible to this admin, and the intent it fires opens the announcement
        // create screen.
        assertTrue(toolbar.findItem(R.id.menu_group_details_activity_create_post).isVisible());

        toolbar.performIdentifierAction(R.id.menu_group_details_activity_create_post, 0);
        AnnouncementCreateActivity create = show(AnnouncementCreateActivity.class, startedBy(group));
        EditText title = create.findViewById(R.id.announcement_create_title_edit_text);
        // Focus must move to the message field on tap, checked before any text is typed.
        tap(create, create.findViewById(R.id.announcement_create_message_edit_text));
        assertTrue(create.findViewById(R.id.announcement_create_message_edit_text).hasFocus());
        ((EditText) create.findViewById(R.id.announcement_create_message_edit_text)).setText("Bring your own cones.");
        menu(create, R.id.menu_announcement_create_post_item);
        // Posting with an empty title sets the required-title error on the title field and sends
        // nothing, so no row for group 205 exists yet.
        assertEquals(context.getString(R.string.announcement_create_activity__title_required), title.getError().toString());
        assertEquals(0, server.store().count("broadcasts", b -> Json.is(b, "group_id", 205)));

        title.setText("Training moves to Thursday");
        // The second post carries a title. The create screen finishing is the sign that the
        // request completed.
        menu(create, R.id.menu_announcement_create_post_item);
        waitFor(create::isFinishing);
        // One row carries group id 205, so the announcement was stored against this group.
        assertEquals(1, server.store().count("broadcasts", b -> Json.is(b, "title", "Training moves to Thursday") && Json.is(b, "group_id", 205)));
        assertTrue(screenTexts(group).contains("Training moves to Thursday"));
        RecyclerLayout feedLayout = group.findViewById(R.id.group_detail_feed_fragment_recycler_layout);
        // The feed's no-content view is gone once the announcement shows, so the feed counts it as
        // content even though it holds no posts.
        assertEquals(View.GONE, feedLayout.getNoContentView().getVisibility());
        // As the author, the admin gets a content options sheet that offers a delete row.
        tap(group, feedLayout.findViewById(R.id.announcement_content_options));
        assertNotNull(latestDialog().findViewById(R.id.announcement_content_options_bottom_sheet_delete_row));

        // Switching user and reopening the group through the drawer gives a plain member's view of
        // the same feed.
        signIn("ben@example.com", "dalrador-ben");
        RecyclerView feed = ((RecyclerLayout) openGroupFromDrawer("Youth Coaches").findViewById(R.id.group_detail_feed_fragment_recycler_layout)).getRecyclerView();
        waitFor(() -> feed.getChildCount() > 0);
        settle();
        // Exactly one adapter item, so the announcement appears once and is not repeated.
        assertEquals(1, feed.getAdapter().getItemCount());
        assertTrue(texts(feed.getChildAt(0)).contains("Training moves to Thursday"));
    }

    @Test
    public void aMemberWithoutBroadcastRightsCannotWriteOne() {
        signIn("ben@example.com", "dalrador-ben");
        AppCompatActivity host = showAnnouncements();
        // A RoboMenu filled through onCreatePanelMenu collects the items that the activity and its
        // fragment add to the options menu, without showing any UI.
        Menu menu = new RoboMenu(host);
        host.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // findItem must find the item, so the check is on its visibility, not its presence.
        assertFalse(menu.findItem(CREATE_ITEM).isVisible());
    }

    @Test
    public void aBroadcastPushOpensTheAnnouncementWhichIsThenDeleted() {
        signIn();
        // The payload names a community broadcast by its id, given as a string. The detail screen
        // resolves it to the announcement titled Stadium tour dates.
        AnnouncementDetailActivity detail = show(AnnouncementDetailActivity.class,
                PushUtils.getIntent(context, push("{\"type\":\"broadcast\",\"id\":\"2\"}")));
        waitFor(() -> screenTexts(detail).contains("Stadium tour dates"));

        // Deleting takes three waited-for steps: the options sheet, its delete row, then the
        // confirm button of the custom alert dialog that follows.
        detail.findViewById(R.id.announcement_content_options).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.announcement_content_options_bottom_sheet_delete_row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_confirm_button_frame_layout) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_confirm_button_frame_layout).performClick();

        waitFor(detail::isFinishing);
        // No row with id 2 remains, so the delete reached the server. The push carried the id as
        // the string "2", and the store holds the number 2.
        assertEquals(0, server.store().count("broadcasts", b -> Json.is(b, "id", 2)));
    }

    @Test
    public void aGroupBroadcastPushOpensTheGroupsAnnouncement() {
        signIn();
        AnnouncementDetailActivity detail = show(AnnouncementDetailActivity.class,
                PushUtils.getIntent(context, push("{\"type\":\"group_broadcast\",\"id\":\"3\",\"group_id\":\"201\"}")));
        waitFor(() -> screenTexts(detail).contains("Ride cancelled this Saturday"));
    }
}
