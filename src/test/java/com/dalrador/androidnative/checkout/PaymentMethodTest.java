/*
 * Covers the payment-method step. The tests list saved cards from the stub server, change the
 * default, remove a card, choose a card to continue, reject an empty or expired choice, and
 * exercise the add-card form's failure and validation paths. Every test starts from
 * openPaymentStep, which signs in, puts one item in the cart and waits for the last card row to
 * load. Card rows are found by their visible label and walked up to the card view, so the label
 * constants are how every helper addresses a card. Results are checked on screen, in toasts and in
 * the server's payment_methods rows.
 */
package com.dalrador.androidnative.checkout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.checkout.activities.PaymentInformationActivity;
import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.activities.UpdatePaymentMethodActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.checkout.views.UpdatePaymentMethodCardView;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.stubs.Json;
import com.stripe.android.view.CardMultilineWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment step as the shipping step opens it in a first checkout: the saved cards come from the
 * server, one can be made default, removed or chosen, and a new card goes to Stripe, which cannot
 * be reached here, so adding one ends in the screen's own failure message.
 */
public class PaymentMethodTest extends CheckoutTestCase {

    /**
     * These labels must match how the list shows member 1's three stored cards, or row and click
     * cannot find them.
     */
    private static final String VISA = "Visa ending in 4242";
    private static final String MASTERCARD = "Mastercard ending in 4444";
    private static final String EXPIRED_AMEX = "American Express ending in 0005";

    private UpdatePaymentMethodActivity openPaymentStep() {
        signIn();
        addToCart(1, 1);
        UpdatePaymentMethodActivity payment = open(UpdatePaymentMethodActivity.class,
                UpdatePaymentMethodActivity.newIntent(context, "payment_flow_payment_method", true, true));
        // The expired card's row is taken as the sign that the whole list has loaded.
        waitFor(() -> screenTexts(payment).contains(EXPIRED_AMEX));
        return payment;
    }

    /**
     * Climbs from the view showing the label until it reaches the UpdatePaymentMethodCardView, so
     * later lookups for the options icon or default label stay within that card.
     */
    private static UpdatePaymentMethodCardView row(Activity activity, String card) {
        View view = find(activity.getWindow().getDecorView(), card);
        while (!(view instanceof UpdatePaymentMethodCardView)) {
            view = (View) view.getParent();
        }
        return (UpdatePaymentMethodCardView) view;
    }

    /**
     * A card counts as default when its row's default label is visible.
     */
    private static boolean isDefault(View row) {
        return row.findViewById(R.id.update_payment_method_card_default_label).getVisibility() == View.VISIBLE;
    }

    private void openOptions(Activity activity, String card) {
        row(activity, card).findViewById(R.id.update_payment_method_card_options_icon).performClick();
    }

    /**
     * Reads is_default from the first stored row with this Stripe id.
     */
    private boolean storedDefault(String stripeId) {
        return Json.bool(server.store().first("payment_methods", p -> Json.is(p, "stripe_id", stripeId)), "is_default");
    }

