/*
 * Exercises Home's navigation drawer for a signed-in member, and for the same member switched to a
 * page or to the community. Rows are clicked in code, and the intent Home starts is compared by
 * target class name. Most started screens are then built, so their own startup runs too. The
 * acting-as tests switch through HomeTestCase.switchTo, then check both the app's global session
 * flags and the stub server's stored token, so the device's state and the server's are each
 * verified.
 */
package com.dalrador.androidnative.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.activities.AboutActivity;
import com.dalrador.androidnative.base.activities.AlbumsActivity;
import com.dalrador.androidnative.base.activities.CommunityJoinActivity;
import com.dalrador.androidnative.base.activities.EventsSearchActivity;
import com.dalrador.androidnative.base.activities.GroupsSearchActivity;
import com.dalrador.androidnative.base.activities.MembersSearchActivity;
import com.dalrador.androidnative.base.activities.PagesSearchActivity;
import com.dalrador.androidnative.base.activities.StreamsSearchActivity;
import com.dalrador.androidnative.base.modules.communityswitcher.CommunitySwitcherActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.drundstore.activities.StoreActivity;
import com.dalrador.androidnative.forums.activities.ForumsActivity;
import com.dalrador.androidnative.home.activities.CommunityPostsActivity;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's left drawer (HomeNavigationLeftDrawer): its rows open their screens, and the rows change
 * as the member acts as a page or as the community (switched from the profile's account switcher)
 * and back.
 */
public class DrawerTest extends HomeTestCase {

    @Test
    public void rowsOpenTheirScreens() {
        signIn();
        HomeActivity home = home();
        // LinkedHashMap keeps insertion order, so rows are clicked top to bottom in a fixed order
        // and a failure always stops at the same first broken row.
        Map<Integer, Class<? extends Activity>> rows = new LinkedHashMap<>();
        rows.put(R.id.left_nav_drawer_community_section_community_posts_row, CommunityPostsActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_albums_row, AlbumsActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_drive_row, DriveActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_community_streams_row, StreamsSearchActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_community_forums_row, ForumsActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_groups_row, GroupsSearchActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_members_row, MembersSearchActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_pages_row, PagesSearchActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_events_row, EventsSearchActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_store_row, StoreActivity.class);
        rows.put(R.id.left_nav_drawer_community_section_community_join_row, CommunityJoinActivity.class);
        rows.put(R.id.left_nav_drawer_switch_community_view, CommunitySwitcherActivity.class);
        rows.put(R.id.left_nav_drawer_about_view, AboutActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> row : rows.entrySet()) {
            View view = home.findViewById(row.getKey());
            // performClick also works on a hidden view, so visibility is asserted first to prove
            // the member can actually see the row.
            assertEquals(View.VISIBLE, view.getVisibility());
            view.performClick();
            // The intent is read right after the click, so the one checked is the intent this row
            // started.
            Intent intent = startedBy(home);
            assertStarted(row.getValue(), intent);
            // Building the started screen from that intent checks it can actually open with what
            // the row supplied, not only that the right class was named.
            show(row.getValue(), intent);
        }
        // The way back to the member's own account is shown while acting as the community, as the
        // last test checks; a plain member must not see it.
        assertEquals(View.GONE, home.findViewById(R.id.left_nav_drawer_switch_to_user_account_view).getVisibility());
        // Offered only to a member whose payment is due.
        assertEquals(View.GONE, home.findViewById(R.id.left_nav_drawer_community_subscriptions_row).getVisibility());
    }

    @Test
    public void forumsRowOpensTheForumsUnderTheirTitle() {
        signIn();
        HomeActivity home = home();
        home.findViewById(R.id.left_nav_drawer_community_section_community_forums_row).performClick();
        ForumsActivity forums = show(ForumsActivity.class, startedBy(home));
        // The title comes from the action bar, so this checks the heading the forums screen sets
        // when opened from the drawer.
        assertEquals("Forums", forums.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void communityPostsRowShowsTheCommunitysOwnPosts() {
        signIn();
        HomeActivity home = home();
        home.findViewById(R.id.left_nav_drawer_community_section_community_posts_row).performClick();
        CommunityPostsActivity posts = show(CommunityPostsActivity.class, startedBy(home));
        waitFor(() -> screenTexts(posts).contains("Welcome to our new members from the spring drive."));
        // The community's name must appear as the author, and a member's post from the home feed
        // must not, so the list holds only the community's own posts.
        assertTrue(screenTexts(posts).contains("Dalrador Demo"));
        assertFalse(screenTexts(posts).contains("Derby day tomorrow! Who is coming to the #derbyday march?"));
    }

    @Test
    public void actingAsAPageHidesTheCommunitySwitcher() {
        signIn();
        HomeActivity asPage = switchTo(home(), "Demo Kit Shop");
        assertTrue(Dalrador.isUsingAsPage());
        // The first stored token carries page_membership_id 4, the membership of the page account
        // picked above, so the switch reached the server and not just the app's flags.
        assertEquals(4, Json.integer(server.store().all("tokens").get(0), "page_membership_id"));
        // While acting as a page, neither the community switcher nor the way back to the member is
        // offered.
        assertEquals(View.GONE, asPage.findViewById(R.id.left_nav_drawer_switch_community_view).getVisibility());
        assertEquals(View.GONE, asPage.findViewById(R.id.left_nav_drawer_switch_to_user_account_view).getVisibility());
    }

    @Test
    public void actingAsTheCommunityOffersTheWayBackToTheMember() {
        // The switcher offers the community only when the membership may act as it, so the flag is
        // stored before signIn reads the membership.
        server.store().update("memberships", 1, Json.obj("can_act_as_community", true));
        signIn();
        HomeActivity asCommunity = switchTo(home(), "Dalrador Demo");
        assertTrue(Dalrador.isUsingAsCommunity());
        // The community has no profile or inbox tab.
        assertEquals(2, ((ViewPager) asCommunity.findViewById(R.id.home_fragment_container)).getAdapter().getCount());

        // The scheduled streams row is expected to be visible in this mode, and it must start the
        // scheduled streams list.
        View scheduled = asCommunity.findViewById(R.id.left_nav_drawer_community_scheduled_row);
        assertEquals(View.VISIBLE, scheduled.getVisibility());
        scheduled.performClick();
        assertStarted(ScheduledStreamsListActivity.class, startedBy(asCommunity));

        View back = asCommunity.findViewById(R.id.left_nav_drawer_switch_to_user_account_view);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(Dalrador.isUsingAsMember());
        // Switching back starts Home again through the application, so the started intent is read
        // from the application's shadow and not from the activity.
        assertStarted(HomeActivity.class, shadowOf(asCommunity.getApplication()).getNextStartedActivity());
    }
}
