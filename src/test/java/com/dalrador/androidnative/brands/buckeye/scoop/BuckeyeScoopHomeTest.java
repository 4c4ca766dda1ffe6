/*
 * The test runs under the brand runner with a 2000dp-high screen, signs in through the login form,
 * and opens Home from the intent login started. It checks that the home pager holds five fragments
 * in a fixed order. It then taps each bottom-bar tab in turn and waits for that tab's seeded
 * content, and checks that the store tab's search bar starts the store search screen.
 */
package com.dalrador.androidnative.brands.buckeye.scoop;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.brands.BrandTestRunner;
import com.dalrador.androidnative.core.views.BottomNavigationView;
import com.dalrador.androidnative.drundstore.activities.StoreSearchActivity;
import com.dalrador.androidnative.drundstore.fragments.StoreFragment;
import com.dalrador.androidnative.forums.fragments.ForumsFragment;
import com.dalrador.androidnative.home.HomeTestCase;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.fragments.HomeVideoAndStreamsFragment;
import com.dalrador.androidnative.home.fragments.InboxFragment;
import com.dalrador.androidnative.profile.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Buckeye Scoop brand (app id com.dalrador.buckeye.scoop) from the start: sign-in leads to Home
 * with its videos/streams, forums, store (whose toolbar searches the store), profile and inbox tabs.
 */
@RunWith(BrandTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BuckeyeScoopHomeTest extends HomeTestCase {

    @Test
    public void homeHasVideosForumsStoreProfileAndInbox() {
        LoginActivity login = launch();
        signInThroughForm(login, EMAIL, PASSWORD);
        // Login starts Home only once sign-in succeeds, so the test waits for a started intent
        // before using it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = show(HomeActivity.class, startedBy(login));
        settle();
        // The pager's adapter is read to check the tab fragments themselves, not their titles.
        HomeActivity.HomeAdapter tabs = (HomeActivity.HomeAdapter) ((ViewPager) home.findViewById(R.id.home_fragment_container)).getAdapter();
        List<Class<?>> expected = List.of(HomeVideoAndStreamsFragment.class, ForumsFragment.class, StoreFragment.class, ProfileFragment.class, InboxFragment.class);
        // The count is checked first, so a missing or extra tab fails as a size mismatch before
        // the check of each position's class.
        assertEquals(expected.size(), tabs.getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), tabs.getItem(i).getClass());
        }
        BottomNavigationView tabBar = home.findViewById(R.id.home_bottom_navigation_view);
        // The first tab is already showing, so its labels are checked without a tap or wait.
        assertTrue(texts(tabs.getItem(0).getView()).containsAll(List.of("Videos", "Streams", "Articles")));

        // Bottom-bar children are tapped by index and matched to adapter positions 1 to 4.
        // Reordering the tabs breaks both these taps and the expected list.
        tabBar.getChildAt(1).performClick();
        // Each later tab's content is awaited after its tap rather than checked at once.
        advanceUntil(() -> texts(tabs.getItem(1).getView()).containsAll(List.of("General Chat", "Match Day")));

        tabBar.getChildAt(2).performClick();
        advanceUntil(() -> texts(tabs.getItem(2).getView()).contains("Winter Beanie"));
        // This search bar sits in the toolbar, and tapping it must start the store search screen.
        home.findViewById(R.id.home_toolbar_store_search_fragment_search_bar).performClick();
        assertStarted(StoreSearchActivity.class, startedBy(home));

        tabBar.getChildAt(3).performClick();
        advanceUntil(() -> texts(tabs.getItem(3).getView()).contains("Kick-off moved to 3pm on Saturday. See you there."));

        tabBar.getChildAt(4).performClick();
        advanceUntil(() -> texts(tabs.getItem(4).getView()).contains("Ben Okafor started following you"));
    }
}
