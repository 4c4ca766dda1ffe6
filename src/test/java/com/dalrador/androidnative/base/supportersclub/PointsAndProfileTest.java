/*
 * Drives the supporters club's points and profile screens through SupportersClubTestCase's sign-in
 * and launch helpers against the stub server, whose store already holds member 1's balance,
 * history and offers and member 2's record. Each test signs in, starts a screen laid out, then
 * polls the visible texts with waitFor, because the server's answers arrive after launch. The
 * paging tests add twenty rows to the store before the screen opens, so the first page fills up
 * and a scroll to its last row asks for the next one. The offer test checks both the screen and
 * the stored balance after an offer is followed.
 */
package com.dalrador.androidnative.base.supportersclub;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.points.activities.PointsMainActivity;
import com.dalrador.androidnative.base.modules.lfc.profile.activities.PersonalProfileActivity;
import com.dalrador.androidnative.base.modules.lfc.profile.activities.PublicProfileActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubDetailsActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member profile screens and the points screen: balance, points history, offers, the
 * member's club, and another member's public profile.
 */
public class PointsAndProfileTest extends SupportersClubTestCase {

    @Test
    public void thePointsScreenShowsTheBalanceAndHistory() {
        signIn();
        // The screen is started laid out with the intent from its own newIntent; the texts checked
        // next only appear once the server has answered.
        PointsMainActivity points = showLaidOut(PointsMainActivity.class, PointsMainActivity.newIntent(context));
        // 120 is the balance; the other three texts are entries in the history, so all of them
        // must have loaded.
        waitFor(() -> screenTexts(points).containsAll(List.of("Joined a supporters club", "120", "+50", "Read the match programme")));
    }

    @Test
    public void followingAnOfferEarnsItsPointsOnce() {
        signIn();
        PointsMainActivity points = showLaidOut(PointsMainActivity.class, PointsMainActivity.newIntent(context));
        waitFor(() -> screenTexts(points).contains("Visit the club shop"));
        // The programme offer was followed already, so it is not offered again.
        assertFalse(screenTexts(points).contains("15 points"));

        // Clicking the offer's text follows it, which both opens its link and claims its points.
        click(points, "Visit the club shop");
        // The offer's link travels as the data of the intent the points screen starts.
        assertEquals("https://shop.example/kits", startedBy(points).getDataString());
        // The balance goes from 120 to 145, so the shop offer is worth 25 points.
        waitFor(() -> screenTexts(points).contains("145"));
        // Once an offer has been followed it leaves the list, just as the programme offer had.
        assertFalse(screenTexts(points).contains("Visit the club shop"));
        // The stored balance is checked as well, so the 145 is the server's figure and not only
        // the screen's.
        assertEquals(145, Json.integer(server.store().get("memberships", 1), "points_balance"));
    }

    @Test
    public void scrollingToTheEndOfTheHistoryLoadsItsOlderEntriesOnce() {
        // Twenty older check-ins, so the history runs to a second page.
        for (int day = 1; day <= 20; day++) {
            // %02d pads the day to two digits, so day 5 gives 05 and every timestamp is distinct
            // and well formed.
            server.store().create("points_activities", Json.obj("membership_id", 1, "associated_community_id", 101,
                    "reward_id", 7302, "points", 10, "created", String.format("2024-03-%02dT12:00:00Z", day)));
        }
        signIn();
        PointsMainActivity points = showLaidOut(PointsMainActivity.class, PointsMainActivity.newIntent(context));
        RecyclerView history = list(points, R.id.fragment_points_points_history_list_recycler_layout);
        // The first page holds 20 rows; waiting for exactly 20 means the scroll below starts from
        // a full first page.
        waitFor(() -> history.getAdapter().getItemCount() == 20);

        // Scrolling to index 19, the last loaded row, is what asks for the next page.
        history.scrollToPosition(19);
        waitFor(() -> history.getAdapter().getItemCount() > 20);
        // 23 is the 20 rows added here plus three already in the store; an exact count shows the
        // second page was appended once and not twice.
        assertEquals(23, history.getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndOfTheOffersLoadsTheRestOnce() {
        // Twenty more rewards to earn, so the offers run to a second page.
        for (int i = 1; i <= 20; i++) {
            // These rewards are not offers (is_offer false) and are worth 10 points each, so they
            // fill the list of rewards still to earn.
            server.store().create("rewards", Json.obj("community_id", 101, "type", "C", "title", "Away day " + i,
                    "message", "Went to away day " + i, "points", 10, "is_offer", false));
        }
        signIn();
        PointsMainActivity points = showLaidOut(PointsMainActivity.class, PointsMainActivity.newIntent(context));
        RecyclerView offers = list(points, R.id.fragment_points_offers_list_recycler_layout);
        // As with the history, the first page stops at 20 rows.
        waitFor(() -> offers.getAdapter().getItemCount() == 20);

        offers.scrollToPosition(19);
        waitFor(() -> offers.getAdapter().getItemCount() > 20);
        // 23 is again the 20 added plus three from the store, so the next page was loaded only
        // once.
        assertEquals(23, offers.getAdapter().getItemCount());
    }

    private static RecyclerView list(PointsMainActivity points, int layoutId) {
        // The id must name a RecyclerLayout; the cast fails on any other view, and the inner
        // RecyclerView is what holds the adapter.
        return ((RecyclerLayout) points.findViewById(layoutId)).getRecyclerView();
    }

    @Test
    public void thePersonalProfileShowsTheBalanceAndTheMembersClub() {
        signIn();
        PersonalProfileActivity profile = showLaidOut(PersonalProfileActivity.class, PersonalProfileActivity.newIntent(context));
        // Both texts are waited for, since either one may show up after the other.
        waitFor(() -> screenTexts(profile).contains("Leeds Reds Supporters Club") && screenTexts(profile).contains("Joined a supporters club"));
        assertTrue(screenTexts(profile).contains("Ada Lovelace"));
        // The profile shows the same 120 balance, worded as credits.
        assertTrue(screenTexts(profile).contains("120 credits"));

        click(profile, "Leeds Reds Supporters Club");
        // Tapping the club opens its details screen, which is checked by the class name of the
        // intent that was started.
        assertEquals(SupportersClubClubDetailsActivity.class.getName(), startedBy(profile).getComponent().getClassName());
    }

    @Test
    public void aPublicProfileShowsTheMembersActivity() {
        signIn();
        // As BrandUtils.openProfile opens another member's profile under the Liverpool brand.
        Intent intent = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(context, PublicProfileActivity.class));
        // The other member's stored record is passed as its JSON text in the data extra.
        intent.putExtra("data", server.store().get("memberships", 2).toString());
        PublicProfileActivity profile = showLaidOut(PublicProfileActivity.class, intent);
        // The profile starts its activity list 100 ms after its view is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> screenTexts(profile).contains("Checked in at a match"));
        assertTrue(screenTexts(profile).contains("Ben Okafor"));
        // The joined-club entry is in the signed-in member's history, so its absence shows this
        // list is not the signed-in member's.
        assertFalse(screenTexts(profile).contains("Joined a supporters club"));
    }
}
