/*
 * Tests of the explore screen's Events, Groups, People and Pages tabs, opened through showExplore
 * and selectTab. The tabs fill from the test server's store. Each test checks screen content by
 * the texts it shows, and checks server writes by counting store rows with Json predicates. Lists
 * are scrolled to their last adapter item repeatedly until a tab's "No more …" footer appears,
 * which proves every page has loaded. The two failure tests share leaveWhileTheSortFails. It sends
 * a new sort while holding the server store's lock, then removes the screen and stops the server
 * before the lock is released.
 */
package com.dalrador.androidnative.explore;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.explore.views.ExplorePeopleCardView;
import com.dalrador.stubs.Json;
import com.dalrador.stubs.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Events, Groups, People and Pages tabs: paged lists from the server under their headers and
 * footers, sorting by the chosen filter, following from a person's card and joining a group from
 * the screen its row opens. The screen is tall enough to lay out a whole page of rows.
 */
@Config(qualifiers = "h2000dp")
public class ExploreListsTest extends ExploreTestCase {

    /**
     * True when at least one followers row links this membership id to this follower's id.
     */
    private static boolean follows(Store store, int member, int follower) {
        return store.count("followers", f -> Json.is(f, "membership_id", member) && Json.is(f, "follower_id", follower)) > 0;
    }

