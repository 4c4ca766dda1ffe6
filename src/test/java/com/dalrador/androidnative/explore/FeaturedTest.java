/*
 * Drives the Featured tab against the stub server. Each test edits the server store first, signs
 * in, builds the explore screen and waits until the blocks, which load asynchronously, are shown.
 * Taps are checked through the intent the host started, by component class name and by the JSON
 * text of its extras, never by opening the next screen. Store edits made before signIn reach what
 * the screen loads; the live-stream, feature-toggle and permission cases are set up this way.
 */
package com.dalrador.androidnative.explore;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.explore.fragments.ExploreFragment;
import com.dalrador.androidnative.explore.views.ExplorePeopleCardView;
import com.dalrador.androidnative.explore.views.FeaturedGroupsView;
import com.dalrador.stubs.Json;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Featured tab: the blocks of members, events, groups, pages and media from the server, the
 * screens their items open, see-more, and the tabs the permissions and feature toggles allow.
 */
public class FeaturedTest extends ExploreTestCase {

    private AppCompatActivity showFeatured() {
        AppCompatActivity host = showExplore();
        // The blocks fill in separately, so the wait covers both a text from one block and at
        // least one item in the media grid.
        waitFor(() -> screenTexts(host).contains("Stadium Tours") && mediaGrid(host).getAdapter().getItemCount() > 0);
        return host;
    }

    private static RecyclerView mediaGrid(AppCompatActivity host) {
        return host.findViewById(R.id.featured_media_view_content_view);
    }

    @Test
    public void featuredShowsTheBlocksFromTheServer() {
        signIn();
        AppCompatActivity host = showFeatured();
        waitFor(() -> screenTexts(host).containsAll(List.of("Cara", "Ben", "Dan", "Photography Club", "Derby Fan Park")));

        List<String> texts = screenTexts(host);
        assertTrue(texts.containsAll(List.of("Featured", "Events", "Groups", "People", "Pages", "Demo Kit Shop")));
        assertFalse("the viewer is not offered to themselves", texts.contains("Ada"));
        // The featured event leads the events block, then the most attended.
        assertTrue(texts.indexOf("Season Awards Night") < texts.indexOf("Derby Fan Park"));
        // The block asks for the 9 most viewed streams outside groups, scheduled ones left out.
        int streams = server.store().count("streams", s -> Json.is(s, "community_id", community())
                && Json.is(s, "group_id", null) && !Json.bool(s, "is_scheduled"));
        // min caps the expectation at the request size: 12 matching streams give 9 items, 4 give
        // 4.
        assertEquals(Math.min(9, streams), mediaGrid(host).getAdapter().getItemCount());
    }

    @Test
    public void tappingAFeaturedItemOpensItsScreen() {
        // These screens are named only by class strings, so they are declared up front and
        // starting them then resolves.
        declareScreen(ModuleUtils.ExplicitIntents.PROFILE_ACTIVITY);
        declareScreen(ModuleUtils.ExplicitIntents.EVENT_LIST_ACTIVITY);
        signIn();
        AppCompatActivity host = showFeatured();
        // The people block has its own request, which may answer after the media grid's.
        waitFor(() -> screenTexts(host).contains("Ben"));
        // The tap is aimed at the people card that encloses the name, not at the name's own text
        // view.
        click(viewShowing(host.getWindow().getDecorView(), "Ben", ExplorePeopleCardView.class), "Ben");
        // Each tap's intent is taken and checked before the next tap.
        Intent profile = startedBy(host);
        assertEquals(ModuleUtils.ExplicitIntents.PROFILE_ACTIVITY, profile.getComponent().getClassName());
        // The extras carry the member as JSON text, so the display_name fragment tells which card
        // was tapped.
        assertTrue(extras(profile).contains("\"display_name\":\"Ben Okafor\""));

        waitFor(() -> screenTexts(host).containsAll(List.of("Weekend Riders", "Season Awards Night")));
        click(host, "Weekend Riders");
        Intent group = startedBy(host);
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertTrue(extras(group).contains("\"display_name\":\"Weekend Riders\""));

        click(host, "Season Awards Night");
        Intent event = startedBy(host);
        assertEquals("com.dalrador.androidnative.events.activities.EventDetailsActivity", event.getComponent().getClassName());
        assertTrue(extras(event).contains("\"id\":302"));

        // The first grid cell is a recorded stream; while it is offline, its tap opens the
        // recording viewer.
        mediaGrid(host).getChildAt(0).performClick();
        Intent recording = startedBy(host);
        assertEquals(RecordedStreamViewerActivity.class.getName(), recording.getComponent().getClassName());
        assertTrue(extras(recording).contains("\"title\":\"Matchday vlog\""));
    }

