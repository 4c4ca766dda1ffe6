/*
 * Opens each directory search screen of the drawer under Robolectric and waits until its list
 * shows known entries. It then types into the search bar and waits until an entry outside the
 * query drops out. Each test checks that the matching entry stays and that entries of other kinds
 * or scopes were never listed. Stream screens are also opened scoped to a group and to an event,
 * each built from minimal Gson JSON. The pages screen is searched again after a turn to landscape.
 */
package com.dalrador.androidnative.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.base.activities.EventsSearchActivity;
import com.dalrador.androidnative.base.activities.GroupsSearchActivity;
import com.dalrador.androidnative.base.activities.MembersSearchActivity;
import com.dalrador.androidnative.base.activities.PagesSearchActivity;
import com.dalrador.androidnative.base.activities.StreamsSearchActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The drawer's directory screens: each lists what the community holds and narrows it to the text
 * typed in its search bar.
 */
public class DirectorySearchTest extends AppTestCase {

    @Test
    public void membersDirectorySearches() {
        signIn();
        Activity a = open(MembersSearchActivity.class, MembersSearchActivity.newIntent(context));
        View list = a.findViewById(R.id.members_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Ada Lovelace", "Ben Okafor", "Dan Reyes")));
        // Demo Kit Shop is listed in the pages directory below, so its absence here shows the
        // members list holds members only.
        assertFalse(texts(list).contains("Demo Kit Shop"));

        search(a, R.id.members_search_activity_search_bar, "oka");
        // Waiting for a non-match to vanish, then checking that the match stays, shows filtering
        // happened rather than an empty reload.
        advanceUntil(() -> !texts(list).contains("Ada Lovelace"));
        assertTrue(texts(list).contains("Ben Okafor"));
    }

    @Test
    public void pagesDirectorySearches() {
        signIn();
        Activity a = open(PagesSearchActivity.class, PagesSearchActivity.newIntent(context));
        View list = a.findViewById(R.id.pages_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Demo Kit Shop", "Stadium Tours")));
        // The reverse check: a member's name never shows among pages.
        assertFalse(texts(list).contains("Ada Lovelace"));

        search(a, R.id.pages_search_activity_search_bar, "tour");
        advanceUntil(() -> !texts(list).contains("Demo Kit Shop"));
        assertTrue(texts(list).contains("Stadium Tours"));
    }

    @Test
    public void groupsDirectorySearches() {
        signIn();
        Activity a = open(GroupsSearchActivity.class, GroupsSearchActivity.newIntent(context));
        View list = a.findViewById(R.id.groups_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Weekend Riders", "Committee", "Season Ticket Holders")));

        search(a, R.id.groups_search_activity_search_bar, "committee");
        advanceUntil(() -> !texts(list).contains("Weekend Riders"));
        // The query is lower case while the group name is capitalised, so matching here ignores
        // case.
        assertTrue(texts(list).contains("Committee"));
    }

    @Test
    public void eventSearchLeavesOutSubEvents() {
        signIn();
        Activity a = open(EventsSearchActivity.class, EventsSearchActivity.newIntent(context));
        View list = a.findViewById(R.id.events_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Derby Fan Park", "Season Awards Night", "Derby Fan Park: kids zone")));
        // The unfiltered list includes the sub-event, while Ride to the coast is never listed.
        assertFalse(texts(list).contains("Ride to the coast"));

        search(a, R.id.events_search_activity_search_bar, "derby");
        advanceUntil(() -> !texts(list).contains("Season Awards Night"));
        assertTrue(texts(list).contains("Derby Fan Park"));
        // After the search for derby the sub-event drops out even though its title matches. Search
        // results leave out sub-events that the unfiltered list keeps.
        assertFalse(texts(list).contains("Derby Fan Park: kids zone"));
    }

    @Test
    public void streamsOfCommunityGroupAndEvent() {
        signIn();
        Activity community = open(StreamsSearchActivity.class, StreamsSearchActivity.newIntent(context));
        View list = community.findViewById(R.id.streams_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Derby day warm-up", "Kit launch")));
        // The community list leaves out Weekend ride recap, which the group-scoped list below
        // shows.
        assertFalse(texts(list).contains("Weekend ride recap"));

        Group group = Dalrador.mGson.fromJson("{\"id\": 201, \"display_name\": \"Weekend Riders\"}", Group.class);
        // newIntent takes the model itself, and only its id and display name are set, to scope the
        // streams to the group.
        Activity inGroup = open(StreamsSearchActivity.class, StreamsSearchActivity.newIntent(context, group));
        View groupList = inGroup.findViewById(R.id.streams_search_activity_fragment_container);
        advanceUntil(() -> texts(groupList).contains("Weekend ride recap"));
        // Kit launch, a community stream, is absent from the group's list.
        assertFalse(texts(groupList).contains("Kit launch"));

        Event event = Dalrador.mGson.fromJson("{\"id\": 301, \"title\": \"Derby Fan Park\"}", Event.class);
        Activity ofEvent = open(StreamsSearchActivity.class, StreamsSearchActivity.newIntent(context, event));
        View eventList = ofEvent.findViewById(R.id.streams_search_activity_fragment_container);
        advanceUntil(() -> texts(eventList).containsAll(List.of("Fan park stage", "Fan park interviews")));
        // The event's list holds only its own streams, not the community's.
        assertFalse(texts(eventList).contains("Kit launch"));
    }

    @Test
    public void pagesDirectorySearchesOnceTurned() {
        signIn();
        // Built by hand rather than through open, because the controller is needed for the
        // configuration change.
        ActivityController<PagesSearchActivity> screen = Robolectric.buildActivity(PagesSearchActivity.class, PagesSearchActivity.newIntent(context)).setup();
        advanceUntil(() -> texts(screen.get().findViewById(R.id.pages_search_activity_fragment_container)).contains("Demo Kit Shop"));

        RuntimeEnvironment.setQualifiers("+land");
        // Adding the land qualifier and passing a copy of the current configuration makes the
        // controller apply a landscape change, which can recreate the activity.
        screen.configurationChange(new Configuration(screen.get().getResources().getConfiguration())).visible();
        // Fetched again after the change, because a recreated activity is a new instance and its
        // old views are no longer on screen.
        Activity a = screen.get();
        View list = a.findViewById(R.id.pages_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Demo Kit Shop", "Stadium Tours")));
        // Settles pending work before typing into the recreated screen's search bar.
        settle();
        search(a, R.id.pages_search_activity_search_bar, "tour");
        advanceUntil(() -> !texts(list).contains("Demo Kit Shop"));
        assertTrue(texts(list).contains("Stadium Tours"));
    }

    @Test
    public void anEventsStreamsAreSearched() {
        signIn();
        Event event = Dalrador.mGson.fromJson("{\"id\": 301, \"title\": \"Derby Fan Park\"}", Event.class);
        Activity a = open(StreamsSearchActivity.class, StreamsSearchActivity.newIntent(context, event));
        View list = a.findViewById(R.id.streams_search_activity_fragment_container);
        advanceUntil(() -> texts(list).containsAll(List.of("Fan park stage", "Fan park interviews")));

        search(a, R.id.streams_search_activity_search_bar, "interviews");
        advanceUntil(() -> !texts(list).contains("Fan park stage"));
        assertTrue(texts(list).contains("Fan park interviews"));
    }

    /**
     * Sets the text only, with no submit or key event, so the screens are expected to search as
     * the text changes.
     */
    private static void search(Activity a, int searchBarId, String text) {
        CustomSearchBar bar = a.findViewById(searchBarId);
        bar.getEditText().setText(text);
    }
}
