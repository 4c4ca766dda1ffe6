/*
 * Tests Home for a member and for a visitor. It checks the pages the pager holds, the create
 * sheet, a new post that then shows on the profile tab, and the dialogs shown when Home opens.
 * HomeTestCase signs in and builds each screen. shownDialog narrows Robolectric's latest dialog to
 * one that is still showing. Behaviour that depends on visits is driven by opening Home more than
 * once, checking the visit counter in shared preferences and the server's activity and points logs
 * between opens.
 */
package com.dalrador.androidnative.home;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.core.views.BottomNavigationView;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.dalrador.androidnative.explore.fragments.ExploreFragment;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.fragments.FilterableFeedFragment;
import com.dalrador.androidnative.home.fragments.InboxFragment;
import com.dalrador.androidnative.profile.fragments.ProfileFragment;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home as LoginActivity starts it: the member's bottom tabs and toolbars for the default brand,
 * the content creation sheet, the visitor's registration alert and the visit log's rewards.
 */
public class HomeTest extends HomeTestCase {

    private static Dialog shownDialog() {
        // Robolectric keeps the latest dialog recorded after it closes, so only a showing one
        // counts. Returning null lets callers poll until a dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void memberHomeHasFeedProfileExploreAndInboxTabs() {
        signIn();
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.home_fragment_container);
        Class<?>[] tabs = {FilterableFeedFragment.class, ProfileFragment.class, ExploreFragment.class, InboxFragment.class};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.length; i++) {
            // Each page is checked by its fragment class in order (feed, profile, explore, inbox),
            // so reordering the tabs fails here.
            assertEquals(tabs[i], ((HomeActivity.HomeAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        waitFor(() -> screenTexts(home).contains("Season tickets on sale"));
        assertTrue(screenTexts(home).contains("Dalrador Demo"));

        BottomNavigationView tabBar = home.findViewById(R.id.home_bottom_navigation_view);
        // Child 2 of the tab bar is the third tab, matching pager page 2 asserted below.
        tabBar.getChildAt(2).performClick();
        waitFor(() -> home.findViewById(R.id.home_toolbar_explore_fragment_profile_avatar) != null);
        assertEquals(2, pager.getCurrentItem());
        // On the explore page the toolbar changes: its avatar appears and the plain title text is
        // no longer in the view tree.
        assertNull(home.findViewById(R.id.home_toolbar_title_text));
    }

    @Test
    public void createMenuOffersWhatTheMemberMayCreate() {
        signIn();
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_filterable_feed_fragment_create_menu_item);
        waitFor(() -> shownDialog() != null);
        Dialog sheet = shownDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("Create a post"));
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("Schedule a stream"));
        assertFalse(texts(sheet.getWindow().getDecorView()).contains("Post as the community"));

        click(sheet, "Create a post");
        assertStarted(PostModalActivity.class, startedBy(home));
    }

    /** Taps the bottom tab, then draws the window until the pager has slid to its page. */
    private static void showTab(HomeActivity home, int tab) {
        BottomNavigationView tabBar = home.findViewById(R.id.home_bottom_navigation_view);
        ViewPager pager = home.findViewById(R.id.home_fragment_container);
        tap(home, tabBar.getChildAt(tab));
        // The pager has finished sliding once its scroll offset equals the tab index times the
        // page width; for example, tab 1 on a 480-pixel-wide pager is done at 480.
        drawUntil(home, () -> pager.getScrollX() == tab * pager.getWidth());
        settle();
    }

    @Test
    public void aPostWrittenFromTheFeedShowsOnTheMembersEmptyProfileTab() {
        // This member has no posts yet, so the profile tab starts on its empty view.
        signIn("greta@example.com", "dalrador-greta");
        HomeActivity home = home();
        showTab(home, 1);
        View posts = home.findViewById(R.id.membership_post_recycler_layout);
        // Both views are kept across the tab changes and checked again after the post is written,
        // which relies on the profile page keeping these same views.
        View empty = posts.findViewById(R.id.recycler_layout_no_content_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        showTab(home, 0);
        shadowOf(home).clickMenuItem(R.id.menu_filterable_feed_fragment_create_menu_item);
        waitFor(() -> shownDialog() != null);
        click(shownDialog(), "Create a post");
        PostModalActivity composer = show(PostModalActivity.class, startedBy(home));
        ((MentioningEditText) composer.findViewById(R.id.post_modal_body_edit_text)).setText("First post from Greta");
        shadowOf(composer).clickMenuItem(R.id.action_submit);
        // The composer finishing means the submit went through and the screen closed itself.
        waitFor(composer::isFinishing);

        showTab(home, 1);
        assertTrue(texts(posts).contains("First post from Greta"));
        assertEquals(View.GONE, empty.getVisibility());
        // The options on the member's own new post must include editing it.
        tap(home, posts.findViewById(R.id.post_view_compound_content_options));
        waitFor(() -> shownDialog() != null);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(context.getString(R.string.action_edit_post)));
    }

    @Test
    public void visitorIsAskedToRegisterEveryFifthVisit() {
        launch();
        // The counter is seeded after launch to 4. Two opens of Home bring it to 6, as asserted
        // below, and the alert is expected on the second open and not the first.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("anon_logins", 4).commit();
        HomeActivity first = home();
        // A visitor's Home has a single page.
        assertEquals(1, ((ViewPager) first.findViewById(R.id.home_fragment_container)).getAdapter().getCount());
        // The visit is logged with no membership, which is how a visitor's visit is stored.
        assertEquals(1, server.store().count("activity_logs", l -> Json.is(l, "membership_id", null)));
        // The message argument prints the texts of any dialog that did show, so an unexpected
        // dialog is named in the failure.
        assertNull(shownDialog() == null ? null : texts(shownDialog().getWindow().getDecorView()).toString(), shownDialog());

        home();
        waitFor(() -> shownDialog() != null);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("Join the community"));
        assertEquals(6, PreferenceManager.getDefaultSharedPreferences(context).getInt("anon_logins", 0));
    }

    @Test
    public void pointsEarnedSinceTheLastVisitAreShownOnTheNext() {
        signIn();
        home();
        assertEquals(1, server.store().count("activity_logs", l -> Json.is(l, "membership_id", 1)));
        assertNull(shownDialog());

        // The reward is recorded a second after now, later than the visit just logged, so the next
        // open of Home counts it as earned since the last visit.
        server.store().create("points_activities", Json.obj("membership_id", 1, "associated_community_id", 101,
                "reward_id", 7302, "points", 10, "created", Instant.now().plusSeconds(1).toString()));
        home();
        waitFor(() -> shownDialog() != null);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).toString().contains("Check in at a match"));
    }
}