    @Test
    public void aLiveStreamOpensTheStreamViewer() {
        declareScreen(ModuleUtils.ExplicitIntents.STREAM_BROADCAST_ACTIVITY);
        // Marking stream 601 online before sign-in makes the first grid cell a live stream, whose
        // tap opens the stream viewer instead of the recording viewer.
        server.store().update("streams", 601, Json.obj("is_online", true));
        signIn();
        AppCompatActivity host = showFeatured();

        View live = mediaGrid(host).getChildAt(0);
        assertEquals(View.VISIBLE, live.findViewById(R.id.explore_media_view_stream_live_indicator).getVisibility());
        live.performClick();
        Intent viewer = startedBy(host);
        assertEquals("com.dalrador.androidnative.streaming.activities.StreamViewerActivity", viewer.getComponent().getClassName());
        assertTrue(extras(viewer).contains("\"title\":\"Matchday vlog\""));
    }

    @Test
    public void seeMoreShowsTheMatchingTab() {
        signIn();
        AppCompatActivity host = showFeatured();

        // The see-more link moves the pager to the Groups tab at index 2 and opens no new screen.
        click(host, "View all groups");
        waitFor(() -> screenTexts(host).contains("Groups to join"));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.explore_view_pager)).getCurrentItem());
    }

    @Test
    public void searchOpensSearch() {
        signIn();
        AppCompatActivity host = showExplore();

        // The search action is picked from the host's options menu, so no view needs to be found
        // for it.
        shadowOf(host).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), startedBy(host).getComponent().getClassName());
    }

    @Test
    public void tabsAndBlocksFollowTheTogglesAndPermissions() {
        // Copies the tier's features, leaving out groups, into a new array that update writes back
        // to the store.
        JsonObject community = server.store().get("communities", community());
        JsonArray features = new JsonArray();
        for (com.google.gson.JsonElement feature : Json.child(community, "tier").getAsJsonArray("features")) {
            if (!feature.getAsString().equals("groups")) {
                features.add(feature);
            }
        }
        server.store().update("communities", community(), Json.obj("tier", Json.obj("features", features)));
        signIn();
        AppCompatActivity host = showFeatured();

        List<String> texts = screenTexts(host);
        assertTrue(texts.containsAll(List.of("Featured", "Events", "People", "Pages")));
        assertFalse(texts.contains("Groups"));
        // The groups block on the Featured page stays in the layout but is GONE when the groups
        // feature is off.
        assertEquals(View.GONE, ((FeaturedGroupsView) host.findViewById(R.id.featured_fragment_featured_groups_view)).getVisibility());
    }

    @Test
    public void withoutReadPermissionsOnlyPeopleShowsAndTheTabsHide() {
        // The permissions object is replaced by one that holds read_members alone, so every other
        // read permission is absent.
        server.store().update("memberships", 1, Json.obj("permissions", Json.obj("read_members", true)));
        signIn();
        AppCompatActivity host = showExplore();

        waitFor(() -> screenTexts(host).contains("People to follow"));
        // With only People left, the tab strip is hidden instead of showing a single tab.
        assertEquals(View.GONE, host.findViewById(R.id.explore_tab_layout).getVisibility());
    }

    @Test
    public void withoutAnyReadPermissionExploreOpensEmptyAndBackLeavesIt() {
        // An empty permissions object leaves the member no read permission at all.
        server.store().update("memberships", 1, Json.obj("permissions", Json.obj()));
        signIn();
        AppCompatActivity host = showExplore();

        // The pager still has an adapter, but with no pages, so getCount is 0.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.explore_view_pager)).getAdapter().getCount());
        // The explore fragment is the only one showExplore added to the host, hence index 0.
        ExploreFragment explore = (ExploreFragment) host.getSupportFragmentManager().getFragments().get(0);
        // With nothing to go back through, back press asks for the activity to close.
        explore.onBackPressed();
        assertTrue(explore.shouldCloseActivityOnBackPressed());
    }
}