    @Test
    public void listsTheSavedCardsAndMakesOneTheDefault() {
        UpdatePaymentMethodActivity payment = openPaymentStep();
        assertTrue(screenTexts(payment).containsAll(List.of(VISA, MASTERCARD, EXPIRED_AMEX, "Expired")));
        assertTrue(isDefault(row(payment, VISA)));

        openOptions(payment, MASTERCARD);
        click(latestDialog(), "Make default card");
        // The label moves after a server round trip. The old default losing its label then shows
        // that only one card is default.
        waitFor(() -> isDefault(row(payment, MASTERCARD)));

        assertFalse(isDefault(row(payment, VISA)));
        // The store must agree with the screen, with the new card flagged default and the old one
        // cleared.
        assertTrue(storedDefault("pm_ada_mastercard"));
        assertFalse(storedDefault("pm_ada_visa"));
        assertEquals("Default card updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removesACard() {
        UpdatePaymentMethodActivity payment = openPaymentStep();

        openOptions(payment, EXPIRED_AMEX);
        click(latestDialog(), "Remove card");
        waitFor(() -> !screenTexts(payment).contains(EXPIRED_AMEX));

        // Three stored cards minus the removed one leaves two for member 1.
        assertEquals(2, server.store().count("payment_methods", p -> Json.is(p, "membership_id", 1)));
        assertEquals("Card removed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenCardMovesTheCheckoutOnToTheReview() {
        UpdatePaymentMethodActivity payment = openPaymentStep();

        // Clicking the label selects the card, and "Use this card" confirms that choice.
        click(payment, MASTERCARD);
        click(payment, "Use this card");

        assertTrue(payment.isFinishing());
        assertEquals(ReviewOrderActivity.class.getName(), startedBy(payment).getComponent().getClassName());
        // The chosen card is kept in the shared CheckoutInfo. It is also returned as the activity
        // result, whose data extra contains the card's id.
        assertEquals("pm_ada_mastercard", CheckoutInfo.getInstance().paymentMethod.id);
        Intent result = shadowOf(payment).getResultIntent();
        assertTrue(result.getStringExtra("data").contains("pm_ada_mastercard"));
    }

    @Test
    public void noCardOrAnExpiredCardIsNotAccepted() {
        UpdatePaymentMethodActivity payment = openPaymentStep();

        // With no card selected, the screen refuses with a toast.
        click(payment, "Use this card");
        assertEquals("Please choose a card.", ShadowToast.getTextOfLatestToast());

        click(payment, EXPIRED_AMEX);
        click(payment, "Use this card");
        assertEquals("This card has expired. Please choose another card.", ShadowToast.getTextOfLatestToast());
        // After both refusals the screen is still open.
        assertFalse(payment.isFinishing());
    }

    @Test
    public void aNewCardEndsInStripesRefusal() {
        UpdatePaymentMethodActivity payment = openPaymentStep();
        click(payment, "Add a new card");
        // The add-card screen is shown from the intent the payment step started, and its title
        // marks it as step 2.
        PaymentInformationActivity addCard = open(PaymentInformationActivity.class, startedBy(payment));
        assertEquals("Step 2: Payment", addCard.getSupportActionBar().getTitle().toString());

        // Card details are set on Stripe's CardMultilineWidget through its setters, while the
        // address fields are FormEditText.
        CardMultilineWidget card = addCard.findViewById(R.id.payment_information_card_widget);
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
        ((FormEditText) addCard.findViewById(R.id.payment_information_full_name_form_edit_text)).setText("Ada Lovelace");
        ((FormEditText) addCard.findViewById(R.id.payment_information_address_line_one_form_edit_text)).setText("12 St James's Square");
        ((FormEditText) addCard.findViewById(R.id.payment_information_city_form_edit_text)).setText("London");
        ((FormEditText) addCard.findViewById(R.id.payment_information_state_form_edit_text)).setText("Greater London");
        ((FormEditText) addCard.findViewById(R.id.payment_information_zip_code_form_edit_text)).setText("SW1Y 4JH");
        pick(addCard, R.id.payment_information_country_form_edit_text, "United Kingdom");

        click(addCard, "Save card");
        // Stripe cannot be reached, so saving ends in the screen's own failure text.
        waitFor(() -> screenTexts(addCard).contains("Your card could not be verified. Please check it or use another card."));

        assertFalse(addCard.isFinishing());
        // The count stays at member 1's three stored cards, so nothing was saved.
        assertEquals(3, server.store().count("payment_methods", p -> Json.is(p, "membership_id", 1)));
    }

    @Test
    public void anIncompleteNewCardShowsTheFormsMessage() {
        UpdatePaymentMethodActivity payment = openPaymentStep();
        click(payment, "Add a new card");
        PaymentInformationActivity addCard = open(PaymentInformationActivity.class, startedBy(payment));

        // Saving the empty form stops at validation, so the message shows at once without waiting
        // for a request.
        click(addCard, "Save card");

        assertTrue(screenTexts(addCard).contains("Please fill out the required fields."));
    }
}
