/*
 * Reaches the Info screen from two places, another member's profile and the own profile in Home's
 * Profile tab, through fromDrawer. That helper opens the toolbar menu, taps a drawer row by id and
 * shows the activity that tap started. The same helper opens the edit screen from the private
 * drawer, and the last test follows its save back to the profile and the store. One test keeps an
 * ActivityController instead, so it can recreate the Info screen and count a clip.
 */
package com.dalrador.androidnative.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.MembershipAlbumsActivity;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.profile.activities.ClipsSearchableListActivity;
import com.dalrador.androidnative.profile.activities.ProfileActivity;
import com.dalrador.androidnative.profile.activities.ProfileInfoActivity;
import com.dalrador.androidnative.profile.activities.ProfileMoreActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Profile info (the profile drawer's Info row): the member's info, groups, stats, tags and clips;
 * all clips; the profile's More screen; and editing one's own profile from the drawer, seen on the
 * profile.
 */
public class ProfileInfoTest extends ProfileTestCase {

    /**
     * Opens the profile's right drawer from the toolbar and taps the row (by its id: the drawer's
     * slide-in animation does not run here, so its rows stay invisible).
     */
    private <T extends Activity> T fromDrawer(Activity profile, int row, Class<T> screen) {
        menu(profile, R.id.menu_profile_menu_item);
        // performClick returns true only if the row has a click listener, so a row without one
        // fails here rather than later at show.
        assertTrue(profile.findViewById(row).performClick());
        return show(screen, started());
    }

    @Test
    public void showsTheMembersInfoGroupsStatsAndTags() {
        signIn();
        // Member 1's following list. Tapping a row opens that member's ProfileActivity.
        MembershipListActivity members = show(MembershipListActivity.class,
                MembershipListActivity.newIntent(context, 1, MembershipActivityTypes.FOLLOWING, -1));
        View rows = members.findViewById(com.dalrador.androidnative.base.R.id.memberships_recycler_layout);
        advanceUntil(() -> texts(rows).contains("Cara Nolan"));
        click(rows, "Cara Nolan");
        ProfileActivity profile = show(ProfileActivity.class, started());
        advanceUntil(() -> screenTexts(profile).contains("Cara Nolan"));

        ProfileInfoActivity info = fromDrawer(profile, R.id.profile_public_right_drawer_info_row, ProfileInfoActivity.class);
        // The follower and following counts render as separate texts, the first keeping its
        // trailing comma and space.
        advanceUntil(() -> screenTexts(info).containsAll(List.of("#matchday", "#training", "1 follower, ", "1 following")));
        // The section headings are uppercased and carry the member's first name.
        assertTrue(screenTexts(info).containsAll(List.of("ABOUT CARA", "CARA'S GROUPS", "CARA'S STATS", "CARA'S TAGS", "cara@example.com")));
    }

    /** From Home's Profile tab: the own profile's Info, four clips, then See all with each clip's date. */
    @Test
    public void showsFourClipsAndOpensAllClips() {
        signIn();
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        ((ViewGroup) home.findViewById(R.id.home_bottom_navigation_view)).getChildAt(1).performClick();
        advanceUntil(() -> texts(home.findViewById(R.id.profile_fragment_header_view)).contains("Ada Lovelace"));
        // Home is passed as the drawer's activity because the profile is shown inside Home.
        ProfileInfoActivity info = fromDrawer(home, R.id.profile_public_right_drawer_info_row, ProfileInfoActivity.class);
        advanceUntil(() -> screenTexts(info).containsAll(List.of("See all", "Fan park interview", "Ride highlights", "Crowd chant", "Training drills")));
        // Five clips exist and the Info screen shows four, so the fifth appears only on the
        // all-clips list.
        assertTrue(!screenTexts(info).contains("Goal of the month"));

        click(info, "See all");
        ClipsSearchableListActivity clips = show(ClipsSearchableListActivity.class, started());
        advanceUntil(() -> screenTexts(clips).contains("Goal of the month"));
        assertTrue(screenTexts(clips).containsAll(List.of("Fan park interview", "Ride highlights", "Crowd chant", "Training drills")));
        // The expected labels are formatted at run time from two epoch-millisecond instants in the
        // default locale and time zone, so they match whatever zone the test machine uses.
        SimpleDateFormat when = new SimpleDateFormat("d/MM/yy \u2022 H:mm a z", Locale.getDefault());
        assertTrue(screenTexts(clips).containsAll(List.of(when.format(new Date(1718000000000L)), when.format(new Date(1718400000000L)))));
    }

    @Test
    public void turningTheInfoScreenShowsTheClipsOnce() {
        signIn();
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        ((ViewGroup) home.findViewById(R.id.home_bottom_navigation_view)).getChildAt(1).performClick();
        advanceUntil(() -> texts(home.findViewById(R.id.profile_fragment_header_view)).contains("Ada Lovelace"));
        // fromDrawer is not used here because it returns a shown activity, and a controller is
        // needed to recreate the Info screen.
        menu(home, R.id.menu_profile_menu_item);
        assertTrue(home.findViewById(R.id.profile_public_right_drawer_info_row).performClick());
        ActivityController<ProfileInfoActivity> info = Robolectric.buildActivity(ProfileInfoActivity.class, started()).setup();
        advanceUntil(() -> screenTexts(info.get()).contains("Fan park interview"));

        info.recreate();
        settle();
        advanceUntil(() -> screenTexts(info.get()).contains("Fan park interview"));
        // A frequency of exactly 1 catches a recreated screen that adds the clips to ones already
        // listed.
        assertEquals(1, Collections.frequency(screenTexts(info.get()), "Fan park interview"));
        // Tears down the recreated instance through the controller.
        info.pause().stop().destroy();
    }

    @Test
    public void moreOpensTheMembersAlbums() {
        signIn();
        // Opens member 3's More screen.
        ProfileMoreActivity more = show(ProfileMoreActivity.class, ProfileMoreActivity.newIntent(context, 3));
        click(more, "Albums");
        Intent albums = started();
        assertEquals(MembershipAlbumsActivity.class.getName(), albums.getComponent().getClassName());
        // The default of -1 applies when the extra is missing, so a missing extra fails rather
        // than passing.
        assertEquals(3, albums.getIntExtra("member", -1));
    }

    @Test
    public void editsOwnProfileFromTheDrawerAndSeesTheChange() {
        signIn();
        ProfileActivity profile = show(ProfileActivity.class, ProfileActivity.newIntent(context));
        advanceUntil(() -> screenTexts(profile).contains("Club Admin"));

        AccountInformationActivity edit = fromDrawer(profile, R.id.profile_private_right_drawer_edit_profile_row, AccountInformationActivity.class);
        FormEditText title = edit.findViewById(com.dalrador.androidnative.base.R.id.account_information_title);
        // Waits until the title field holds the stored value, so the typed title replaces the
        // loaded one instead of being overwritten by the load.
        advanceUntil(() -> "Club Admin".equals(title.getEditText().getText().toString()));
        title.getEditText().setText("Club Captain");
        menu(edit, com.dalrador.androidnative.base.R.id.action_submit);

        // The profile left open must show the new title, and the store's member 1 must hold it.
        advanceUntil(() -> screenTexts(profile).contains("Club Captain"));
        assertEquals("Club Captain", Json.str(server.store().get("memberships", 1), "title"));
    }
}
