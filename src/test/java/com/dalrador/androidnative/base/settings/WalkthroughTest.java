/*
 * Walks the member walkthrough screen module by module against the stub server. Tests press the
 * next button, wait for the next module's heading, and check what the earlier module saved in the
 * store. progress() reads the walkthrough_progress row of the seeded member DAN. The first test
 * ends with that row completed, and the second creates it completed beforehand so that sign-in
 * goes straight to Home. The contacts test registers Contacts under the device contacts authority,
 * so the contact picker reads its fixed rows.
 */
package com.dalrador.androidnative.base.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.DeviceContactsListActivity;
import com.dalrador.androidnative.base.activities.WalkthroughActivity;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.home.HomeTestCase;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walkthrough a new member goes through between the sign-in and Home: intro, interests, members
 * to follow, invites (with addresses from the device's contacts) and completion.
 */
public class WalkthroughTest extends HomeTestCase {

    /** The seeded member given the initial walkthrough (stubs/data/core.json). */
    private static final int DAN = 11;

    /** The device's contacts: two people with an e-mail address. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same two rows, whatever its uri, selection or order. Values are
            // placed by position, so the projection's first column gets the name and its second
            // the address. addRow throws if the projection does not have exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Grace Hopper", "grace@example.com"});
            cursor.addRow(new Object[]{"Linus Pauling", "linus@example.com"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any uri.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert returns no uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens walkthrough 1 directly for a member who is already signed in. It waits for the first
     * module's heading so callers can read the screen at once.
     */
    private WalkthroughActivity open() {
        WalkthroughActivity screen = show(WalkthroughActivity.class, WalkthroughActivity.newIntent(context, 1));
        waitFor(() -> screenTexts(screen).contains("Welcome"));
        return screen;
    }

    /**
     * Moving on is asynchronous, so the next module's heading appearing is the sign that the step
     * has loaded.
     */
    private static void next(WalkthroughActivity screen, String nextModule) {
        screen.findViewById(R.id.walkthrough_next_button).performClick();
        waitFor(() -> screenTexts(screen).contains(nextModule));
    }

    private JsonObject progress() {
        // Progress is looked up by membership id, so it reads DAN's row whatever its walkthrough
        // or module index.
        return server.store().first("walkthrough_progress", p -> Json.is(p, "membership_id", DAN));
    }

    @Test
    public void aNewMemberWalksThroughFromTheSignInToHome() {
        LoginActivity login = launch();
        signInThroughForm(login, "dan@example.com", "dalrador-dan");
        // Signing in as a member whose walkthrough is not done starts the walkthrough from the
        // login screen. Its intent is kept so the result can be returned to the login screen at
        // the end.
        Intent walkthrough = startedBy(login);
        WalkthroughActivity screen = show(WalkthroughActivity.class, walkthrough);
        waitFor(() -> screenTexts(screen).contains("Welcome"));
        // The member's name appears inside a longer welcome line, so each text is checked with
        // contains.
        assertTrue(screenTexts(screen).stream().anyMatch(t -> t.contains("Dan Moreau")));

        next(screen, "Your interests");
        click(screen, "Away trips");
        next(screen, "Members to follow");
        // Leaving the interests module saves the tapped names as a JSON array on the membership.
        assertEquals("[\"Away trips\"]", server.store().get("memberships", DAN).get("interests").toString());
        List<String> members = screenTexts(screen);
        assertTrue(members.contains("Ada Lovelace"));
        assertTrue(members.contains("Cara Nolan"));

        next(screen, "Invite friends");
        EditText email = screen.findViewById(R.id.walkthrough_invites_email_edit_text);
        email.setText("grace@example");
        screen.findViewById(R.id.walkthrough_invites_add_icon).performClick();
        // An address without a domain ending is refused with this toast and is not added.
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        email.setText("grace@example.com");
        screen.findViewById(R.id.walkthrough_invites_add_icon).performClick();
        next(screen, "You are all set!");
        JsonObject invite = server.store().first("community_invites", i -> Json.is(i, "email", "grace@example.com"));
        // The stored invite carries permission_role 3. The last test clears the community's
        // default_invite_role, and then no invite is made.
        assertEquals(3, Json.integer(invite, "permission_role"));
        // On the completion module the loader is hidden while the check icon and finish button are
        // shown.
        assertEquals(View.GONE, screen.findViewById(R.id.walkthrough_completion_overlay_loader).getVisibility());
        assertTrue(screen.findViewById(R.id.walkthrough_completion_check_icon).isShown());
        assertTrue(screen.findViewById(R.id.walkthrough_completion_finish_button).isShown());
        click(screen, "Get started");
        waitFor(screen::isFinishing);
        assertTrue(Json.bool(progress(), "is_completed"));
        // The walkthrough's result code and intent are handed to the login screen, which then
        // starts Home.
        shadowOf(login).receiveResult(walkthrough, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertStarted(HomeActivity.class, startedBy(login));
    }

    @Test
    public void aCompletedWalkthroughIsNotShownAgain() {
        // A completed progress row for walkthrough 1 at module 5 makes sign-in start Home without
        // the walkthrough.
        server.store().create("walkthrough_progress", Json.obj("membership_id", DAN, "walkthrough_id", 1, "module_index", 5, "is_completed", true));
        LoginActivity login = launch();
        signInThroughForm(login, "dan@example.com", "dalrador-dan");
        assertStarted(HomeActivity.class, startedBy(login));
    }

    /** A module whose type is not a plain value reads as an unknown one: the screen hands back. */
    @Test
    public void aModuleWithAnUnreadableTypeHandsBackInsteadOfCrashing() {
        JsonArray modules = server.store().get("walkthroughs", 1).getAsJsonArray("modules");
        // The first module's type is replaced with an empty JSON object and saved back, so the
        // client receives a type that is not a plain value.
        modules.get(0).getAsJsonObject().add("module_type", Json.obj());
        server.store().update("walkthroughs", 1, Json.obj("modules", modules));
        signIn();
        WalkthroughActivity screen = show(WalkthroughActivity.class, WalkthroughActivity.newIntent(context, 1));
        // The screen finishing, rather than throwing, is the outcome this test waits for.
        waitFor(screen::isFinishing);
    }

    @Test
    public void invitesArePickedFromTheDevicesContacts() {
        // The provider and the contacts permission are set up before sign-in, so the contacts
        // screen can query them when it opens.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        signIn();
        WalkthroughActivity screen = open();
        next(screen, "Your interests");
        next(screen, "Members to follow");
        next(screen, "Invite friends");

        click(screen, "Add from contacts");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The pick is started with the contacts request code, which is the code its result comes
        // back with.
        assertEquals(RequestCodes.SELECT_DEVICE_CONTACTS.getCode(), pick.requestCode);
        DeviceContactsListActivity contacts = show(DeviceContactsListActivity.class, pick.intent);
        assertTrue(screenTexts(contacts).contains("Linus Pauling"));
        // The address's text view sits two levels below its row, so two getParent calls reach the
        // row. The select icon found inside it then belongs to that contact only.
        View grace = (View) find(contacts.getWindow().getDecorView(), "grace@example.com").getParent().getParent();
        grace.findViewById(R.id.device_email_contact_select_image).performClick();
        AccountTestCase.menu(contacts, R.id.action_done);

        // Done on the contacts screen sets its result. Passing it back adds only the selected
        // address to the invites module.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        List<String> texts = screenTexts(screen);
        assertTrue(texts.contains("grace@example.com"));
        assertFalse(texts.contains("linus@example.com"));
    }

    @Test
    public void invitesNeedTheCommunitysInviteRole() {
        // Clearing the community's default_invite_role leaves invites with no role to take.
        server.store().update("communities", 101, Json.obj("default_invite_role", null));
        signIn();
        WalkthroughActivity screen = open();
        next(screen, "Your interests");
        next(screen, "Members to follow");
        next(screen, "Invite friends");

        ((EditText) screen.findViewById(R.id.walkthrough_invites_email_edit_text)).setText("grace@example.com");
        screen.findViewById(R.id.walkthrough_invites_add_icon).performClick();
        // Pressing next with an address pending shows the role toast, stays on the invites module
        // and creates no invite.
        screen.findViewById(R.id.walkthrough_next_button).performClick();
        assertEquals("Please select a role.", ShadowToast.getTextOfLatestToast());
        assertTrue(screenTexts(screen).contains("Invite friends"));
        assertTrue(server.store().all("community_invites").isEmpty());
    }
}
