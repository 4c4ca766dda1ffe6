/*
 * Drives the search screen under Robolectric. Each test signs in and opens SearchActivity, with or
 * without a starting query, then acts on its views by clicks, typed text or editor actions. It
 * waits for the condition it checks before asserting what the blocks and containers show. The
 * static helpers at the end walk the view hierarchy: rows reads the children attached to a list,
 * filterGroup picks a drawer group by its type, and clickText finds a TextView by exact text
 * through findText and clicks its nearest clickable ancestor.
 */
package com.dalrador.androidnative.base;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.base.views.SearchFilterGroupView;
import com.dalrador.androidnative.base.views.SearchSuggestionView;
import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen as its callers open it: suggestions while typing, the aggregate results, a
 * block's "view all", the drawer's filters and clearing them.
 */
public class SearchActivityTest extends AppTestCase {

    @Test
    public void hashtagLinkShowsAggregateResults() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context, "derby"));
        View results = a.findViewById(R.id.search_activity_aggregate_container);

        // Waits until all three texts are present before asserting, so the checks below don't run
        // ahead of the answers; "Derby kick-off" is asserted only once that wait has ended.
        advanceUntil(() -> texts(results).contains("Derby day warm-up") && texts(results).contains("#derbyday")
                && texts(results).contains("Derby tickets are sold out, see you at the ground."));
        assertTrue(texts(results).contains("Derby kick-off"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_posts_content_block).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_groups_content_block).getVisibility());
    }

    @Test
    public void suggestionRunsTheSearch() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context));
        CustomSearchBar bar = a.findViewById(R.id.search_activity_search_bar);
        View suggestions = a.findViewById(R.id.search_activity_suggestions_container);

        // Only text is set here, with no editor action. The expected "see all results" row is
        // built from the same string resource, with the typed text as its argument.
        bar.getEditText().setText("der");
        advanceUntil(() -> texts(suggestions).contains("#derbyday"));
        assertTrue(texts(suggestions).contains(a.getString(R.string.search__suggestions__see_all_results, "der")));

        // Only rows currently attached to the RecyclerView are scanned, so the "#derbyday"
        // suggestion must be among the laid-out children; otherwise nothing is clicked and the
        // wait below never succeeds.
        for (View row : rows(a.findViewById(R.id.search_activity_suggestions_recycler_layout))) {
            if (row instanceof SearchSuggestionView && ((SearchSuggestionView) row).getData().equals("#derbyday")) {
                row.performClick();
            }
        }
        View tags = a.findViewById(R.id.search_tags_content_block);
        advanceUntil(() -> tags.getVisibility() == View.VISIBLE && texts(tags).contains("#derbyday"));
        // Picking a suggestion puts its text into the search bar and hides the suggestion list.
        assertEquals("#derbyday", bar.getEditText().getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void viewAllListsEveryResultOfTheType() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context, "derby"));
        View streamsBlock = a.findViewById(R.id.search_streams_content_block);
        advanceUntil(() -> streamsBlock.getVisibility() == View.VISIBLE);

        // The footer of the streams block acts as its "view all". The GONE check below shows that
        // the aggregate container gives way to the filtered results container.
        streamsBlock.findViewById(R.id.search_content_block_footer).performClick();
        View results = a.findViewById(R.id.search_activity_filtered_results_container);
        advanceUntil(() -> texts(results).contains("Kit launch"));
        // Besides "Kit launch", the list must show the streams header string and both derby
        // streams.
        assertTrue(texts(results).containsAll(List.of(a.getString(R.string.streams__broadcaster__title),
                "Derby day warm-up", "Derby kick-off")));
        assertEquals(View.GONE, a.findViewById(R.id.search_activity_aggregate_container).getVisibility());
    }

    @Test
    public void appliedFilterNarrowsResultsUntilCleared() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context, "derby"));
        advanceUntil(() -> texts(a.findViewById(R.id.search_activity_aggregate_container)).contains("Derby day warm-up"));

        // Opens the filter drawer through its menu item. A group expands when its header is
        // clicked, and the apply text then names the streams filters.
        shadowOf(a).clickMenuItem(R.id.menu_search_activity_filter_menu_item);
        SearchFilterGroupView streams = filterGroup(a, SearchFilterGroupTypes.STREAMS);
        streams.findViewById(R.id.search_filter_group_view_header_container).performClick();
        TextView apply = a.findViewById(R.id.search_activity_apply_filter_text);
        assertEquals(a.getString(R.string.search__filter_apply_streams_filters), apply.getText().toString());
        // clickText climbs from the option's TextView to its clickable ancestor.
        clickText(streams, a.getString(R.string.search__streams_markers_only));
        a.findViewById(R.id.search_activity_apply_filter_button).performClick();

        View results = a.findViewById(R.id.search_activity_filtered_results_container);
        advanceUntil(() -> texts(results).contains("Derby kick-off"));
        // With the markers-only filter applied, "Kit launch" drops out while "Derby kick-off"
        // stays, and the filter's name appears among the results.
        assertFalse(texts(results).contains("Kit launch"));
        assertTrue(texts(results).contains(a.getString(R.string.search__streams_markers_only)));

        // Clearing all filters brings back the aggregate container and turns the apply text into
        // the clear-filters string.
        clickText(results, a.getString(R.string.search__clear_filters__clear_all));
        View aggregate = a.findViewById(R.id.search_activity_aggregate_container);
        advanceUntil(() -> texts(aggregate).contains("Derby day warm-up"));
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(a.getString(R.string.search__filter_clear_filters), apply.getText().toString());
    }

    /** The blocks of a search whose answers come after the next search has begun stay hidden. */
    @Test
    public void lateAnswersToAnEarlierSearchStayOutOfTheNextOne() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context));
        EditText text = ((CustomSearchBar) a.findViewById(R.id.search_activity_search_bar)).getEditText();
        text.setText("a");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The "a" search is left pending while "derby" is searched, so the requests of both
        // searches are due at the same moment.
        settle(); // its blocks are asked for 150 ms later
        text.setText("derby");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        synchronized (server.store()) { // the blocks of both searches are answered once both have asked
            // Idling while holding the store's lock runs both searches' delayed block requests, so
            // the answers to "a" can come after "derby" has begun.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        settle();

        // "a" matches the page "Stadium Tours" (see checkedFilterKeepsVerifiedMembers). So if its
        // late answers leaked, the pages block would show; the posts block must hold only the
        // derby post, and groups and pages must stay GONE.
        assertTrue(texts(a.findViewById(R.id.search_posts_content_block)).contains("Derby tickets are sold out, see you at the ground."));
        assertEquals(View.GONE, a.findViewById(R.id.search_groups_content_block).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_pages_content_block).getVisibility());
    }

    @Test
    public void searchWithoutMatchesSaysSo() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context, "zzzz"));

        View noContent = a.findViewById(R.id.search_aggregate_no_content_view);
        // "zzzz" matches nothing, so the no-content view turns visible with the common no-results
        // message.
        advanceUntil(() -> noContent.getVisibility() == View.VISIBLE);
        assertTrue(texts(noContent).contains(a.getString(R.string.common__no_results_message)));
    }

    @Test
    public void checkedFilterKeepsVerifiedMembers() {
        signIn();
        SearchActivity a = open(SearchActivity.class, SearchActivity.newIntent(context, "a"));
        // Waiting for "Stadium Tours" makes sure the "a" search has answered before filters are
        // touched; filterGroup reads the group container without opening the drawer first.
        advanceUntil(() -> texts(a.findViewById(R.id.search_pages_content_block)).contains("Stadium Tours"));

        SearchFilterGroupView people = filterGroup(a, SearchFilterGroupTypes.PEOPLE);
        people.findViewById(R.id.search_filter_group_view_header_container).performClick();
        // After applying members-only, "Dan Reyes" stays, "Ada Lovelace" is excluded, and the
        // people title heads the results.
        clickText(people, a.getString(R.string.search__members_only_filter_name));
        a.findViewById(R.id.search_activity_apply_filter_button).performClick();

        View results = a.findViewById(R.id.search_activity_filtered_results_container);
        advanceUntil(() -> texts(results).contains("Dan Reyes"));
        assertFalse(texts(results).contains("Ada Lovelace"));
        assertTrue(texts(results).contains(a.getString(R.string.search__people_title)));
    }

    /**
     * Returns only the rows laid out right now, not every adapter item, and an empty list if none
     * are attached. The RecyclerView is found by the core module's id inside the given layout.
     */
    static List<View> rows(View recyclerLayout) {
        List<View> rows = new java.util.ArrayList<>();
        RecyclerView list = recyclerLayout.findViewById(com.dalrador.androidnative.core.R.id.recycler_layout_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static SearchFilterGroupView filterGroup(SearchActivity a, SearchFilterGroupTypes type) {
        ViewGroup groups = a.findViewById(R.id.search_activity_filter_groups_container);
        for (int i = 0; i < groups.getChildCount(); i++) {
            // Every child of the container is cast to SearchFilterGroupView, so any other child
            // type makes this throw ClassCastException.
            SearchFilterGroupView group = (SearchFilterGroupView) groups.getChildAt(i);
            if (group.getSearchFilterGroupType() == type) {
                return group;
            }
        }
        // Fails the test, naming the type, when no group in the container has it.
        throw new AssertionError("no filter group " + type);
    }

    /** Clicks the nearest clickable ancestor of the TextView showing the text. */
    private static void clickText(View root, String text) {
        View found = findText(root, text);
        // Climbs until it reaches a clickable view. No matching TextView, or no clickable view up
        // the chain, leaves found null.
        while (found != null && !found.isClickable()) {
            found = (View) found.getParent();
        }
        if (found == null) {
            throw new AssertionError("nothing clickable shows " + text);
        }
        found.performClick();
    }

    private static View findText(View view, String text) {
        // Matches exact text only, comparing getText().toString(), so partial or differently
        // formatted text isn't found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match wins, and null means nothing under view
            // matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
