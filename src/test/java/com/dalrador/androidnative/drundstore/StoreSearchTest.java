/*
 * Robolectric tests that drive the store search screen against the test server's data and read
 * back the texts it shows. Each test signs in and opens StoreSearchActivity in one of three ways:
 * from the store's search bar, directly through newIntent, or from an item's tag. It then types or
 * picks a suggestion and waits for the result count, names and order. The filter helper links the
 * two screens. It opens the filter activity from the Intent the search started, then hands the
 * filter's result back by hand, because Robolectric does not deliver activity results on its own.
 * The two "dropped" tests hold an ActivityController so they can destroy the screen while its
 * request is pending. They assert nothing and pass as long as nothing throws.
 */
package com.dalrador.androidnative.drundstore;

import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.drundstore.activities.StoreActivity;
import com.dalrador.androidnative.drundstore.activities.StoreFilterActivity;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.androidnative.drundstore.activities.StoreSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store search as the store screen's search bar and an item's tags open it: suggestions while
 * typing, a picked suggestion's results, and the filter screen's category and sort narrowing and
 * reordering them.
 */
public class StoreSearchTest extends AppTestCase {

    /** Picks options on the filter screen the results opened and hands its answer back. */
    private static void filter(StoreSearchActivity search, String... options) {
        // The results container shows its sort row as "Sort: Relevance" only while the default
        // sort is in place, so this helper can run once per search; after a sort is chosen that
        // label changes, as the last assertion of the sort test shows.
        click(search.findViewById(R.id.store_search_search_results_container), "Sort: Relevance");
        // The started Intent is kept because receiveResult at the end must be given this same
        // Intent to match it to the request.
        Intent filterIntent = startedBy(search);
        StoreFilterActivity filter = open(StoreFilterActivity.class, filterIntent);
        // The options only exist once the filter screen has loaded its categories, so clicking
        // before this wait could miss them.
        waitFor(() -> screenTexts(filter).contains("Memorabilia"));
        // Options are clicked in the order given; with none, the filter is closed unchanged.
        for (String option : options) {
            click(filter, option);
        }
        click(filter, "Show results");
        // The filter sets its result only as it finishes, so this must hold before the result code
        // and intent are read.
        assertTrue(filter.isFinishing());
        shadowOf(search).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void aSuggestionShowsItsResultsAndTheFiltersNarrowThem() {
        signIn();
        StoreActivity store = open(StoreActivity.class, NavUtils.Store.getStoreActivityIntent(context, false));
        // Clicking the bar starts the search activity; startedBy reads that started Intent from
        // the store on the next line.
        store.findViewById(R.id.store_activity_search_bar).performClick();
        StoreSearchActivity search = open(StoreSearchActivity.class, startedBy(store));
        View suggestions = search.findViewById(R.id.store_search_search_suggestions_container);

        ((CustomSearchBar) search.findViewById(R.id.store_search_search_bar)).getEditText().setText("sign");
        // "sign" matches both item names and the bare term "Signed", while "Club Scarf" does not
        // match and must stay out.
        advanceUntil(() -> texts(suggestions).containsAll(List.of("Signed Ball Raffle", "Signed Team Photo", "Signed")));
        assertFalse(texts(suggestions).contains("Club Scarf"));

        // Picking the bare term rather than one item's name runs a full search, which finds all
        // three signed items.
        click(suggestions, "Signed");
        View results = search.findViewById(R.id.store_search_search_results_container);
        waitFor(() -> texts(results).contains("3 results"));
        assertTrue(texts(results).containsAll(List.of("Signed Ball Raffle", "Signed Boots Auction", "Signed Team Photo")));

        // The Memorabilia category keeps only one of the three: Team Photo stays and Ball Raffle
        // goes.
        filter(search, "Memorabilia");
        waitFor(() -> texts(results).contains("1 results"));
        assertTrue(texts(results).contains("Signed Team Photo"));
        assertFalse(texts(results).contains("Signed Ball Raffle"));
    }

    @Test
    public void theChosenSortReordersTheResults() {
        signIn();
        StoreSearchActivity search = open(StoreSearchActivity.class, StoreSearchActivity.newIntent(context));
        View suggestions = search.findViewById(R.id.store_search_search_suggestions_container);
        ((CustomSearchBar) search.findViewById(R.id.store_search_search_bar)).getEditText().setText("sign");
        advanceUntil(() -> texts(suggestions).contains("Signed"));
        click(suggestions, "Signed");
        View results = search.findViewById(R.id.store_search_search_results_container);
        waitFor(() -> texts(results).contains("3 results"));
        // Under the default relevance sort, Ball Raffle comes before Team Photo.
        assertTrue(texts(results).indexOf("Signed Ball Raffle") < texts(results).indexOf("Signed Team Photo"));

        filter(search, "Name: Z to A");
        // Presence is checked too because indexOf gives -1 for a missing text. The order test
        // alone could then pass on a half-filled list; if Boots Auction were absent, Team Photo's
        // index would be compared with -1 and fail rightly.
        waitFor(() -> texts(results).containsAll(List.of("Signed Ball Raffle", "Signed Team Photo"))
                && texts(results).indexOf("Signed Team Photo") < texts(results).indexOf("Signed Boots Auction"));
        // Z to A gives Team Photo, Boots Auction, Ball Raffle, since "Boots" sorts above "Ball"
        // when reversed.
        assertTrue(texts(results).indexOf("Signed Boots Auction") < texts(results).indexOf("Signed Ball Raffle"));
        // Sorting reorders without filtering, so the count stays at 3 and the sort row shows the
        // chosen sort.
        assertTrue(texts(results).containsAll(List.of("Sort: Name: Z to A", "3 results")));
    }

    /** Opens the search with "sign" typed, once its suggestions show. */
    private ActivityController<StoreSearchActivity> searchForSign() {
        // setup takes the screen through create, start and resume while keeping the controller,
        // which the "dropped" tests need in order to destroy it.
        ActivityController<StoreSearchActivity> screen = Robolectric.buildActivity(StoreSearchActivity.class, StoreSearchActivity.newIntent(context)).setup();
        View suggestions = screen.get().findViewById(R.id.store_search_search_suggestions_container);
        ((CustomSearchBar) screen.get().findViewById(R.id.store_search_search_bar)).getEditText().setText("sign");
        advanceUntil(() -> texts(suggestions).contains("Signed"));
        return screen;
    }

    /** Picks "Signed" as click does, but leaves the screen before the search's answer is handled. */
    private static void pickSignedAndLeave(ActivityController<StoreSearchActivity> screen) {
        View row = find(screen.get().findViewById(R.id.store_search_search_suggestions_container), "Signed");
        // The click listener sits on the row, not on the label text, so the loop climbs to the
        // nearest ancestor that has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The screen is destroyed straight after the click, before the search answer arrives;
        // settle then lets the pending work finish against the destroyed screen.
        screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void aSearchThatFailsAfterTheScreenIsLeftIsDropped() {
        signIn();
        ActivityController<StoreSearchActivity> screen = searchForSign();
        // The suggestions have already loaded, so stopping the server now makes only the search
        // request fail.
        server.stop();
        pickSignedAndLeave(screen);
    }

    @Test
    public void aSearchThatAnswersAfterTheScreenIsLeftIsDropped() {
        signIn();
        // With the server still up, the search answers normally, but only after the screen is
        // gone.
        pickSignedAndLeave(searchForSign());
    }

    @Test
    public void anItemsTagOpensTheSearchForIt() {
        signIn();
        // Opens the detail of item 8 as a "listing" and waits for its Memorabilia tag.
        StoreItemDetailActivity detail = open(StoreItemDetailActivity.class, StoreItemDetailActivity.newIntent(context, 8, "listing"));
        waitFor(() -> screenTexts(detail).contains("Memorabilia"));
        click(detail, "Memorabilia");

        StoreSearchActivity search = open(StoreSearchActivity.class, startedBy(detail));
        View suggestions = search.findViewById(R.id.store_search_search_suggestions_container);
        // Nothing is typed here, so the suggestion comes from the tag the detail screen passed in.
        advanceUntil(() -> texts(suggestions).contains("Memorabilia"));
        click(suggestions, "Memorabilia");
        View results = search.findViewById(R.id.store_search_search_results_container);
        // Two items carry the Memorabilia tag: Team Photo and the Armband Auction.
        waitFor(() -> texts(results).containsAll(List.of("2 results", "Signed Team Photo", "Captain's Armband Auction")));
    }
}
