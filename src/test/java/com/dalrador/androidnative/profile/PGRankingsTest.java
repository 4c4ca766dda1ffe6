/*
 * Tests the Perfect Game rankings screen, opened the way the app opens it. defaultClass reads from
 * the test server's store the high school players of the class the screen starts with, so the
 * expectations follow the seed data and the current year. Tests switch lists by tapping tabs, cap
 * a member's rankings by editing its permissions before signIn, and set filters through the filter
 * sheets. Every result is checked against the store's rows.
 */
package com.dalrador.androidnative.profile;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.profile.activities.PGRankingsMainActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Perfect Game rankings (ModuleUtils.ExplicitIntents.PG_RANKINGS, as the left drawer opens
 * them): the high school players of the coming class first, the subscriber cap with its paywall
 * row, and filters the server applies. A tall screen keeps the table's rows on it.
 */
@Config(qualifiers = "h2000dp")
public class PGRankingsTest extends ProfileTestCase {

    private PGRankingsMainActivity openRankings() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.PG_RANKINGS));
        return show(PGRankingsMainActivity.class, intent);
    }

    /** The seeded high school players of the class the screen starts with (four years ahead), in rank order. */
    private List<String> defaultClass() {
        // The class the screen starts with is the current year plus four, so the expected names
        // move along with the clock.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 4;
        List<JsonObject> players = server.store().where("pg_high_school_players", p -> Json.integer(p, "gradyear") == year);
        // Sorted by rankSort in ascending order, which is the order the table lists them in.
        players.sort((a, b) -> Json.integer(a, "rankSort") - Json.integer(b, "rankSort"));
        List<String> names = new ArrayList<>();
        players.forEach(p -> names.add(Json.str(p, "name")));
        return names;
    }

    @Test
    public void showsTheHighSchoolRankingsOfTheComingClass() {
        signIn();
        PGRankingsMainActivity screen = openRankings();
        List<String> players = defaultClass();
        // The whole class must show, which on the tall screen means no row is cut off.
        advanceUntil(() -> screenTexts(screen).containsAll(players));
    }

    @Test
    public void showsTheCollegeDraftClassAndTravelTeamRankings() {
        signIn();
        PGRankingsMainActivity screen = openRankings();
        advanceUntil(() -> screenTexts(screen).containsAll(defaultClass()));

        click(screen, "College");
        advanceUntil(() -> screenTexts(screen).containsAll(List.of("Trey Walker", "Noah Kim", "Stanford University")));
        assertFalse("not in the newest version", screenTexts(screen).contains("Cole Dixon"));

        click(screen, "Draft class");
        advanceUntil(() -> screenTexts(screen).containsAll(List.of("Jordan Reyes", "Ben Shaw")));
        assertFalse("in the 2026 class", screenTexts(screen).contains("Ryan Cole"));

        ((View) find(screen.getWindow().getDecorView(), "Teams").getParent()).performClick();
        // The Teams tab is tapped through its parent, which handles the tap, in the same way as
        // tabs on the player profile.
        advanceUntil(() -> screenTexts(screen).containsAll(List.of("Florida Thunder 14U", "Carolina Stars 14U")));
        assertFalse("a 16U team", screenTexts(screen).contains("Texas Heat 16U"));
    }

    @Test
    public void aMemberWithoutTheFullRankingsSeesTheirCapAndThePaywallRow() {
        // Member 1's stored permissions are changed before signIn so the session gets the limited
        // rankings with a cap of two players.
        JsonObject permissions = Json.child(server.store().get("memberships", 1), "permissions");
        permissions.addProperty("read_pg_rankings_limited", true);
        permissions.addProperty("read_pg_rankings_number", 2);
        server.store().update("memberships", 1, Json.obj("permissions", permissions));
        signIn();
        PGRankingsMainActivity screen = openRankings();
        List<String> players = defaultClass();

        advanceUntil(() -> screenTexts(screen).contains("This content is for subscribers. Upgrade now to unlock it."));
        // With a cap of 2, the first two players in rank order show and the third does not; this
        // needs at least three seeded players in the class.
        assertTrue(screenTexts(screen).containsAll(players.subList(0, 2)));
        assertFalse(screenTexts(screen).contains(players.get(2)));
    }

    /** Presses the filter menu until the sheet with this title shows (the menu ignores presses within a second). */
    private static Dialog filterSheet(PGRankingsMainActivity screen, String title) {
        // The menu press is repeated on every poll, because a press within a second of the last
        // one is ignored, until the sheet appears.
        advanceUntil(() -> {
            menu(screen, R.id.action_filter);
            return sheet(title) != null;
        });
        return sheet(title);
    }

    private static Dialog sheet(String title) {
        // Shown dialogs also include ones that have since closed, so only a dialog that is still
        // showing and has the title counts; the first match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(title)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aFilterIsAppliedByTheServer() {
        signIn();
        PGRankingsMainActivity screen = openRankings();
        advanceUntil(() -> screenTexts(screen).containsAll(defaultClass()));

        // Opens the Commitment option, picks Uncommitted in the dialog that opens, then reopens
        // the sheet and applies; the button's text counts the filters that are set.
        click(filterSheet(screen, "Filter high school players"), "Commitment");
        click(latestDialog(), "Uncommitted");
        click(filterSheet(screen, "Filter high school players"), "Apply 2 filters");

        // The list counts as refreshed once "Gabe Turner" disappears from it.
        advanceUntil(() -> !screenTexts(screen).contains("Gabe Turner"));
        int year = Calendar.getInstance().get(Calendar.YEAR) + 4;
        for (JsonObject player : server.store().where("pg_high_school_players", p -> Json.integer(p, "gradyear") == year)) {
            // Every player of the class shows exactly when it has no fourYearCollegeCommit; the
            // player's name is the assertion message.
            assertEquals(Json.str(player, "name"), Json.str(player, "fourYearCollegeCommit") == null,
                    screenTexts(screen).contains(Json.str(player, "name")));
        }
    }
}
