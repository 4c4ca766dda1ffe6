/*
 * Exercises the admin side of a club's locations and memberships against the test server. Location
 * tests use openTab to open the details screen on its Locations tab, reach a row's options through
 * clickInRow and the newest dialog, and check both the list on screen and the rows left in
 * membership_locations. Edits and additions run on the creation screen, opened from the intent the
 * details screen started, with its save item clicked through Robolectric's shadow. Member tests
 * use the members management screen, its Requests tab and requests fragment, and check statuses in
 * the store.
 */
package com.dalrador.androidnative.base.supportersclub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubLocationCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubMembersManagementActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubMemberRequestsFragment;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A club's Locations and Members tabs as its admin uses them: removing and editing a location,
 * removing a member (its sheet also when the screen turns), and answering a request to join, also
 * after the requests move to another club.
 */
public class ClubLocationsAndMembersTest extends SupportersClubTestCase {

    private SupportersClubClubDetailsActivity openTab(String tab, String shows) {
        // Signs in and opens LEEDS. The tab is switched only after the club's activity text
        // appears, so the switch happens on a loaded screen. The wait for the caller's text then
        // proves the chosen tab has filled.
        signIn();
        SupportersClubClubDetailsActivity details = showLaidOut(SupportersClubClubDetailsActivity.class,
                SupportersClubClubDetailsActivity.newIntent(context, club(LEEDS, 1)));
        waitFor(() -> screenTexts(details).contains("Tickets for the derby"));
        selectTab(details, tab);
        waitFor(() -> screenTexts(details).contains(shows));
        return details;
    }

    private static EditText nameInput(Activity creation) {
        // The name field is a form view. The EditText to type into is its child with the
        // form_edit_text_edit_text id.
        return creation.findViewById(R.id.supporters_club_location_creation_name_input).findViewById(R.id.form_edit_text_edit_text);
    }

    /** Taps the tab with this title (a TabView around the title's text). */
    private static void selectTab(Activity activity, String title) {
        // find returns the title's text view, and its parent is the tab that takes the tap. If the
        // click reaches no listener, performClick returns false and the assertion fails.
        assertTrue(((View) find(activity.getWindow().getDecorView(), title).getParent()).performClick());
    }

