/*
 * Drives the review screen through raffle entries and auction bids against the stub server, then
 * reads the server's store to check what the submit saved. Each test signs in, puts one item in
 * the cart, opens the review through openReview and swipes the submit slider. The activity the
 * swipe starts is then opened by the test, so the flow is followed one screen at a time. The
 * member's 120-point balance is the common start, so points() after a submit shows what was
 * charged.
 */
package com.dalrador.androidnative.checkout;

import android.content.Intent;

import com.dalrador.androidnative.checkout.activities.FeaturedRafflesConfirmationActivity;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Raffle entries and auction bids go through the same review step as orders: a featured raffle
 * entry ends on the raffle confirmation, whose receipt button shows the entry, and a bid ends on
 * the bid's receipt.
 */
public class RaffleAndBidTest extends CheckoutTestCase {

    /**
     * Waits for both the slider's label and the 120-point balance, so a swipe never lands before
     * the review has loaded the cart and the member.
     */
    private ReviewOrderActivity openReview(String sliderText) {
        ReviewOrderActivity review = open(ReviewOrderActivity.class, ReviewOrderActivity.newIntent(context));
        waitFor(() -> screenTexts(review).containsAll(List.of(sliderText, "120 pts")));
        return review;
    }

    /**
     * Reads the balance of membership record 1 from the server store, not from the screen, so it
     * shows what the server actually charged.
     */
    private int points() {
        return Json.integer(server.store().get("memberships", 1), "points_balance");
    }

    @Test
    public void aFeaturedRaffleEntryEndsOnTheConfirmationAndItsReceipt() {
        signIn();
        addToCart(4, 2);
        ReviewOrderActivity review = openReview("Swipe to enter");
        waitFor(() -> screenTexts(review).contains("12 St James's Square"));
        // Two entries cost 100 points in all against the balance of 120, leaving 20, which is the
        // balance expected after the swipe.
        assertTrue(screenTexts(review).containsAll(List.of("Signed Ball Raffle", "Subtotal (2 items)", "100 pts", "20 pts")));

        swipe(review.findViewById(R.id.review_order_submit_slider));
        Intent confirmationIntent = startedBy(review);

        assertEquals(FeaturedRafflesConfirmationActivity.class.getName(), confirmationIntent.getComponent().getClassName());
        // The saved entry is found by member and raffle; its number is kept because the receipt
        // must show it.
        JsonObject entry = server.store().first("raffle_orders", o -> Json.is(o, "membership_id", 1) && Json.is(o, "raffle_id", 4));
        assertEquals(2, Json.integer(entry, "tickets_purchased"));
        assertEquals(20, points());

        FeaturedRafflesConfirmationActivity confirmation = open(FeaturedRafflesConfirmationActivity.class, confirmationIntent);
        waitFor(() -> screenTexts(confirmation).contains("Signed Ball Raffle"));
        click(confirmation, "View receipt");
        OrderReceiptActivity receipt = open(OrderReceiptActivity.class, startedBy(confirmation));
        assertTrue(screenTexts(receipt).containsAll(List.of("Signed Ball Raffle", "2 entries purchased", Json.str(entry, "number"))));
    }

    @Test
    public void aRunningRafflesReceiptTellsWhenItEnds() {
        signIn();
        addToCart(4, 2);
        ReviewOrderActivity review = openReview("Swipe to enter");
        swipe(review.findViewById(R.id.review_order_submit_slider));
        FeaturedRafflesConfirmationActivity confirmation = open(FeaturedRafflesConfirmationActivity.class, startedBy(review));
        waitFor(() -> screenTexts(confirmation).contains("Signed Ball Raffle"));
        click(confirmation, "View receipt");
        OrderReceiptActivity receipt = open(OrderReceiptActivity.class, startedBy(confirmation));
        assertTrue(screenTexts(receipt).contains("Ends in 12/31/30"));
    }

    @Test
    public void aBidEndsOnTheBidsReceipt() {
        signIn();
        StoreItem auction = addToCart(6, 1);
        // The bid is set on the cart item before the review opens, so 80 is the amount the review
        // submits.
        auction.bidPoints = 80;
        ReviewOrderActivity review = openReview("Swipe to place bid");

        swipe(review.findViewById(R.id.review_order_submit_slider));
        // Unlike a raffle entry, a bid starts the receipt straight from the review, with no
        // confirmation screen between them.
        Intent receiptIntent = startedBy(review);

        JsonObject bid = server.store().first("auction_bids", b -> Json.is(b, "membership_id", 1) && Json.is(b, "bid_points", 80));
        assertEquals(6, Json.integer(bid, "auction_id"));
        OrderReceiptActivity receipt = open(OrderReceiptActivity.class, receiptIntent);
        assertTrue(screenTexts(receipt).containsAll(List.of("Signed Boots Auction", "80 pts")));
    }

    @Test
    public void anEndedRaffleIsNotEntered() {
        signIn();
        addToCart(5, 1);
        ReviewOrderActivity review = openReview("Swipe to enter");

        swipe(review.findViewById(R.id.review_order_submit_slider));

        assertTrue(screenTexts(review).contains("This raffle has ended."));
        // Raffle 5 already holds two entries in the store, so the count staying at 2 and the
        // balance at 120 show that the refused entry saved and charged nothing.
        assertEquals(2, server.store().count("raffle_orders", o -> Json.is(o, "raffle_id", 5)));
        assertEquals(120, points());
    }
}
