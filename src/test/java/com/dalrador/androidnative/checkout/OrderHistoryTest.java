/*
 * Checks the order history screen against the stub server's orders, using CheckoutTestCase's cart,
 * sign-in and launch helpers. placeOrder builds the path the first test needs: one item in the
 * cart, the review screen waiting for the saved card, a swipe of the submit slider, then the
 * receipt that the review started. The receipt's clickable span starts the history, and a tap on a
 * row starts a past receipt. The other tests open the history straight from NavUtils, with the
 * flags and the default tab choosing which tabs it shows and which one it opens on.
 */
package com.dalrador.androidnative.checkout;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.checkout.activities.OrderHistoryActivity;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.util.NavUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Order history: the receipt's link opens it on the member's orders, the one just placed first, and
 * a row opens that order's receipt, which leaves the cart as it was when closed; the More screen's
 * launcher opens it with tabs for bids and raffles.
 */
public class OrderHistoryTest extends CheckoutTestCase {

    private OrderReceiptActivity placeOrder() {
        // Puts one unit of item 1 in the cart, which the review screen then orders.
        addToCart(1, 1);
        ReviewOrderActivity review = open(ReviewOrderActivity.class, ReviewOrderActivity.newIntent(context));
        // The swipe waits until the saved Visa card is shown, so the order is paid with it.
        waitFor(() -> screenTexts(review).contains("Visa ending in 4242"));
        swipe(review.findViewById(R.id.review_order_submit_slider));
        // The receipt is opened from the intent the review started once the order went through.
        return open(OrderReceiptActivity.class, startedBy(review));
    }

    @Test
    public void theReceiptLinkListsThePlacedOrderAndARowOpensItsReceipt() {
        signIn();
        OrderReceiptActivity receipt = placeOrder();
        TextView description = receipt.findViewById(R.id.order_receipt_confirmation_description);
        Spanned text = (Spanned) description.getText();
        // The link is the first ClickableSpan in the description text; since a span has no
        // performClick, its onClick is called directly with the TextView.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(description);
        Intent historyIntent = startedBy(receipt);
        // The store_is_order extra set to true opens the history on the member's orders.
        assertTrue(historyIntent.getBooleanExtra("store_is_order", false));

        OrderHistoryActivity history = open(OrderHistoryActivity.class, historyIntent);
        waitFor(() -> screenTexts(history).contains("DR-1001"));
        List<String> texts = screenTexts(history);
        assertEquals("My Orders", history.getSupportActionBar().getTitle().toString());
        // The order just placed, DR-1004, is listed above the older DR-1002, so newer orders come
        // first.
        assertTrue(texts.indexOf("DR-1004") < texts.indexOf("DR-1002"));
        assertTrue(texts.contains("Ordered 02 March 2024"));
        assertFalse(texts.contains("DR-1003"));

        click(history, "DR-1001");
        Intent receiptIntent = startedBy(history);
        // A receipt opened from the history is not a confirmation; the default of true makes a
        // missing extra fail the check.
        assertFalse(receiptIntent.getBooleanExtra("order_receipt_is_confirmation", true));
        OrderReceiptActivity pastReceipt = open(OrderReceiptActivity.class, receiptIntent);
        assertTrue(screenTexts(pastReceipt).containsAll(List.of("DR-1001", "Club Scarf", "visa", "£18.00")));
    }

    @Test
    public void closingAPastReceiptKeepsTheCart() {
        signIn();
        // The item added here is the cart's content, which must still be there after the past
        // receipt closes.
        StoreItem item = addToCart(1, 1);
        OrderHistoryActivity history = open(OrderHistoryActivity.class,
                NavUtils.Checkout.getOrderHistoryActivityIntent(context, true, false, false, NavUtils.Checkout.DEFAULT_TAB_ORDERS));
        waitFor(() -> screenTexts(history).contains("DR-1001"));
        click(history, "DR-1001");
        // The past receipt is built with a controller so the test can carry it through pause, stop
        // and destroy after its close button is pressed.
        ActivityController<OrderReceiptActivity> pastReceipt = Robolectric.buildActivity(OrderReceiptActivity.class, startedBy(history)).setup();
        pastReceipt.get().findViewById(R.id.order_receipt_close_button_container).performClick();
        pastReceipt.pause().stop().destroy();

        // The cart still holds exactly the item added before; neither closing nor destroying a
        // past receipt empties it.
        assertEquals(List.of(item), CheckoutInfo.getInstance().storeItems);
    }

    @Test
    public void showsBidsAndRafflesInTabsOpeningOnTheAskedOne() {
        signIn();
        OrderHistoryActivity history = open(OrderHistoryActivity.class,
                NavUtils.Checkout.getOrderHistoryActivityIntent(context, true, true, true, NavUtils.Checkout.DEFAULT_TAB_RAFFLES));
        waitFor(() -> screenTexts(history).containsAll(List.of("DR-1001", "Signed Boots Auction", "Stadium Tour Raffle")));

        // The raffles tab is the pager's third page, index 2, after orders and bids.
        assertEquals(2, ((ViewPager) history.findViewById(R.id.order_history_view_pager)).getCurrentItem());
        assertTrue(screenTexts(history).containsAll(List.of("My Orders", "My Bids", "My Raffles", "Ended", "60 pts")));
        assertFalse(screenTexts(history).contains("Signed Ball Raffle"));
    }
}
