/*
 * Runs donation checkout on top of StoreTestCase. The cause list is opened through Home's drawer,
 * or the cause details screen is opened directly from a cause built with Gson. A fixed amount or a
 * typed one becomes a checkout item and is paid with the review screen's slider. The tests then
 * read the store's order row or the cause list's raised total. Each next screen is opened from the
 * intent the previous one started.
 */
package com.dalrador.androidnative.drunddonations;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.drunddonations.activities.DonationCauseCustomAmountActivity;
import com.dalrador.androidnative.drunddonations.activities.DonationCauseDetailsActivity;
import com.dalrador.androidnative.drunddonations.activities.DonationCauseListActivity;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.StoreTestCase;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Donations as the menu drawer opens them: the causes under the total raised, a cause's listings,
 * a fixed or custom amount sent through checkout, and the raised total that then includes it.
 */
public class DonationsTest extends StoreTestCase {

    /** The causes as a member opens them: Home's drawer, its Donate row. */
    private DonationCauseListActivity openCauses() {
        // Home goes through its full lifecycle, then pending work is let settle so the drawer
        // shows the Donate row.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup();
        settle();
        View donate = home.get().findViewById(R.id.left_nav_drawer_community_section_community_donations_row);
        assertEquals(View.VISIBLE, donate.getVisibility());
        donate.performClick();
        Intent drawer = startedBy(home.get());
        // Home is destroyed after its started intent is taken, so only the cause list remains
        // running.
        home.pause().stop().destroy();
        DonationCauseListActivity causes = open(DonationCauseListActivity.class, drawer);
        // The list loads from the server; both cause titles must be present before the method
        // returns.
        waitFor(() -> screenTexts(causes).containsAll(List.of("Youth Academy", "Community Foundation")));
        return causes;
    }

    private DonationCauseDetailsActivity openYouthAcademy() {
        // Only the id and title are set; the details screen fetches its listings itself.
        DonationCause cause = Dalrador.mGson.fromJson("{\"id\":1,\"title\":\"Youth Academy\"}", DonationCause.class);
        DonationCauseDetailsActivity details = open(DonationCauseDetailsActivity.class, DonationCauseDetailsActivity.newIntent(context, cause));
        // The Other amount entry appears once the cause's listings have loaded.
        waitFor(() -> screenTexts(details).contains("Other amount"));
        return details;
    }

    @Test
    public void aFixedDonationGoesThroughCheckoutAndRaisesTheTotal() {
        signIn();
        notFirstCheckout();
        DonationCauseListActivity causes = openCauses();
        // Nothing has been donated yet, so the total raised is £0.00.
        waitFor(() -> screenTexts(causes).contains("£0.00 raised"));
        assertTrue(screenTexts(causes).containsAll(List.of("Donations raised", "Kit and coaching for the club's young players.")));
        // Second City Hospice is never shown in the list.
        assertFalse(screenTexts(causes).contains("Second City Hospice"));

        click(causes, "Youth Academy");
        DonationCauseDetailsActivity details = open(DonationCauseDetailsActivity.class, startedBy(causes));
        waitFor(() -> screenTexts(details).containsAll(List.of("£5.00", "£10.00", "Other amount")));
        // Choosing a fixed amount goes straight to order review.
        click(details, "£10.00");
        ReviewOrderActivity review = open(ReviewOrderActivity.class, startedBy(details));
        // The saved card is loaded asynchronously, so the test waits for it before paying.
        waitFor(() -> screenTexts(review).contains("Visa ending in 4242"));
        assertTrue(screenTexts(review).containsAll(List.of("Donation to Youth Academy", "£10.00")));
        // Swiping the submit slider places the order and opens the receipt.
        swipe(review.findViewById(R.id.review_order_submit_slider));
        OrderReceiptActivity receipt = open(OrderReceiptActivity.class, startedBy(review));
        assertTrue(screenTexts(receipt).containsAll(List.of("Thanks, your order has been placed", "Donation to Youth Academy")));

        // Reopening the list fetches the total again, which now includes the £10.00.
        DonationCauseListActivity again = openCauses();
        waitFor(() -> screenTexts(again).contains("£10.00 raised"));
    }

    @Test
    public void aCustomAmountIsChargedAsTyped() {
        signIn();
        notFirstCheckout();
        DonationCauseDetailsActivity details = openYouthAcademy();
        click(details, "Other amount");
        DonationCauseCustomAmountActivity custom = open(DonationCauseCustomAmountActivity.class, startedBy(details));
        assertTrue(screenTexts(custom).contains("Youth Academy"));
        EditText amount = custom.findViewById(R.id.activity_donation_cause_custom_amount_edit_text);
        amount.requestFocus();
        // Focus comes before typing so the field can apply its prefix first.
        amount.append("25");
        click(custom, "Donate");

        ReviewOrderActivity review = open(ReviewOrderActivity.class, startedBy(custom));
        waitFor(() -> screenTexts(review).contains("Visa ending in 4242"));
        assertTrue(screenTexts(review).containsAll(List.of("Donation to Youth Academy", "£25.00")));
        swipe(review.findViewById(R.id.review_order_submit_slider));
        // The submit's started screen is consumed before the order is read from the store.
        startedBy(review);
        JsonObject order = server.store().first("store_orders", o -> Json.is(o, "listing_id", 18));
        // The typed 25 is stored as total_amount 2500, that is 25 × 100, on the order for listing
        // 18.
        assertEquals(2500, Json.integer(order, "total_amount"));
    }

    @Test
    public void theAmountFieldTakesWholeAmountsAfterItsPrefix() {
        signIn();
        DonationCauseDetailsActivity details = openYouthAcademy();
        click(details, "Other amount");
        DonationCauseCustomAmountActivity custom = open(DonationCauseCustomAmountActivity.class, startedBy(details));
        EditText amount = custom.findViewById(R.id.activity_donation_cause_custom_amount_edit_text);

        amount.requestFocus();
        // Focusing an empty field inserts the "$ " prefix.
        assertEquals("$ ", amount.getText().toString());
        amount.append("0");
        // A leading 0 is rejected, so the field stays "$ ".
        assertEquals("$ ", amount.getText().toString());
        amount.append("1234");
        // Digits are grouped with commas: 1234 shows as "$ 1,234".
        assertEquals("$ 1,234", amount.getText().toString());
        // Deleting a character inside the prefix has no effect; the field keeps "$ 1,234".
        amount.getText().delete(1, 2);
        assertEquals("$ 1,234", amount.getText().toString());
        amount.append(".");
        // A decimal point is rejected, so only whole amounts can be entered.
        assertEquals("$ 1,234", amount.getText().toString());

        click(custom, "Donate");
        // The checkout item's price keeps the grouping and adds two decimals: 1,234 becomes
        // "1,234.00".
        assertEquals("1,234.00", CheckoutInfo.getInstance().storeItems.get(0).getPrice());
    }

    @Test
    public void theAmountScreenClosesWithoutAListing() {
        signIn();
        DonationCauseCustomAmountActivity custom = open(DonationCauseCustomAmountActivity.class,
                new Intent(context, DonationCauseCustomAmountActivity.class));
        // Opened without a listing in its intent, the screen finishes at once.
        assertTrue(custom.isFinishing());
    }
}