    @Test
    public void eventsTabShowsTheFeaturedEventThenTheOthers() {
        signIn();
        AppCompatActivity host = showExplore();
        View events = selectTab(host, "Events");
        waitFor(() -> texts(events).contains("Derby Fan Park"));

        List<String> texts = texts(events);
        // The featured event's header must be the very first text in the tab.
        assertEquals(0, texts.indexOf("Featured event"));
        assertTrue(texts.indexOf("Season Awards Night") < texts.indexOf("Upcoming events"));
        assertTrue(texts.indexOf("Upcoming events") < texts.indexOf("Derby Fan Park"));
        // The sort chips that the other tabs show do not appear here.
        assertFalse("the events tab has no sort filters", texts.contains("Popular"));

        RecyclerView rows = ((RecyclerLayout) events.findViewById(R.id.explore_events_recycler_layout)).getRecyclerView();
        // Each check scrolls to the current last item again, since reaching the end can append
        // another page; the footer appears only after the last page.
        waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return texts(events).contains("No more events");
        });
    }

    /** On a phone-sized screen, where a page of people is taller than the list. */
    @Test
    @Config(qualifiers = "h470dp")
    public void peopleTabLoadsTheNextPageAtTheEnd() {
        // Adds 20 members named "Fan B" to "Fan U" ('A' + 1 is 'B' and 'A' + 20 is 'U') so the
        // list runs past one page.
        for (int i = 1; i <= 20; i++) {
            server.store().create("memberships", Json.obj("community_id", community(), "type", "M",
                    "display_name", "Fan " + (char) ('A' + i), "first_name", "Fan", "last_name", String.valueOf((char) ('A' + i))));
        }
        signIn();
        AppCompatActivity host = showExplore();
        View people = selectTab(host, "People");
        RecyclerView rows = ((RecyclerLayout) people.findViewById(R.id.explore_people_recycler_layout)).getRecyclerView();
        waitFor(() -> texts(people).contains("People to follow"));

        // Scrolls to the end until the last page's footer shows.
        waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return texts(people).contains("No more people");
        });
        // Counts the community's members of type "M" and subtracts one for the signed-in member,
        // who is not one of "the other members" the list shows.
        int others = server.store().count("memberships", m -> Json.is(m, "community_id", community()) && Json.is(m, "type", "M")) - 1;
        // This guard keeps the test meaningful, because the paging it checks only happens when the
        // list is longer than one page.
        assertTrue("more than one page", others > 15);
        // For example, with 25 other members the adapter must hold 27 items, so a page that was
        // not loaded would show up as a shortfall.
        assertEquals("a header, the other members, a footer", 1 + others + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void groupsTabSortsByTheChosenFilter() {
        signIn();
        AppCompatActivity host = showExplore();
        View groups = selectTab(host, "Groups");
        waitFor(() -> texts(groups).contains("Groups to join"));

        // Z to A must put Youth Coaches directly under the "Groups to join" header.
        click(groups, "Z to A");
        waitFor(() -> texts(groups).contains("Youth Coaches"));
        List<String> texts = texts(groups);
        assertEquals("Youth Coaches", texts.get(texts.indexOf("Groups to join") + 1));

        // A to Z must put Committee first.
        click(groups, "A to Z");
        waitFor(() -> texts(groups).contains("Committee"));
        texts = texts(groups);
        assertEquals("Committee", texts.get(texts.indexOf("Groups to join") + 1));
    }

    /**
     * Sorts the tab again and leaves the explore screen while the server holds the answer back;
     * the server is then out of reach, so the request fails after the tab is gone.
     */
    private void leaveWhileTheSortFails(AppCompatActivity host, View tab) {
        // The new sort request is sent while this lock is held, and the screen is removed and the
        // server stopped inside the same block.
        synchronized (server.store()) {
            click(tab, "Z to A");
            FragmentManager fragments = host.getSupportFragmentManager();
            // The explore fragment is hosted in android.R.id.content; commitNow removes it at once
            // rather than later.
            fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
            server.stop();
        }
        // Runs only after the lock is released, so the sort request fails against a stopped server
        // with no tab left to receive it.
        settle();
    }

    @Test
    public void groupsFailingAfterTheScreenIsLeftDoNotCrashTheApp() {
        signIn();
        AppCompatActivity host = showExplore();
        View groups = selectTab(host, "Groups");
        waitFor(() -> texts(groups).contains("Groups to join"));
        leaveWhileTheSortFails(host, groups);
    }

    @Test
    public void joiningAGroupOpenedFromItsRowReachesTheServer() {
        // Signs in as a second account whose membership id is 3, which the group_members check
        // below expects.
        signIn("cara@example.com", "dalrador-cara");
        AppCompatActivity host = showExplore();
        View groups = selectTab(host, "Groups");
        waitFor(() -> texts(groups).contains("Photography Club"));

        click(groups, "Photography Club");
        GroupDetailActivity detail = show(GroupDetailActivity.class, startedBy(host));
        // The button label is read from the base module's resources, so the test follows the
        // string if its text changes.
        String join = detail.getString(com.dalrador.androidnative.base.R.string.groups__group__join_group_button_title);
        waitFor(() -> find(detail.getWindow().getDecorView(), join) != null);
        click(detail, join);
        // The group's id is looked up by name because the rows only carry the id.
        int group = Json.integer(server.store().first("groups", g -> Json.is(g, "display_name", "Photography Club")), "id");
        // Exactly one "member" row for membership 3 in that group shows the join was stored once.
        waitFor(() -> server.store().count("group_members", gm -> Json.is(gm, "group_id", group)
                && Json.is(gm, "membership_id", 3) && Json.is(gm, "status", "member")) == 1);
    }

    @Test
    public void pagesTabListsThePages() {
        signIn();
        AppCompatActivity host = showExplore();
        View pages = selectTab(host, "Pages");
        // The footer appears only after the last page, so every page has loaded by this point.
        waitFor(() -> texts(pages).contains("No more pages"));

        assertTrue(texts(pages).containsAll(List.of("Pages to follow", "Demo Kit Shop", "Stadium Tours")));
    }

    @Test
    public void pagesFailingAfterTheScreenIsLeftDoNotCrashTheApp() {
        signIn();
        AppCompatActivity host = showExplore();
        View pages = selectTab(host, "Pages");
        waitFor(() -> texts(pages).contains("Pages to follow"));
        leaveWhileTheSortFails(host, pages);
    }

    @Test
    public void followingFromACardReachesTheServerAndEveryCardShowsIt() {
        signIn();
        AppCompatActivity host = showExplore();
        // Waits for Ben in the featured section first, so that card exists for the check after the
        // follow.
        waitFor(() -> screenTexts(host).contains("Ben"));
        View people = selectTab(host, "People");
        waitFor(() -> texts(people).contains("Ben"));

        click(viewShowing(people, "Ben", ExplorePeopleCardView.class), "Follow");
        // Membership 2 (Ben) is now followed by membership 1, the signed-in member.
        waitFor(() -> follows(server.store(), 2, 1));
        assertTrue(texts(viewShowing(people, "Ben", ExplorePeopleCardView.class)).contains("Following"));
        // The same person's card in the featured section must show the new state as well.
        View featuredBen = viewShowing(host.findViewById(R.id.featured_fragment_featured_people_view), "Ben", ExplorePeopleCardView.class);
        assertTrue("the featured card hears of it", texts(featuredBen).contains("Following"));

        // Cara starts out followed, so tapping "Following" unfollows her.
        click(viewShowing(people, "Cara", ExplorePeopleCardView.class), "Following");
        waitFor(() -> !follows(server.store(), 3, 1));
        assertTrue(texts(viewShowing(people, "Cara", ExplorePeopleCardView.class)).contains("Follow"));
    }

    @Test
    public void aFailedFollowIsUndoneWithTheCodesMessage() {
        signIn();
        AppCompatActivity host = showExplore();
        View people = selectTab(host, "People");
        waitFor(() -> texts(people).contains("Ben"));
        // Deleting Ben's membership on the server after the list has shown him makes the follow
        // request fail.
        server.store().delete("memberships", 2);

        click(viewShowing(people, "Ben", ExplorePeopleCardView.class), "Follow");
        waitFor(() -> "Could not follow. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The card goes back to "Follow", and no followers row was stored.
        assertTrue(texts(viewShowing(people, "Ben", ExplorePeopleCardView.class)).contains("Follow"));
        assertFalse(follows(server.store(), 2, 1));
    }
}
