/*
 * Checks the signed-in member's Home feed against the stub server's posts. The feed helper signs
 * in, opens Home and waits for a known post, so every test starts from a loaded first page.
 * Assertions read the visible texts and the feed RecyclerView's adapter counts. The deletion test
 * also checks the server store, so the removal is confirmed on both sides.
 */
package com.dalrador.androidnative.home;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's feed on Home (FilterableFeedFragment): the filter sheet, paging to older posts, the
 * live stream and announcement at its top, the what-you-missed group, and the options the
 * community has on its own posts.
 */
public class FeedTest extends HomeTestCase {

    private HomeActivity feed() {
        signIn();
        HomeActivity home = home();
        waitFor(() -> screenTexts(home).contains("Season tickets on sale"));
        return home;
    }

    @Test
    public void followingFilterShowsOnlyThePostsOfFollowedMembers() {
        HomeActivity home = feed();
        shadowOf(home).clickMenuItem(R.id.action_filter_feed);
        // The filter menu opens a sheet in its own window, so it is found as the latest dialog
        // instead of inside the activity's views.
        Dialog sheet = latestDialog();
        click(sheet, "Following");
        waitFor(() -> screenTexts(home).contains("Match report: a late winner and three points."));
        // Posts by members who are not followed must disappear, while the author who is followed
        // must still be shown.
        assertFalse(screenTexts(home).contains("Season tickets on sale"));
        assertFalse(screenTexts(home).contains("Derby day tomorrow! Who is coming to the #derbyday march?"));
        assertTrue(screenTexts(home).contains("Cara Nolan"));
    }

    @Test
    public void scrollingToTheEndLoadsOlderPosts() {
        HomeActivity home = feed();
        RecyclerView list = home.findViewById(R.id.feed_recycler_view);
        // The live stream, the pinned post, the announcement, what you missed and the first 15 posts.
        assertEquals(19, list.getAdapter().getItemCount());
        // Scrolling to index 18, the last of 19 items, asks for the next page. The count rising to
        // 25 means 6 older posts were appended after the four leading items and the first 15
        // posts.
        list.scrollToPosition(18);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        // The new last item must render and not just be counted, so the test scrolls to it and
        // waits for its text.
        waitFor(() -> screenTexts(home).contains("Training moved indoors tonight because of the storm."));
    }

    @Test
    public void theLiveStreamAndTheNewestCommunityAnnouncementLeadTheFeed() {
        HomeActivity home = feed();
        RecyclerView list = home.findViewById(R.id.feed_recycler_view);
        // The live stream, the pinned post, then the newer of the community's two announcements.
        assertTrue(texts(list.getChildAt(0)).contains("Club radio live"));
        assertTrue(texts(list.getChildAt(2)).contains("Renew before 30 June to keep your seat."));
        // The older of the two announcements must not appear anywhere on screen, so only the newer
        // one leads.
        assertFalse(screenTexts(home).contains("Stadium tour dates"));
    }

    @Test
    public void whatYouMissedCanBeClosed() {
        HomeActivity home = feed();
        assertTrue(screenTexts(home).contains("Photos from the youth cup final are up in the albums."));
        home.findViewById(R.id.what_you_missed_close_icon).performClick();
        // Waiting on the group's heading, not just its item, shows the whole group was removed
        // from the list.
        waitFor(() -> !screenTexts(home).contains("What you missed"));
        assertFalse(screenTexts(home).contains("Photos from the youth cup final are up in the albums."));
    }

    @Test
    public void theCommunityDeletesItsPostFromTheFeed() {
        // The community is offered in the switcher only when the membership may act as it, so the
        // flag is stored before signing in.
        server.store().update("memberships", 1, Json.obj("can_act_as_community", true));
        signIn();
        HomeActivity home = switchTo(home(), "Dalrador Demo");
        waitFor(() -> screenTexts(home).contains("Season tickets on sale"));
        home.findViewById(R.id.community_post_content_options).performClick();
        Dialog options = latestDialog();
        // The options sheet may fill in its entries after it opens, so the test waits for them
        // before checking Edit.
        waitFor(() -> find(options.getWindow().getDecorView(), "Delete community post") != null);
        assertNotNull(find(options.getWindow().getDecorView(), "Edit community post"));

        click(options, "Delete community post");
        click(latestDialog(), "Confirm");
        waitFor(() -> !screenTexts(home).contains("Renewals open on Monday for all members."));
        // Post 3 being gone from the store shows the delete reached the server, not just the
        // screen.
        assertNull(server.store().get("posts", 3));
    }
}
