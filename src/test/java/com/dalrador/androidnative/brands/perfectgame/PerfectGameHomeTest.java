/*
 * Checks the brand's Home tabs and two profile screens on a tall screen set by the qualifier. The
 * main test signs in through the form and compares the ViewPager adapter's fragments with the
 * expected tab order. It then drives the rankings filters and the profile tab through tab bar
 * clicks, using advanceUntil to let server responses and UI work land. The filter helpers find
 * bottom sheets among Robolectric's shown dialogs by their title text.
 */
package com.dalrador.androidnative.brands.perfectgame;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.brands.BrandTestRunner;
import com.dalrador.androidnative.core.views.BottomNavigationView;
import com.dalrador.androidnative.events.activities.EventsActivity;
import com.dalrador.androidnative.home.HomeTestCase;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.fragments.HomeVideoAndStreamsFragment;
import com.dalrador.androidnative.home.fragments.InboxFragment;
import com.dalrador.androidnative.profile.fragments.PGPlayerProfileMainFragment;
import com.dalrador.androidnative.profile.fragments.PGRankingsMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Perfect Game brand (app id com.dalrador.perfectgame) from the start: sign-in leads to Home
 * with its videos/streams, player profile, rankings and inbox tabs; the rankings tab filters on the
 * server and the profile tab shows the member's player card with its tabs. A tall screen keeps the
 * rankings' rows on it.
 */
@RunWith(BrandTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PerfectGameHomeTest extends HomeTestCase {

    /** Presses the filter menu until the sheet with this title shows. */
    private static Dialog filterSheet(HomeActivity home, String title) {
        // The menu press sits inside the condition, so it is retried on every pass until a sheet
        // with the title is showing. A press made before the sheet can open is therefore not lost.
        advanceUntil(() -> {
            shadowOf(home).clickMenuItem(com.dalrador.androidnative.profile.R.id.action_filter);
            return sheet(title) != null;
        });
        // The sheet is looked up again because advanceUntil only waits for the condition and does
        // not return the dialog.
        return sheet(title);
    }

    /**
     * Returns the first dialog that is still showing and whose text contains the title, or null.
     * The isShowing check skips dialogs shown earlier and already dismissed.
     */
    private static Dialog sheet(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(title)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeTabsRankingsWithFiltersAndThePlayerProfile() {
        LoginActivity login = launch();
        signInThroughForm(login, EMAIL, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = show(HomeActivity.class, startedBy(login));
        settle();
        // The adapter is cast to HomeAdapter so each tab can be compared by the class of the
        // fragment that getItem returns.
        HomeActivity.HomeAdapter tabs = (HomeActivity.HomeAdapter) ((ViewPager) home.findViewById(R.id.home_fragment_container)).getAdapter();
        List<Class<?>> expected = List.of(HomeVideoAndStreamsFragment.class, PGPlayerProfileMainFragment.class, PGRankingsMainFragment.class, InboxFragment.class);
        assertEquals(expected.size(), tabs.getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), tabs.getItem(i).getClass());
        }
        BottomNavigationView tabBar = home.findViewById(R.id.home_bottom_navigation_view);

        // Child 2 of the tab bar is the rankings tab, matching adapter position 2.
        tabBar.getChildAt(2).performClick();
        View rankings = tabs.getItem(2).getView();
        advanceUntil(() -> texts(rankings).containsAll(List.of("Gabe Turner", "Leo Santos")));
        // "Commitment" opens a separate options dialog on top. After "Uncommitted" is picked, the
        // filter sheet is looked up again before the apply button is pressed.
        click(filterSheet(home, "Filter high school players"), "Commitment");
        click(latestDialog(), "Uncommitted");
        // The apply button's label includes the number of selected filters, so the text has to
        // match the sheet's state after the pick.
        click(filterSheet(home, "Filter high school players"), "Apply 2 filters");
        // Filtering happens on the server, so the test waits until the filtered-out player leaves
        // the list and then checks that the other one remains.
        advanceUntil(() -> !texts(rankings).contains("Gabe Turner"));
        assertTrue(texts(rankings).contains("Leo Santos"));

        tabBar.getChildAt(1).performClick();
        View profile = tabs.getItem(1).getView();
        advanceUntil(() -> texts(profile).containsAll(List.of("Ada Lovelace", "Stats", "Highlights", "Events", "Info")));
        // The team name must not appear on the profile, because the signed-in member has a basic
        // account.
        assertFalse("a basic account", texts(profile).contains("Florida Thunder 17U"));
    }

    /** The player profile's "see all" events: a basic account without team events sees the paywall. */
    @Test
    public void aBasicAccountSeesThePaywallOverTheTeamEvents() {
        signIn();
        EventsActivity events = show(EventsActivity.class, EventsActivity.newIntent(context, 1, true, true));
        settle();
        // The paywall view's id comes from the base module's resources, so it is looked up through
        // that module's R, not the home one.
        assertEquals(View.VISIBLE, events.findViewById(com.dalrador.androidnative.base.R.id.events_pg_teams_paywall_view).getVisibility());
    }
}
