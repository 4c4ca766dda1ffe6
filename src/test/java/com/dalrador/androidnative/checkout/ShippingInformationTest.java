/*
 * Drives the shipping form in its two uses. Opened with the flag true, it is titled as the first
 * checkout step and moves on to payment; opened for a result from the review's shipping section,
 * it is titled as the address screen. Fields are filled through type and the country picker, and
 * then Save is clicked. The result is checked in the server's shipping_addresses, in the shared
 * CheckoutInfo and in the result or next intent. Membership 1 starts with one saved address, so a
 * count of 2 means a save went through.
 */
package com.dalrador.androidnative.checkout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.activities.ShippingInformationActivity;
import com.dalrador.androidnative.checkout.activities.UpdatePaymentMethodActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shipping form as CheckoutUtils.prepareForCheckout opens it for a first checkout and as the
 * review's shipping section (core's ShippingInformationFragment) opens it: the form is checked by
 * its own rules, a complete address is saved to the server and the checkout moves on with it.
 */
public class ShippingInformationTest extends CheckoutTestCase {

    /**
     * Sets the text straight on the form field, without sending key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((FormEditText) activity.findViewById(id)).setText(text);
    }

    private int addressCount() {
        return server.store().count("shipping_addresses", a -> Json.is(a, "membership_id", 1));
    }

    @Test
    public void savesTheAddressAndMovesOnToPayment() {
        signIn();
        addToCart(1, 1);
        ShippingInformationActivity shipping = open(ShippingInformationActivity.class,
                ShippingInformationActivity.newIntent(context, true));
        assertEquals("Step 1: Shipping", shipping.getSupportActionBar().getTitle().toString());

        type(shipping, R.id.shipping_info_full_name_form_edit_text, "Ada Lovelace");
        type(shipping, R.id.shipping_info_address_line_one_form_edit_text, "1 Analytical Row");
        type(shipping, R.id.shipping_info_city_form_edit_text, "Dublin");
        type(shipping, R.id.shipping_info_state_form_edit_text, "Leinster");
        type(shipping, R.id.shipping_info_zip_code_form_edit_text, "D02 X285");
        // The country is picked from its list by name, and the server stores its code, so
        // "Ireland" is saved as "IE".
        pick(shipping, R.id.shipping_info_country_form_edit_text, "Ireland");

        click(shipping, "Save");
        waitFor(shipping::isFinishing);

        assertEquals(2, addressCount());
        JsonObject saved = server.store().first("shipping_addresses", a -> Json.is(a, "street_address", "1 Analytical Row"));
        assertEquals("IE", Json.str(saved, "country"));
        // Besides the server record, the saved address is put into the shared CheckoutInfo
        // instance.
        assertEquals("1 Analytical Row", CheckoutInfo.getInstance().shippingInfo.getAddressLine1());
        assertEquals(Activity.RESULT_OK, shadowOf(shipping).getResultCode());

        Intent next = startedBy(shipping);
        assertEquals(UpdatePaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        // The payment step learns from its payment_flow extra which flow it has been opened in.
        assertEquals("payment_flow_payment_method", next.getStringExtra("payment_flow"));
    }

    @Test
    public void theReviewsShippingSectionChangesTheAddress() {
        signIn();
        addToCart(1, 1);
        ReviewOrderActivity review = open(ReviewOrderActivity.class, ReviewOrderActivity.newIntent(context));
        waitFor(() -> screenTexts(review).contains("12 St James's Square"));

        review.findViewById(com.dalrador.androidnative.core.R.id.shipping_info_view).performClick();
        // The review starts the form for a result, and Robolectric does not pass that result back
        // by itself, so the test hands the form's code and intent to the review with
        // receiveResult.
        Intent request = shadowOf(review).getNextStartedActivityForResult().intent;
        ShippingInformationActivity shipping = open(ShippingInformationActivity.class, request);
        assertEquals("Shipping address", shipping.getSupportActionBar().getTitle().toString());
        assertTrue(screenTexts(shipping).contains("12 St James's Square"));
        // Only the first address line changes; the other fields keep the values prefilled from the
        // saved address.
        type(shipping, R.id.shipping_info_address_line_one_form_edit_text, "14 St James's Square");
        click(shipping, "Save");
        waitFor(shipping::isFinishing);

        shadowOf(review).receiveResult(request, shadowOf(shipping).getResultCode(), shadowOf(shipping).getResultIntent());
        waitFor(() -> screenTexts(review).contains("14 St James's Square"));
        // The changed address is saved as a new record beside the first one, so the count is 2.
        assertEquals(2, addressCount());
    }

    @Test
    public void missingFieldsShowTheFormsMessageAndSaveNothing() {
        signIn();
        addToCart(1, 1);
        ShippingInformationActivity shipping = open(ShippingInformationActivity.class,
                ShippingInformationActivity.newIntent(context, true));
        type(shipping, R.id.shipping_info_full_name_form_edit_text, "Ada Lovelace");

        click(shipping, "Save");

        // With only the name filled, the save stops at the form's own check: the error text shows,
        // and the count of 1 proves that nothing was added.
        assertEquals(View.VISIBLE, shipping.findViewById(R.id.shipping_info_fill_out_required_fields_error_text).getVisibility());
        assertTrue(screenTexts(shipping).contains("Please fill out the required fields."));
        assertEquals(1, addressCount());
    }
}
