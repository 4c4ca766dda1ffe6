/*
 * Tests PointsBundlesActivity through StoreTestCase's helpers against the stub server's bundles
 * and member 1's balance. A signed-in member reaches it from an auction's Get more points and buys
 * the £4.99 bundle through the review screen's slider, after which the stored balance is checked.
 * A visitor sees the bundles without a balance and is asked to register instead. The last test
 * adds twenty bundles and scrolls to the end of the first page to load the rest.
 */
package com.dalrador.androidnative.drundstore;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.drundstore.activities.PointsBundlesActivity;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The points bundles screen as an auction's "Get more points" opens it: it shows the balance and
 * the server's bundles, and a bought bundle goes through checkout and adds its points.
 */
public class PointsBundlesTest extends StoreTestCase {

    @Test
    public void aBundleBoughtThroughCheckoutAddsItsPoints() {
        signIn();
        notFirstCheckout();
        StoreItemDetailActivity auction = open(StoreItemDetailActivity.class, StoreItemDetailActivity.newIntent(context, 11, "auction"));
        waitFor(() -> screenTexts(auction).contains("Captain's Armband Auction"));
        click(auction, "Get more points");
        // The bundles screen is opened from the intent the auction's button started.
        PointsBundlesActivity bundles = open(PointsBundlesActivity.class, startedBy(auction));
        // The 120 balance and the bundles' names, points and prices must all have loaded before a
        // price is tapped.
        waitFor(() -> screenTexts(bundles).containsAll(List.of("120 pts", "Starter Points", "Fan Points", "1,200 points", "£9.99")));

        click(bundles, "£4.99");
        Intent review = startedBy(bundles);
        assertEquals(ReviewOrderActivity.class.getName(), review.getComponent().getClassName());
        // Tapping a price marks the shared CheckoutInfo as buying a points bundle before the
        // review opens.
        assertTrue(CheckoutInfo.getInstance().purchasingPointsBundle);
        ReviewOrderActivity order = open(ReviewOrderActivity.class, review);
        waitFor(() -> screenTexts(order).contains("Visa ending in 4242"));
        // The swipe places the order with the saved card shown above.
        swipe(order.findViewById(R.id.review_order_submit_slider));
        startedBy(order);

        // 620 is 120 plus 500, so the £4.99 bundle adds 500 points to the stored balance.
        assertEquals(620, Json.integer(server.store().get("memberships", 1), "points_balance"));
    }

    @Test
    public void aVisitorIsAskedToRegisterBeforeBuyingPoints() {
        signInAsVisitor();
        PointsBundlesActivity bundles = open(PointsBundlesActivity.class, PointsBundlesActivity.newIntent(context));
        waitFor(() -> screenTexts(bundles).contains("£4.99"));
        // A visitor has no balance, so no pts figure is shown.
        assertFalse(screenTexts(bundles).contains("120 pts"));

        click(bundles, "£4.99");
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Create an account or log in to buy points."));
        // The dialog stops the purchase before any bundle is put into CheckoutInfo.
        assertNull(CheckoutInfo.getInstance().pointsBundle);
    }

    @Test
    public void scrollingToTheEndOfTheBundlesLoadsTheRestOnce() {
        // Twenty more bundles, so the list runs to a second page.
        for (int i = 1; i <= 20; i++) {
            // Points and price grow with i, so bundle 3 has 300 points and a price_amount of 297.
            server.store().create("store_items", Json.obj("community_id", 101, "name", "Bundle " + i, "type", "points bundle",
                    "purchase_type", "c", "points_quantity", 100 * i, "price_amount", 99 * i, "currency", "GBP",
                    "is_always_available", true, "is_shippable", false, "is_active", true));
        }
        signIn();
        PointsBundlesActivity bundles = open(PointsBundlesActivity.class, PointsBundlesActivity.newIntent(context));
        RecyclerView list = ((RecyclerLayout) bundles.findViewById(R.id.store_points_fragment_recycler_layout)).getRecyclerView();
        // The first page holds 20 bundles.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        list.scrollToPosition(19);
        // The test settles once after the scroll; the exact 23 that follows is the 20 added plus
        // three from the store, so the rest loaded only once.
        settle();
        assertEquals(23, list.getAdapter().getItemCount());
    }
}
