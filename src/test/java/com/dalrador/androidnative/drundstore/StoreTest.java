/*
 * Tests of the store screen as NavUtils opens it, reading what each tab of its ViewPager lists.
 * The page helper selects a tab and returns the pager's texts, so each waitFor selects the tab
 * again on every check until that tab's items arrive. As the assertions show, positions 0 to 4
 * hold the regular, exclusive, auction, raffle and points items. The boolean passed to
 * getStoreActivityIntent chooses whether the store opens on the points tab. The failure test keeps
 * a controller so it can destroy the store, and it passes when settling throws nothing.
 */
package com.dalrador.androidnative.drundstore;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.checkout.CheckoutTestCase;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.drundstore.activities.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The store as NavUtils opens it (StoreActivity hosting StoreFragment, as HomeActivity hosts it in
 * its store tab): each tab lists the server's items of its kind, and a tab's load that fails after
 * the store is left is dropped.
 */
public class StoreTest extends CheckoutTestCase {

    /**
     * Positions are zero-based; selecting a tab is what starts its load, so reading the texts
     * without it would see the wrong page.
     */
    private static List<String> page(StoreActivity store, int position) {
        ViewPager pager = store.findViewById(R.id.store_view_pager);
        pager.setCurrentItem(position);
        return texts(pager);
    }

    @Test
    public void eachTabListsTheServersItemsOfItsKind() {
        signIn();
        StoreActivity store = open(StoreActivity.class, NavUtils.Store.getStoreActivityIntent(context, false));
        // Only the first tab loads at once; Beanie and Jacket are its items.
        waitFor(() -> screenTexts(store).containsAll(List.of("Winter Beanie", "Training Jacket")));
        assertTrue(screenTexts(store).containsAll(List.of("£12.00", "Only 40 left", "Exclusive", "Auctions", "Raffles", "Points")));
        // Club Scarf belongs to the exclusive tab at position 1, so it must not show on the first
        // tab.
        assertFalse(screenTexts(store).contains("Club Scarf"));

        waitFor(() -> page(store, 1).containsAll(List.of("Club Scarf", "Signed Team Photo", "100 pts")));
        // Fan-made Scarf is not an exclusive item, so the exclusive tab must leave it out.
        assertFalse(page(store, 1).contains("Fan-made Scarf"));
        waitFor(() -> page(store, 2).containsAll(List.of("Signed Boots Auction", "Captain's Armband Auction")));
        waitFor(() -> page(store, 3).containsAll(List.of("Signed Ball Raffle", "Meet the Manager Raffle", "40 pts")));
        waitFor(() -> page(store, 4).containsAll(List.of("120 pts", "Starter Points", "500 points", "£4.99")));
    }

    @Test
    public void tabsThatFailToLoadAfterTheStoreIsLeftAreDropped() {
        signIn();
        ActivityController<StoreActivity> screen = Robolectric.buildActivity(StoreActivity.class, NavUtils.Store.getStoreActivityIntent(context, false)).setup();
        waitFor(() -> screenTexts(screen.get()).contains("Winter Beanie"));
        // The first tab loaded while the server was up, so only the tabs selected after this point
        // fail.
        server.stop();

        // The exclusive, auctions and raffles tabs start loading, and the store is left before the failures are handled.
        ViewPager pager = screen.get().findViewById(R.id.store_view_pager);
        // Tabs 1 to 3 are selected in turn; the points tab is left out.
        for (int tab = 1; tab <= 3; tab++) {
            pager.setCurrentItem(tab);
        }
        // The store is destroyed before those failures are handled; settle then runs them.
        screen.pause().stop().destroy();
        settle();
    }

    @Test
    public void opensOnThePointsTabWhenAsked() {
        signIn();
        StoreActivity store = open(StoreActivity.class, NavUtils.Store.getStoreActivityIntent(context, true));

        ViewPager pager = store.findViewById(R.id.store_view_pager);
        // Passing true opens the pager at index 4, the points tab.
        assertEquals(4, pager.getCurrentItem());
        waitFor(() -> texts(pager).containsAll(List.of("120 pts", "Superfan Points", "3,000 points")));
    }
}
