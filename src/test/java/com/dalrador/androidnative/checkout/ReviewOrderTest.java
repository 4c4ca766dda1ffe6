/*
 * Exercises the review screen for paid orders: each test signs in, fills the cart, opens the
 * review and acts on the submit slider. The outcome is checked both on screen and in the stub
 * server's store. orderCount counts the store_orders of membership 1, which start at two, so 3
 * means one order was placed and 2 means none was. Two tests go beyond the plain open helper: one
 * builds the activity through a controller so it can be recreated, and the other feeds raw touch
 * events to the slider's handle.
 */
package com.dalrador.androidnative.checkout;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order review as the checkout steps open it: it shows the cart with the saved address, card
 * and totals, and swiping places the order on the server and opens the receipt.
 */
public class ReviewOrderTest extends CheckoutTestCase {

    /**
     * Waits for the saved card line, which only appears once the checkout details have loaded; the
     * points test builds its screen by hand because no card line is awaited there.
     */
    private ReviewOrderActivity openReview() {
        ReviewOrderActivity review = open(ReviewOrderActivity.class, ReviewOrderActivity.newIntent(context));
        waitFor(() -> screenTexts(review).contains("Visa ending in 4242"));
        return review;
    }

    private int orderCount() {
        return server.store().count("store_orders", o -> Json.is(o, "membership_id", 1));
    }

    @Test
    public void placesTheOrderAndShowsItsReceipt() {
        signIn();
        addToCart(1, 2);
        ReviewOrderActivity review = openReview();
        // Two scarves make the £30.00 subtotal, and with the £6.00 line the total is £36.00, which
        // the server stores in pence as 3600.
        assertTrue(screenTexts(review).containsAll(List.of("Club Scarf", "12 St James's Square", "Visa ending in 4242",
                "£30.00", "£6.00", "£36.00", "Swipe to place order")));

        swipe(review.findViewById(R.id.review_order_submit_slider));
        Intent receiptIntent = startedBy(review);

        assertEquals(OrderReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());
        assertEquals(3, orderCount());
        JsonObject order = server.store().first("store_orders", o -> Json.is(o, "order_number", "DR-1004"));
        assertEquals(3600, Json.integer(order, "total_amount"));
        assertEquals("4242", Json.str(Json.child(Json.child(Json.child(order, "transaction"), "details"), "card"), "last4"));
        // Buying two takes the stock of item 1 down to 23.
        assertEquals(23, Json.integer(server.store().get("store_items", 1), "quantity"));
        // The review finishes itself once it has started the receipt.
        assertTrue(review.isFinishing());

        OrderReceiptActivity receipt = open(OrderReceiptActivity.class, receiptIntent);
        assertTrue(screenTexts(receipt).containsAll(List.of("Thanks, your order has been placed", "DR-1004",
                "Club Scarf", "Ada Lovelace", "£30.00", "£6.00", "£36.00")));
    }

    @Test
    public void anOrderPlacedAfterTheScreenTurnsOpensItsReceipt() {
        signIn();
        addToCart(1, 1);
        // A controller is built instead of calling open, so that recreate() can replay a screen
        // turn; the swipe then goes to the new instance that recreate returns.
        ActivityController<ReviewOrderActivity> screen = Robolectric.buildActivity(ReviewOrderActivity.class, ReviewOrderActivity.newIntent(context)).setup();
        waitFor(() -> screenTexts(screen.get()).contains("Visa ending in 4242"));
        ReviewOrderActivity review = screen.recreate().get();

        swipe(review.findViewById(R.id.review_order_submit_slider));
        assertEquals(OrderReceiptActivity.class.getName(), startedBy(review).getComponent().getClassName());
        assertTrue(review.isFinishing());
    }

    @Test
    public void aPointsOrderBeyondTheBalanceShowsTheWarningInsteadOfTheSlider() {
        signIn();
        addToCart(3, 1);
        ReviewOrderActivity review = open(ReviewOrderActivity.class, ReviewOrderActivity.newIntent(context));
        waitFor(() -> screenTexts(review).contains("You don't have enough points for this order."));

        // The item costs 200 points against a balance of 120, so the order is 80 short, and the
        // slider is hidden in favour of the warning.
        assertTrue(screenTexts(review).containsAll(List.of("200 pts", "120 pts", "-80 pts", "Get more points")));
        assertEquals(View.GONE, review.findViewById(R.id.review_order_submit_slider).getVisibility());
    }

    @Test
    public void aSwipeInterruptedHalfwayPutsTheHandleBackAndPlacesNoOrder() {
        signIn();
        addToCart(1, 1);
        ReviewOrderActivity review = openReview();
        View handle = review.findViewById(R.id.review_order_submit_slider)
                .findViewById(com.dalrador.androidnative.core.R.id.store_submit_slider_handle_container);
        float start = handle.getX();

        long now = SystemClock.uptimeMillis();
        // A down at x=1 and a move to x=120 drag the handle right; the cancel breaks the swipe off
        // before its end, and idleFor gives the handle time to slide back.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 1, 0));
        assertTrue(handle.getX() > start);
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 120, 1, 0));
        idleFor(1000);

        assertEquals(start, handle.getX(), 0f);
        assertEquals(2, orderCount());
    }

    @Test
    public void anOrderTheServerRefusesShowsTheMessageAndCanBeTriedAgain() {
        signIn();
        addToCart(2, 2);
        ReviewOrderActivity review = openReview();
        // The stock of item 2 is cut to 1 after the review has loaded a cart of 2, so the server
        // refuses the order when the swipe sends it.
        server.store().update("store_items", 2, Json.obj("quantity", 1));

        swipe(review.findViewById(R.id.review_order_submit_slider));
        waitFor(() -> screenTexts(review).contains("Your order could not be placed."));

        assertEquals(2, orderCount());
        // After the refusal the loader is hidden and the slider's label is back, which lets the
        // member swipe again.
        assertEquals(View.GONE, review.findViewById(R.id.review_order_overlay_loader).getVisibility());
        assertTrue(screenTexts(review).contains("Swipe to place order"));
    }
}
