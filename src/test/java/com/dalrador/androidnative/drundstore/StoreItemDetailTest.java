/*
 * Tests StoreItemDetailActivity reached in two ways. openFromStoreTab taps a named row on one page
 * of the store's pager, and openItem starts the screen by id and type, then waits for the title
 * the loaded item sets. The tests act on the screen's controls and check what those leave behind:
 * the intent started, the items in the shared CheckoutInfo cart, the dialogs shown, and rows and
 * balances in the stub server's store. Several of them recreate the activity while a dialog is
 * open, to check that it is shown again.
 */
package com.dalrador.androidnative.drundstore;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.checkout.activities.CartActivity;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.drundstore.activities.PointsBundlesActivity;
import com.dalrador.androidnative.drundstore.activities.StoreActivity;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;

import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An item's detail screen as a store row (or, by id, a notification) opens it: a listing's
 * quantity, size and buy now (to the cart), a points listing bought from the buy now sheet, an
 * auction bid through checkout and the bids it refuses, a raffle closed to the member's region,
 * and an ended raffle's prize claim.
 */
public class StoreItemDetailTest extends StoreTestCase {

    private StoreItemDetailActivity openFromStoreTab(int tab, String name) {
        // The store is opened through NavUtils with its flag set to false.
        StoreActivity store = open(StoreActivity.class, NavUtils.Store.getStoreActivityIntent(context, false));
        ViewPager pager = store.findViewById(R.id.store_view_pager);
        // The pager page is chosen first, then the test waits until the row's name is among the
        // pager's texts.
        pager.setCurrentItem(tab);
        waitFor(() -> texts(pager).contains(name));
        click(pager, name);
        // The detail screen is opened from the intent the store's row started.
        StoreItemDetailActivity detail = open(StoreItemDetailActivity.class, startedBy(store));
        waitFor(() -> screenTexts(detail).contains(name));
        return detail;
    }

    /** Opens the item by id, as a notification does, so it is loaded from the server. */
    private StoreItemDetailActivity openItem(int id, String type) {
        StoreItemDetailActivity detail = open(StoreItemDetailActivity.class, StoreItemDetailActivity.newIntent(context, id, type));
        // The action bar title is only set once the item has loaded, so a non-null title marks the
        // load as done.
        waitFor(() -> detail.getSupportActionBar().getTitle() != null);
        return detail;
    }

    @Test
    public void aListingBoughtWithTheChosenQuantityGoesToTheCart() {
        signIn();
        StoreItemDetailActivity detail = openFromStoreTab(1, "Club Scarf");
        // A listing opens with a quantity of 1.
        assertTrue(screenTexts(detail).containsAll(List.of("£15.00", "Knitted scarf in club colours.", "Quantity: 1")));

        chooseQuantity(detail, "3");
        assertTrue(screenTexts(detail).contains("Quantity: 3"));
        click(detail, "Buy now");

        assertEquals(CartActivity.class.getName(), startedBy(detail).getComponent().getClassName());
        // The cart's first item is the scarf, id 1, with the chosen quantity of 3.
        StoreItem inCart = CheckoutInfo.getInstance().storeItems.get(0);
        assertEquals(1, inCart.id);
        assertEquals(3, inCart.selectedQuantity);
    }

    @Test
    public void aListingTurnedWithItsQuantitySheetOpenIsShownAgain() {
        signIn();
        // The screen is built with a controller so it can be recreated while its quantity sheet is
        // open.
        ActivityController<StoreItemDetailActivity> controller = Robolectric.buildActivity(StoreItemDetailActivity.class,
                StoreItemDetailActivity.newIntent(context, 1, "listing")).setup();
        waitFor(() -> screenTexts(controller.get()).contains("Club Scarf"));
        ((FormEditText) controller.get().findViewById(R.id.store_item_detail_quantity_edit_text)).getEditText().performClick();
        // The sheet lists 3 among its choices, which shows it opened.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("3"));

        // The recreated activity must load the item again while the sheet was open.
        controller.recreate();
        waitFor(() -> screenTexts(controller.get()).contains("Club Scarf"));
    }

