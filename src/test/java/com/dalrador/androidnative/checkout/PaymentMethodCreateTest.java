/*
 * Fills in and sends PaymentMethodCreateActivity's card form against the stub server and Stripe's
 * PaymentRelayActivity. fillIn types or picks every field with a valid card and an expiry two
 * years ahead. The create button then asks the server for a SetupIntent and starts Stripe's relay;
 * the test builds that relay itself and passes its result back to the form with receiveResult.
 * Each test ends by letting the OverlayLoader's durations run out, then checks that the loader is
 * gone and counts the setup intents or payment methods the server stores for member 1.
 */
package com.dalrador.androidnative.checkout;

import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.checkout.activities.PaymentMethodCreateActivity;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.stubs.Json;
import com.stripe.android.view.PaymentRelayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a card through PaymentMethodCreateActivity's form: the server hands out a SetupIntent
 * secret and the card goes to Stripe, which cannot be reached here, so Stripe's relay reports the
 * failure and the screen shows its own message, with the form ready again, without saving a card.
 * A form with an invalid field is not sent, and the screen stays usable, as it does when the server
 * cannot hand out the secret.
 */
public class PaymentMethodCreateTest extends CheckoutTestCase {

    private static void type(PaymentMethodCreateActivity activity, int id, String text) {
        ((FormEditText) activity.findViewById(id)).setText(text);
    }

    /** Fills in every field of the form with a valid card and address. */
    private static void fillIn(PaymentMethodCreateActivity create) {
        type(create, R.id.billing_card_create_name_form_edit_text, "Ada Lovelace");
        type(create, R.id.billing_card_create_card_number_form_edit_text, "4242424242424242");
        type(create, R.id.billing_card_create_cvc_form_edit_text, "123");
        // pick chooses from a field's list by the visible label, so the month is given as its
        // name.
        pick(create, R.id.billing_card_create_expiration_month_form_edit_text, "March");
        // The year is two past the current one, so the card is never expired whenever the test
        // runs.
        pick(create, R.id.billing_card_create_expiration_year_form_edit_text, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
        type(create, R.id.billing_card_create_billing_address_line_one_form_edit_text, "12 St James's Square");
        type(create, R.id.billing_card_create_billing_address_city_form_edit_text, "London");
        type(create, R.id.billing_card_create_billing_address_state_form_edit_text, "Greater London");
        type(create, R.id.billing_card_create_billing_address_zip_code_form_edit_text, "SW1Y 4JH");
        pick(create, R.id.billing_card_create_billing_address_country_form_edit_text, "United Kingdom");
    }

    @Test
    public void aCardConfirmedWithStripeEndsInTheScreensFailureMessage() {
        signIn();
        PaymentMethodCreateActivity create = open(PaymentMethodCreateActivity.class, PaymentMethodCreateActivity.newIntent(context));
        fillIn(create);

        create.findViewById(R.id.billing_card_create_create_button).performClick();

        // The intent the create button starts is Stripe's relay, which is only reached after the
        // server handed out a secret.
        Intent relay = startedBy(create);
        // Exactly one setup intent is stored for member 1, so the secret was asked for once.
        assertEquals(1, server.store().count("setup_intents", s -> Json.is(s, "membership_id", 1)));
        ActivityController<PaymentRelayActivity> relayed = Robolectric.buildActivity(PaymentRelayActivity.class, relay).setup();
        // The relay's own result code and result intent are passed back as the form's activity
        // result, just as if the relay had returned.
        shadowOf(create).receiveResult(relay, shadowOf(relayed.get()).getResultCode(), shadowOf(relayed.get()).getResultIntent());
        waitFor(() -> screenTexts(create).contains("Your card could not be verified. Please check it or use another card."));
        // Waiting out HIDE_DURATION lets the loader finish hiding before its visibility is
        // checked.
        idleFor(OverlayLoader.HIDE_DURATION);

        assertEquals(View.GONE, create.findViewById(R.id.billing_card_create_overlay_loader).getVisibility());
        // The screen stays open after the failure so the card can be tried again.
        assertFalse(create.isFinishing());
        // Member 1 still has 3 stored payment methods, so the failed card was not added.
        assertEquals(3, server.store().count("payment_methods", p -> Json.is(p, "membership_id", 1)));
    }

    @Test
    public void aSecretThatCannotBeFetchedShowsAMessageAndLeavesTheFormUsable() {
        signIn();
        PaymentMethodCreateActivity create = open(PaymentMethodCreateActivity.class, PaymentMethodCreateActivity.newIntent(context));
        fillIn(create);
        // With the server stopped, the request for the secret fails.
        server.stop();

        // tap is used instead of performClick, so the press goes through the view as a touch.
        tap(create, create.findViewById(R.id.billing_card_create_create_button));
        settle();
        // The loader is both shown and hidden during the failed attempt, so both durations are
        // waited out.
        idleFor(OverlayLoader.SHOW_DURATION + OverlayLoader.HIDE_DURATION);

        // The failure is reported as a toast carrying the error_create_billing_card string.
        assertEquals(create.getString(R.string.error_create_billing_card), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, create.findViewById(R.id.billing_card_create_overlay_loader).getVisibility());
    }

    @Test
    public void aFormWithAnInvalidFieldIsNotSentAndStaysUsable() {
        signIn();
        PaymentMethodCreateActivity create = open(PaymentMethodCreateActivity.class, PaymentMethodCreateActivity.newIntent(context));
        // Only the name is filled, so the card fields stay empty and the form is invalid.
        type(create, R.id.billing_card_create_name_form_edit_text, "Ada Lovelace");

        tap(create, create.findViewById(R.id.billing_card_create_create_button));
        idleFor(OverlayLoader.SHOW_DURATION + OverlayLoader.HIDE_DURATION);

        assertEquals(View.GONE, create.findViewById(R.id.billing_card_create_overlay_loader).getVisibility());
        // No setup intent is stored, so the invalid form never reached the server.
        assertEquals(0, server.store().count("setup_intents", s -> Json.is(s, "membership_id", 1)));
    }
}