    /** Taps the view with this id in the row that shows the text. */
    private static void clickInRow(View root, String text, int id) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Walking up stops at the first ancestor that holds a view with the id, which is the row
        // around the text. A wider ancestor could hold several rows, and findViewById would return
        // the first row's button instead.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        assertTrue(view.findViewById(id).performClick());
    }

    private void openLocationOptions(SupportersClubClubDetailsActivity details, String location) {
        clickInRow(details.getWindow().getDecorView(), location, R.id.supporters_club__location_row_view__more_image_view);
    }

    @Test
    public void anAdminRemovesALocation() {
        SupportersClubClubDetailsActivity details = openTab("Locations", "Away-day pick-up");
        assertTrue(screenTexts(details).contains("Club HQ"));

        openLocationOptions(details, "Away-day pick-up");
        // The options sheet offers removal, then a second dialog asks for confirmation. Each click
        // goes to whichever dialog is newest.
        click(latestDialog(), "Remove location");
        click(latestDialog(), "Delete");

        waitFor(() -> !screenTexts(details).contains("Away-day pick-up"));
        // The store count confirms that the server's row is gone, not just the list entry.
        assertEquals(0, server.store().count("membership_locations", l -> Json.is(l, "name", "Away-day pick-up")));
    }

    @Test
    public void theClubsOwnAddressIsNotRemoved() {
        SupportersClubClubDetailsActivity details = openTab("Locations", "Club HQ");

        openLocationOptions(details, "Club HQ");
        click(latestDialog(), "Remove location");
        click(latestDialog(), "Delete");

        // The club's own address is refused. The screen shows the error, and the store still holds
        // exactly one row with that name.
        waitFor(() -> screenTexts(details).contains("This location cannot be deleted."));
        assertEquals(1, server.store().count("membership_locations", l -> Json.is(l, "name", "Club HQ")));
    }

    @Test
    public void anAdminRenamesALocation() {
        SupportersClubClubDetailsActivity details = openTab("Locations", "Away-day pick-up");
        openLocationOptions(details, "Away-day pick-up");
        click(latestDialog(), "Edit location");

        // startedBy(details) gives the intent the details screen started for the edit, so the
        // creation screen opens with exactly what the app passed it.
        SupportersClubLocationCreationActivity edit = show(SupportersClubLocationCreationActivity.class, startedBy(details));
        nameInput(edit).setText("Coach pick-up");
        // The save item reports the tap as not handled, so the menu helper's check does not apply.
        shadowOf(edit).clickMenuItem(R.id.menu_supporters_club_location_creation_save_menu_item);

        waitFor(edit::isFinishing);
        // Matching both the new name and the place_id shows that the edit renamed the row and kept
        // its place.
        assertEquals(1, server.store().count("membership_locations", l -> Json.is(l, "name", "Coach pick-up") && Json.is(l, "place_id", "seed-place-leeds-station")));
    }

    @Test
    public void anAdminAddsALocationWithItsPlaceAndPhoto() throws IOException {
        SupportersClubClubDetailsActivity details = openTab("Locations", "Away-day pick-up");
        shadowOf(details).clickMenuItem(R.id.menu_supporters_club_club_details_more_menu_item);
        click(latestDialog(), "Add location");
        SupportersClubLocationCreationActivity create = show(SupportersClubLocationCreationActivity.class, startedBy(details));
        nameInput(create).setText("Fan zone");

        // The place picker and the gallery answer with the chosen place and photo.
        create.findViewById(R.id.supporters_club_location_creation_address_input).findViewById(R.id.form_edit_text_edit_text).performClick();
        shadowOf(create).receiveResult(startedBy(create), Activity.RESULT_OK, new Intent().putExtra("data",
                "{\"place_id\":\"seed-place-elland-road\",\"name\":\"Elland Road\",\"formatted_address\":\"Elland Road, Leeds LS11 0ES, UK\"}"));
        click(create, "Add a photo");
        File photo = File.createTempFile("fan-zone", ".png");
        // The photo's bytes are copied from the first blob already in the store, so the test needs
        // no image file of its own.
        Files.write(photo.toPath(), Base64.getDecoder().decode(Json.str(server.store().first("blobs", b -> true), "data")));
        shadowOf(create).receiveResult(startedBy(create), Activity.RESULT_OK, new Intent().putExtra("data",
                "[{\"uri\":\"" + Uri.fromFile(photo) + "\",\"displayName\":\"fan-zone.png\",\"mimeType\":\"image/png\"}]"));
        // Runs main-thread tasks posted up to 100 ms ahead, so the photo result is handled before
        // save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(create).clickMenuItem(R.id.menu_supporters_club_location_creation_save_menu_item);

        waitFor(create::isFinishing);
        JsonObject added = server.store().first("membership_locations", l -> Json.is(l, "name", "Fan zone"));
        assertEquals("seed-place-elland-road", Json.str(added, "place_id"));
        // The photo_key on the new location must name a blob in the store, which ties the uploaded
        // photo to this location.
        assertNotNull(server.store().first("blobs", b -> Json.is(b, "key", Json.str(added, "photo_key"))));
        // The new location joins the tab's list, beside the ones it had.
        waitFor(() -> screenTexts(details).contains("Fan zone"));
        assertTrue(screenTexts(details).contains("Away-day pick-up"));
    }

    @Test
    public void aLocationNeedsAName() {
        SupportersClubClubDetailsActivity details = openTab("Locations", "Away-day pick-up");
        shadowOf(details).clickMenuItem(R.id.menu_supporters_club_club_details_more_menu_item);
        click(latestDialog(), "Add location");
        SupportersClubLocationCreationActivity create = show(SupportersClubLocationCreationActivity.class, startedBy(details));
        // Save is tapped with the name left empty. The screen must show the message and stay open
        // rather than finish.
        shadowOf(create).clickMenuItem(R.id.menu_supporters_club_location_creation_save_menu_item);

        waitFor(() -> screenTexts(create).contains("Please enter a name."));
        assertFalse(create.isFinishing());
    }

    @Test
    public void anAdminRemovesAMember() {
        SupportersClubClubDetailsActivity details = openTab("Members", "Cara Nolan");

        clickInRow(details.getWindow().getDecorView(), "Cara Nolan", R.id.supporters_club_membership_row_content_options_button);
        click(latestDialog(), "Remove Cara Nolan");
        click(latestDialog(), "Remove");

        waitFor(() -> !screenTexts(details).contains("Cara Nolan"));
        // A null status means the store holds no membership status for member 3 in LEEDS after the
        // removal.
        assertEquals(null, status(LEEDS, 3));
    }

    @Test
    public void aScreenTurnedWithTheRemoveMemberSheetOpenIsShownAgain() {
        signIn();
        SupportersClubMembersManagementActivity manage = showLaidOut(SupportersClubMembersManagementActivity.class,
                SupportersClubMembersManagementActivity.newIntent(context, club(LEEDS, 1)));
        waitFor(() -> screenTexts(manage).contains("Cara Nolan"));
        clickInRow(manage.getWindow().getDecorView(), "Cara Nolan", R.id.supporters_club_membership_row_content_options_button);
        // The sheet is read from the dialog's own window, not from the screen's view tree.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Remove Cara Nolan"));

        manage.recreate();
        // The newest dialog must be showing again after recreate, so the sheet is restored
        // together with the screen.
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void anAdminAcceptsARequestToJoin() {
        signIn();
        SupportersClubMembersManagementActivity manage = showLaidOut(SupportersClubMembersManagementActivity.class,
                SupportersClubMembersManagementActivity.newIntent(context, club(LEEDS, 1)));
        // The Requests title is waited for first, since selectTab fails when find cannot locate
        // it.
        waitFor(() -> screenTexts(manage).contains("Requests"));
        selectTab(manage, "Requests");
        waitFor(() -> screenTexts(manage).contains("Dan Reyes"));

        click(manage, "Accept");
        // Accepting changes member 302's stored status to member, and no Accept button remains on
        // screen.
        waitFor(() -> "member".equals(status(LEEDS, 302)));
        assertFalse(screenTexts(manage).contains("Accept"));
    }

    @Test
    public void anotherClubsRequestsReplaceTheFirstClubsAndAreAnsweredForIt() {
        // Adds a pending request from member 3 to HARROGATE. It is listed only once the requests
        // fragment switches to that club.
        server.store().create("group_members", Json.obj("group_id", HARROGATE, "membership_id", 3, "status", "requested", "role", "member"));
        signIn("ben@example.com", "dalrador-ben");
        SupportersClubMembersManagementActivity manage = showLaidOut(SupportersClubMembersManagementActivity.class,
                SupportersClubMembersManagementActivity.newIntent(context, club(LEEDS, 2)));
        waitFor(() -> screenTexts(manage).contains("Requests"));
        selectTab(manage, "Requests");
        waitFor(() -> screenTexts(manage).contains("Dan Reyes"));

        Fragment requests = null;
        // Picks the requests fragment from the screen's fragments. If none matched, requests stays
        // null and setGroup below throws.
        for (Fragment page : manage.getSupportFragmentManager().getFragments()) {
            if (page instanceof SupportersClubMemberRequestsFragment) {
                requests = page;
            }
        }
        ((SupportersClubMemberRequestsFragment) requests).setGroup(club(HARROGATE, 2));
        // Texts are read from the fragment's own view, so rows from other tabs don't count.
        View rows = requests.getView();
        waitFor(() -> texts(rows).contains("Cara Nolan"));
        assertFalse(texts(rows).contains("Dan Reyes"));

        click(rows, "Accept");
        waitFor(() -> "member".equals(status(HARROGATE, 3)));
        // The LEEDS request is still requested, which shows the accept went to the club set last.
        assertEquals("requested", status(LEEDS, 302));
    }

    @Test
    public void leavingBeforeTheRequestsHaveLoadedClosesTheScreenQuietly() {
        signIn("ben@example.com", "dalrador-ben");
        ActivityController<SupportersClubMembersManagementActivity> screen = Robolectric.buildActivity(SupportersClubMembersManagementActivity.class,
                SupportersClubMembersManagementActivity.newIntent(context, club(LEEDS, 2))).setup();
        waitFor(() -> screenTexts(screen.get()).contains("Requests"));
        // settle lets the screen's first loads finish, so the lock below holds back only the
        // requests answer.
        settle();

        synchronized (server.store()) { // the requests' answer waits until the screen is closed
            // Selecting the tab inside the lock starts the requests load, whose answer cannot
            // arrive until after destroy.
            selectTab(screen.get(), "Requests");
            screen.pause().stop().destroy();
        }
        // There is no assertion. The test passes unless handling the late answer on the destroyed
        // screen throws.
        settle();
    }
}