    @Test
    public void aListingWithSizesAsksForOneAndBuysTheChosenSize() {
        signIn();
        StoreItemDetailActivity detail = openFromStoreTab(0, "Training Jacket");
        waitFor(() -> screenTexts(detail).containsAll(List.of("M", "L")));

        click(detail, "Buy now");
        // With no size chosen, Buy now shows a prompt and adds nothing to the cart.
        waitFor(() -> screenTexts(detail).contains("Please choose: Size"));
        assertTrue(CheckoutInfo.getInstance().storeItems.isEmpty());

        click(detail, "L");
        click(detail, "Buy now");
        assertEquals(CartActivity.class.getName(), startedBy(detail).getComponent().getClassName());
        // The L size stored for the jacket is variant 902.
        assertEquals(902, CheckoutInfo.getInstance().storeItems.get(0).selectedVariant.id);
    }

    @Test
    public void aBidGoesToCheckoutWithTheAmount() {
        signIn();
        notFirstCheckout();
        StoreItemDetailActivity detail = openFromStoreTab(2, "Captain's Armband Auction");
        assertTrue(screenTexts(detail).containsAll(List.of("Starting bid", "100 pts", "Place bid")));

        ((FormEditText) detail.findViewById(R.id.store_item_detail_auction_bid_amount_button)).setText("110");
        click(detail, "Place bid");

        assertEquals(ReviewOrderActivity.class.getName(), startedBy(detail).getComponent().getClassName());
        // The bid goes to review as the cart's item, carrying its 110 points.
        assertEquals(110, CheckoutInfo.getInstance().storeItems.get(0).bidPoints);
    }

    @Test
    public void afterABidIsPlacedTheAuctionShowsItsTagOnce() {
        signIn();
        notFirstCheckout();
        StoreItemDetailActivity detail = openItem(11, "auction");
        waitFor(() -> screenTexts(detail).contains("Memorabilia"));

        ((FormEditText) detail.findViewById(R.id.store_item_detail_auction_bid_amount_button)).setText("110");
        click(detail, "Place bid");
        ReviewOrderActivity review = open(ReviewOrderActivity.class, startedBy(detail));
        // The review's slider is labelled for a bid, which shows the bid reached checkout.
        waitFor(() -> screenTexts(review).contains("Swipe to place bid"));
        swipe(review.findViewById(R.id.review_order_submit_slider));
        startedBy(review);
        // Settling lets the detail screen refresh once the bid is placed.
        settle();

        // The tag is counted with frequency: after the refresh it must appear once and not twice.
        assertEquals(1, Collections.frequency(screenTexts(detail), "Memorabilia"));
    }

    @Test
    public void aBidBelowTheStartOrBeyondTheBalanceIsNotPlaced() {
        signIn();
        StoreItemDetailActivity detail = openItem(11, "auction");
        FormEditText bid = detail.findViewById(R.id.store_item_detail_auction_bid_amount_button);

        // 50 is below the 100 starting bid, so a message is shown on the screen itself.
        bid.setText("50");
        click(detail, "Place bid");
        assertTrue(screenTexts(detail).contains("Your bid is below the starting bid."));

        // 150 is 30 more than the 120 points the member has, so the dialog asks for 30 more
        // points.
        bid.setText("150");
        click(detail, "Place bid");
        Dialog notEnough = latestDialog();
        assertTrue(texts(notEnough.getWindow().getDecorView()).containsAll(List.of("You need more points", "30 pts")));
        click(notEnough, "Get more points");
        Intent bundles = startedBy(detail);
        assertEquals(PointsBundlesActivity.class.getName(), bundles.getComponent().getClassName());
        // Neither refused bid reaches the cart.
        assertTrue(CheckoutInfo.getInstance().storeItems.isEmpty());
    }

    @Test
    public void aPointsListingIsBoughtFromTheBuyNowSheet() {
        signIn();
        notFirstCheckout();
        StoreItemDetailActivity detail = openFromStoreTab(1, "Signed Team Photo");
        click(detail, "Buy now");

        // The sheet's content loads after it opens, so the test waits for the 100 pts price.
        waitFor(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("100 pts"));
        Dialog sheet = latestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(List.of("Signed Team Photo", "Ship to")));
        // Swiping the sheet's slider places the order directly, without going through the review
        // screen.
        swipe(sheet.findViewById(R.id.store_buy_now_slider));

