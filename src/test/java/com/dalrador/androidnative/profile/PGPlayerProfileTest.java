/*
 * Opens a player's profile through the explicit intent and checks what the PG profile shows
 * against membership 801 in the test server's store. Most tests sign in and go through openPlayer,
 * which returns only once the player's name and all four tab titles are on screen. Store edits and
 * permission grants come before signIn. grantPlayerStats finds the stats permissions by
 * reflection, so the paywall tests follow the annotation names rather than a fixed list. The
 * activity-tab test hosts its fragment directly. The all-highlights tests follow the started
 * intent into the searchable list, one of them through a controller so it can destroy the screen
 * during a search.
 */
package com.dalrador.androidnative.profile;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.profile.activities.PGHighlightsSearchableListActivity;
import com.dalrador.androidnative.profile.activities.PGPlayerProfileActivity;
import com.dalrador.androidnative.profile.fragments.PGPlayerActivityFragment;
import com.dalrador.androidnative.profile.fragments.PGPlayerStatsFragment;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Perfect Game player profile (ModuleUtils.ExplicitIntents.PG_PLAYER_PROFILE, opened with the
 * player's id as BrandUtils and the follower notification open it): the card and its tabs, what
 * the viewer's PG permissions show or keep behind the paywall, the player info and rating system
 * sheets, follow, all highlights, and the activity tab a member sees on their own profile (from
 * its newInstance, in a plain activity). A tall screen keeps the lists' rows on it.
 */
@Config(qualifiers = "h2000dp")
public class PGPlayerProfileTest extends ProfileTestCase {

    private PGPlayerProfileActivity openPlayer(int membershipId) {
        // The component is named by the class-name string in ModuleUtils, and the int extra "id"
        // is the membership to load, 801 in every test here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.PG_PLAYER_PROFILE));
        intent.putExtra("id", membershipId);
        PGPlayerProfileActivity screen = show(PGPlayerProfileActivity.class, intent);
        // Waiting for the tab titles as well ensures the tab views exist before tab looks them up
        // by text.
        advanceUntil(() -> screenTexts(screen).containsAll(List.of("Jordan Reyes", "Stats", "Highlights", "Events", "Info")));
        return screen;
    }

    /** Taps the tab showing the text (tabs take taps through performClick, not a click listener). */
    private static void tab(PGPlayerProfileActivity screen, String title) {
        ((View) find(screen.getWindow().getDecorView(), title).getParent()).performClick();
    }

    /** Every read_pg_stats_* permission, as a subscription to the player stats grants them. */
    private void grantPlayerStats() {
        // Collects permission names rather than fields, because grant takes names.
        List<String> names = new ArrayList<>();
        // getFields returns only public fields, including inherited ones. Fields without
        // @SerializedName are skipped, and any added read_pg_stats_ field is picked up with no
        // change here.
        for (Field field : DalradorMembership.Permissions.class.getFields()) {
            SerializedName name = field.getAnnotation(SerializedName.class);
            if (name != null && name.value().startsWith("read_pg_stats_")) {
                names.add(name.value());
            }
        }
        grant(names.toArray(new String[0]));
    }

    @Test
    public void showsThePlayersStatsInfoHighlightsAndEvents() {
        // Every test that grants stats does so before signIn.
        grantPlayerStats();
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        // Each switch waits on a text from its tab. The closing check then reads stats and info
        // texts together with the last tab's.
        tab(screen, "Highlights");
        advanceUntil(() -> screenTexts(screen).containsAll(List.of("Relay throw", "See all highlights")));
        tab(screen, "Events");
        advanceUntil(() -> screenTexts(screen).contains("Derby Fan Park"));
        assertTrue(screenTexts(screen).containsAll(List.of(
                "Class of 2027 | SS, 2B", "University of Florida", "14",
                "Florida Thunder 17U", "Gulf Coast Rays", "Marcus Lee", "3.8", "1340",
                "12 Palm Avenue, Tampa, FL, 33602, US", "jordan.reyes@example.com", "Luis Reyes")));
        // The paywall prompt must be absent once the permissions are granted.
        assertFalse(screenTexts(screen).contains("Subscribe to see more."));
    }

    @Test
    public void theBestSingleGameShowsThePitchingTableAboveTheBattingTable() {
        // Json.child returns the nested profile. Its sections get a new entry, and the whole
        // profile is written back with update.
        JsonObject profile = Json.child(server.store().get("memberships", 801), "perfect_game_profile");
        // Each table gets one row, pitching with 11 strikeouts and batting with 3 for 4.
        Json.child(profile, "sections").add("best_single_game_stats", Json.obj(
                "pitching_stats", Json.array(List.of(Json.obj("score", "11 strikeouts", "date", "2026-05-02", "versus", " vs Rays"))),
                "batting_stats", Json.array(List.of(Json.obj("score", "3 for 4", "date", "2026-05-09", "versus", " vs Sharks")))));
        server.store().update("memberships", 801, Json.obj("perfect_game_profile", profile));
        grantPlayerStats();
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        click(screen, "Best single game");
        List<String> texts = screenTexts(screen);
        // screenTexts is in screen order, so the pitching score must come first. For example,
        // indexes 5 and 9 pass. If "3 for 4" is missing its indexOf is -1 and 5 < -1 fails. The
        // contains check stops a missing "11 strikeouts" (-1) from passing.
        assertTrue(texts.contains("11 strikeouts") && texts.indexOf("11 strikeouts") < texts.indexOf("3 for 4"));
    }

    @Test
    public void theStatsComeBackWhenTheirViewIsMadeAgain() {
        grantPlayerStats();
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        advanceUntil(() -> screenTexts(screen).contains("University of Florida"));
        Fragment stats = null;
        // The loop keeps the last PGPlayerStatsFragment in the manager's list.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PGPlayerStatsFragment) {
                stats = fragment;
            }
        }
        // Detaching destroys the fragment's view and attaching builds it again on the same
        // fragment, so this checks the stats are redrawn without a new fragment.
        screen.getSupportFragmentManager().beginTransaction().detach(stats).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(stats).commitNow();
        settle();
        // The second text is the event name and note joined by a colon with no space, as one view
        // shows it.
        assertTrue(screenTexts(screen).containsAll(List.of("University of Florida", "National Showcase:Smooth actions at short with plus arm strength.")));
    }

    @Test
    public void thePlayerInfoButtonAndTheGradeOpenTheirSheets() {
        grantPlayerStats();
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        click(screen, "Player info");
        // The info sheet is a dialog, so its texts are read from the latest dialog's window rather
        // than the activity.
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("High school: Tampa Bay High School"));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).containsAll(List.of("Tampa, FL", "6' 1\", 180 lbs",
                "Age 18.2", "Draft 2027: age 18.7", "Bats R, throws R", "Quick hands, strong arm across the diamond.")));

        // performClick returns true only when an OnClickListener ran, so this also asserts the
        // grade has one.
        assertTrue(screen.findViewById(R.id.pg_grade_rectangle).performClick());
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("Rating system"));
    }

    @Test
    public void withoutStatsPermissionsTheDetailsStayBehindThePaywall() {
        // Without grantPlayerStats, the member keeps only the permissions the store already holds.
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        // The texts are read once, right after openPlayer returns.
        List<String> texts = screenTexts(screen);
        assertTrue(texts.contains("Subscribe to see more."));
        assertFalse(texts.contains("Florida Thunder 17U"));
        assertFalse(texts.contains("jordan.reyes@example.com"));
    }

    @Test
    public void followsThePlayer() {
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        click(screen, "Follow");
        // Requiring exactly 1 makes a doubled follow record fail the condition. The follower id 1
        // is the signed-in member.
        advanceUntil(() -> server.store().count("followers", f -> Json.is(f, "follower_id", 1) && Json.is(f, "membership_id", 801)) == 1);
        assertTrue(screenTexts(screen).contains("Following"));
    }

    @Test
    public void theActivityTabShowsTheClipsOfFollowedMembers() {
        signIn();
        // A plain activity with an empty intent hosts the fragment.
        AppCompatActivity host = show(AppCompatActivity.class, new Intent());
        PGPlayerActivityFragment activity = PGPlayerActivityFragment.newInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, activity).commitNow();
        // The test calls initialize itself after commitNow, so the fragment already has its view
        // when it starts loading.
        activity.initialize();

        advanceUntil(() -> texts(activity.getView()).containsAll(List.of("Coach answers", "Away day tips")));
        // Clips of a member the signed-in member does not follow must stay out.
        assertFalse("Ben is not followed", texts(activity.getView()).contains("Ride briefing recap"));
    }

    @Test
    public void searchesAllHighlights() {
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        tab(screen, "Highlights");
        advanceUntil(() -> screenTexts(screen).contains("See all highlights"));
        click(screen, "See all highlights");
        // started() gives the intent the tap launched, and show builds the list activity from it.
        PGHighlightsSearchableListActivity all = show(PGHighlightsSearchableListActivity.class, started());
        advanceUntil(() -> screenTexts(all).containsAll(List.of("Double play turn", "Batting practice")));

        CustomSearchBar search = all.findViewById(R.id.clips_search_bar);
        // The first query must first remove a row from the list. Only then is the second query
        // typed, so the final checks see the "throw" search rather than the unfiltered list.
        search.getEditText().setText("curveball");
        advanceUntil(() -> !screenTexts(all).contains("Double play turn"));
        search.getEditText().setText("throw");
        // The "2 results" label matches the two titles checked next.
        advanceUntil(() -> screenTexts(all).contains("2 results"));
        assertTrue(screenTexts(all).containsAll(List.of("Diving stop", "Relay throw")));
        assertFalse(screenTexts(all).contains("Double play turn"));
    }

    @Test
    public void leavingAllHighlightsWhileASearchLoadsDoesNotCrash() {
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        tab(screen, "Highlights");
        advanceUntil(() -> screenTexts(screen).contains("See all highlights"));
        click(screen, "See all highlights");
        // The controller is kept so the screen can be destroyed mid-search.
        ActivityController<PGHighlightsSearchableListActivity> all = Robolectric.buildActivity(PGHighlightsSearchableListActivity.class, started()).setup();
        advanceUntil(() -> screenTexts(all.get()).contains("Relay throw"));

        ((CustomSearchBar) all.get().findViewById(R.id.clips_search_bar)).getEditText().setText("throw");
        // Advances the paused main looper by 150 ms, so work queued by the text change within that
        // time runs before destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        all.destroy();
        // settle runs whatever remains after destroy. The test has no assert and passes as long as
        // nothing throws.
        settle();
    }

    @Test
    public void allHighlightsListTheNewestFirstAndOldestFirstWhenPicked() {
        signIn();
        PGPlayerProfileActivity screen = openPlayer(801);
        tab(screen, "Highlights");
        advanceUntil(() -> screenTexts(screen).contains("See all highlights"));
        click(screen, "See all highlights");
        PGHighlightsSearchableListActivity all = show(PGHighlightsSearchableListActivity.class, started());
        advanceUntil(() -> screenTexts(all).containsAll(List.of("Relay throw", "Double play turn")));
        // By default the newer clip is listed above the older one.
        assertTrue(screenTexts(all).indexOf("Relay throw") < screenTexts(all).indexOf("Double play turn"));

        click(all, "Oldest");
        // The wait includes the order, because both titles are already on screen before Oldest is
        // tapped.
        advanceUntil(() -> screenTexts(all).containsAll(List.of("Relay throw", "Double play turn"))
                && screenTexts(all).indexOf("Double play turn") < screenTexts(all).indexOf("Relay throw"));
    }
}
