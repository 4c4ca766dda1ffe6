/*
 * Opens profiles the way a member list does, through openFrom, and checks results on screen and in
 * the test server's store, through follows and record counts. The signed-in member is 1. The
 * profile opened from the Following list is member 3, and the one opened from the Followers list
 * is member 2, as the follows calls and the message extra show. The options-sheet tests read the
 * latest dialog for both the sheet and its confirmation. The albums and sectioned-sheet tests host
 * their fragments in a plain AppCompatActivity.
 */
package com.dalrador.androidnative.profile;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.profile.activities.ProfileActivity;
import com.dalrador.androidnative.profile.fragments.ProfileAlbumsFragment;
import com.dalrador.androidnative.profile.fragments.bottomsheets.CustomSectionedBottomSheetFragment;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A member's profile (ProfileActivity), opened from a member list as the app opens it: the header
 * and posts, follow and unfollow, message, the options sheet's block and report, and the albums
 * list (ProfileAlbumsFragment, which no screen hosts yet, in a plain activity).
 */
public class ProfileTest extends ProfileTestCase {

    /** Ada's followers or following list, then a tap on the member. */
    private ProfileActivity openFrom(MembershipActivityTypes list, String name) {
        // Lists are always of member 1, the signed-in member.
        MembershipListActivity members = show(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 1, list, -1));
        View rows = members.findViewById(com.dalrador.androidnative.base.R.id.memberships_recycler_layout);
        // Waits for the name in the list before tapping it, then for the same name on the opened
        // profile.
        advanceUntil(() -> texts(rows).contains(name));
        click(rows, name);
        ProfileActivity screen = show(ProfileActivity.class, started());
        advanceUntil(() -> screenTexts(screen).contains(name));
        return screen;
    }

    private boolean follows(int follower, int member) {
        // Uses > 0, so duplicate records still count as following.
        return server.store().count("followers", f -> Json.is(f, "follower_id", follower) && Json.is(f, "membership_id", member)) > 0;
    }

    @Test
    public void showsTheHeaderAndPostsAndUnfollows() {
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWING, "Cara Nolan");
        // The post is matched by prefix, so the check holds when the shown text runs past its
        // opening.
        advanceUntil(() -> screenTexts(screen).stream().anyMatch(t -> t.startsWith("Who is up for the away trip?")));

        click(screen, "Unfollow");
        // After Unfollow, the record must leave the store and the button must read Follow again.
        advanceUntil(() -> !follows(1, 3));
        assertTrue(screenTexts(screen).contains("Follow"));
    }

    @Test
    public void anotherMembersProfileStaysWhenTheMemberEditsTheirOwnProfile() {
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWING, "Cara Nolan");

        // The own account screen is opened directly, over the other member's profile.
        AccountInformationActivity edit = show(AccountInformationActivity.class, AccountInformationActivity.newIntent(context));
        FormEditText title = edit.findViewById(com.dalrador.androidnative.base.R.id.account_information_title);
        advanceUntil(() -> "Club Admin".equals(title.getEditText().getText().toString()));
        title.getEditText().setText("Club Captain");
        menu(edit, com.dalrador.androidnative.base.R.id.action_submit);
        // Waits until the store holds the new title before settle and the checks.
        advanceUntil(() -> "Club Captain".equals(Json.str(server.store().get("memberships", 1), "title")));
        settle();

        // The open profile must keep showing the other member and not switch to the signed-in
        // member after the edit.
        assertTrue(screenTexts(screen).contains("Cara Nolan"));
        assertFalse(screenTexts(screen).contains("Ada Lovelace"));
    }

    @Test
    public void followsAMember() {
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWERS, "Ben Okafor");
        click(screen, "Follow");
        advanceUntil(() -> follows(1, 2));
        assertTrue(screenTexts(screen).contains("Unfollow"));
    }

    @Test
    public void messagesTheMemberFromTheHeader() {
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWERS, "Ben Okafor");
        click(screen, "Message");
        Intent message = started();
        // The message screen is matched by its class-name string. The member travels as JSON in
        // the "data" extra, parsed here with Json.GSON to read id 2.
        assertEquals(ModuleUtils.ExplicitIntents.MESSAGE_THREAD_CREATE_ACTIVITY, message.getComponent().getClassName());
        assertEquals(2, Json.GSON.fromJson(message.getStringExtra("data"), Membership.class).id);
    }

    @Test
    public void withoutTheContactPermissionFollowDoesNothing() {
        // write_contact is removed from member 1's permissions and the object is written back, all
        // before signIn.
        JsonObject permissions = Json.child(server.store().get("memberships", 1), "permissions");
        permissions.remove("write_contact");
        server.store().update("memberships", 1, Json.obj("permissions", permissions));
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWERS, "Ben Okafor");
        click(screen, "Follow");
        // Checked right after the tap: the label still reads Follow and no follower record exists.
        assertTrue(screenTexts(screen).contains("Follow"));
        assertFalse(follows(1, 2));
    }

    @Test
    public void showsTheMembersAlbumsAfterTheirNewestStream() {
        signIn();
        AppCompatActivity host = show(AppCompatActivity.class, new Intent());
        ProfileAlbumsFragment albums = ProfileAlbumsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, albums).commitNow();
        // Member 1 is parsed from the store's JSON into a Membership. setData is called before
        // initialize.
        albums.setData(Json.GSON.fromJson(server.store().get("memberships", 1), Membership.class));
        albums.initialize();

        View list = albums.getView();
        // Streams must be listed along with the member's own album, but another member's album
        // must not appear.
        advanceUntil(() -> texts(list).containsAll(List.of("Streams", "Away Days")));
        assertFalse(texts(list).contains("Ben's Shots"));
    }

    @Test
    public void aSectionedSheetShowsEachSectionHeaderAboveItsOptions() {
        AppCompatActivity host = show(AppCompatActivity.class, new Intent());
        // No signIn is needed. The options are one Object array in which each
        // DefaultListSectionHeader starts a section for the options after it.
        CustomSectionedBottomSheetFragment.newInstance().addOptions(host, new Object[]{
                new DefaultListSectionHeader("Share"), new CustomBottomSheetOption("Copy link", null),
                new DefaultListSectionHeader("Manage"), new CustomBottomSheetOption("Delete", null)})
                .show(host.getSupportFragmentManager(), "sheet");
        // assertEquals on the whole list fixes the order, so a header shown below its options, or
        // any extra text, fails.
        assertEquals(List.of("Share", "Copy link", "Manage", "Delete"), texts(latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void blocksTheMemberFromTheOptionsSheet() {
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWERS, "Ben Okafor");
        // The count is taken before blocking, so the check below needs exactly one new record
        // whatever the store held.
        int blocked = server.store().count("blocks", b -> true);
        menu(screen, R.id.menu_profile_options_item);
        // The first tap picks the sheet option and the second confirms in the dialog that follows.
        click(latestDialog(), "Block member");
        click(latestDialog(), "Block");
        // Blocking ends with the profile screen finishing.
        advanceUntil(screen::isFinishing);
        assertEquals(blocked + 1, server.store().count("blocks", b -> true));
    }

    @Test
    public void reportsTheMemberFromTheOptionsSheet() {
        signIn();
        ProfileActivity screen = openFrom(MembershipActivityTypes.FOLLOWERS, "Ben Okafor");
        menu(screen, R.id.menu_profile_options_item);
        click(latestDialog(), "Report member");
        click(latestDialog(), "Report");
        advanceUntil(() -> screenTexts(screen).contains("Member reported"));
        // Unlike block, report leaves the screen open with a confirmation text, and exactly one
        // flag record must exist.
        assertEquals(1, server.store().count("flags", f -> true));
        assertFalse(screen.isFinishing());
    }
}