        assertEquals(OrderReceiptActivity.class.getName(), startedBy(detail).getComponent().getClassName());
        JsonObject order = server.store().first("store_orders", o -> Json.is(o, "listing_id", 8));
        // The order for listing 8 is marked as paid with points.
        assertTrue(Json.bool(order, "purchased_with_points"));
        // The balance falls from 120 to 20 after the 100-point price.
        assertEquals(20, Json.integer(server.store().get("memberships", 1), "points_balance"));
    }

    @Test
    public void aPointsListingTurnedWithItsBuyNowSheetOpenShowsTheSheetAgain() {
        signIn();
        notFirstCheckout();
        StoreItemDetailActivity detail = openFromStoreTab(1, "Signed Team Photo");
        click(detail, "Buy now");
        waitFor(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("100 pts"));

        // Recreating the activity with the sheet open must show the same sheet again, with the
        // item and its price.
        detail.recreate();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).containsAll(List.of("Signed Team Photo", "100 pts")));
    }

    @Test
    public void aPointsOrderThatFailsAfterItsSheetIsClosedIsDropped() {
        signIn();
        notFirstCheckout();
        StoreItemDetailActivity detail = openFromStoreTab(1, "Signed Team Photo");
        click(detail, "Buy now");
        waitFor(() -> latestDialog() != null && texts(latestDialog().getWindow().getDecorView()).contains("100 pts"));
        Dialog sheet = latestDialog();

        // The photos sell out meanwhile, and the server holds the order until the sheet is closed.
        synchronized (server.store()) {
            // Holding the store's lock keeps the server from answering the order until the block
            // ends.
            server.store().update("store_items", 8, Json.obj("quantity", 0));
            swipe(sheet.findViewById(R.id.store_buy_now_slider));
            // The sheet is cancelled while the order is still waiting for its answer.
            sheet.cancel();
            // The main looper runs for 400 ms with the lock still held, so the cancel takes effect
            // first.
            idleFor(400);
        }
        // Once the lock is released the failed answer arrives after the sheet has gone, and
        // settling lets it be handled.
        settle();
        // No order for listing 8 is stored.
        assertEquals(0, server.store().count("store_orders", o -> Json.is(o, "listing_id", 8)));
    }

    @Test
    public void aRaffleClosedToTheMembersRegionCannotBeEntered() {
        // Member 1's country is changed to FR before sign-in, so the raffle's region check fails.
        server.store().update("memberships", 1, Json.obj("country", "FR"));
        signIn();
        StoreItemDetailActivity detail = openItem(12, "raffle");
        waitFor(() -> screenTexts(detail).contains("This raffle is not open in your region."));
        // The enter button is disabled as well as the message being shown.
        assertFalse(detail.findViewById(R.id.store_item_detail_raffle_enter_button).isEnabled());
    }

    @Test
    public void theWinnerClaimsAnEndedRafflesPrize() {
        // Signs in as another member, the one who won raffle 5.
        signIn("ben@example.com", "dalrador-ben");
        StoreItemDetailActivity detail = openItem(5, "raffle");
        waitFor(() -> screenTexts(detail).contains("You won! Claim your prize."));

        click(detail, "Claim prize");
        waitFor(() -> screenTexts(detail).contains("Your prize has been claimed."));
        // The server records the claim as winner_claimed on raffle 5.
        assertTrue(Json.bool(server.store().get("store_items", 5), "winner_claimed"));
    }

    @Test
    public void anEndedRaffleTellsTheOtherEntrantsItIsOver() {
        signIn();
        StoreItemDetailActivity detail = openItem(5, "raffle");
        waitFor(() -> screenTexts(detail).contains("This raffle has ended. Better luck next time!"));
        // Entrants other than the winner are offered no claim button.
        assertFalse(screenTexts(detail).contains("Claim prize"));
    }
}
