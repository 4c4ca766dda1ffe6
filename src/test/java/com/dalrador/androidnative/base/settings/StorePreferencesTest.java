/*
 * Covers the settings the store relies on: removing a saved card, picking a display currency, and
 * changing the member's country. Cards are found by partial text, since their labels hold more
 * than the last digits. The tests climb from a label to the row view that owns its controls. Each
 * test checks both the screen and what was kept: the stub server's stores, the preferred currency,
 * or the in-memory membership.
 */
package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.ChangeLocationActivity;
import com.dalrador.androidnative.base.activities.CurrencySelectorActivity;
import com.dalrador.androidnative.base.activities.PaymentMethodsActivity;
import com.dalrador.androidnative.checkout.views.UpdatePaymentMethodCardView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.util.LocaleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.SimpleSelectorRow;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the store uses from the settings: the saved cards, the currency prices are shown in, and
 * the member's country (the store's raffle disclaimer opens it).
 */
public class StorePreferencesTest extends AccountTestCase {

    /**
     * True when any text on screen contains part, for labels where only a fragment is known.
     */
    private static boolean showsText(Activity screen, String part) {
        for (String text : screenTexts(screen)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search from root that returns the first TextView, in child order, whose text
     * contains part, or null when none does.
     */
    private static TextView findContaining(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSavedCardIsRemoved() {
        signIn();
        PaymentMethodsActivity screen = show(PaymentMethodsActivity.class, NavUtils.Base.getPaymentMethodsActivityIntent(context));
        waitFor(() -> screenTexts(screen).contains("Default card"));
        assertTrue(showsText(screen, "ending in 4242"));
        assertTrue(screenTexts(screen).contains("Other cards"));

        // Starts from the label of the card ending 4444 and climbs to its card view, so the
        // options icon clicked is that card's.
        View row = findContaining(screen.getWindow().getDecorView(), "ending in 4444");
        while (!(row instanceof UpdatePaymentMethodCardView)) {
            row = (View) row.getParent();
        }
        row.findViewById(com.dalrador.androidnative.checkout.R.id.update_payment_method_card_options_icon).performClick();
        // Idles so the options dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove card");
        // The removal is confirmed through a standard AlertDialog rather than the app's custom
        // one, so its positive button is clicked directly instead of using confirmDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for the card to leave the screen; the default card and the other remaining card
        // must stay, and payment method 2 must be gone from the store.
        waitFor(() -> !showsText(screen, "ending in 4444"));
        assertTrue(showsText(screen, "ending in 4242"));
        assertTrue(showsText(screen, "ending in 0005"));
        assertNull(server.store().get("payment_methods", 2));
    }

    @Test
    public void thePickedCurrencyIsKept() {
        signIn();
        CurrencySelectorActivity screen = show(CurrencySelectorActivity.class, NavUtils.Base.getCurrencySelectorActivityIntent(context));
        waitFor(() -> screenTexts(screen).contains("Euro"));
        List<String> texts = screenTexts(screen);
        assertTrue(texts.contains("British Pound"));
        // A "Default" entry is listed alongside the currencies.
        assertTrue(texts.contains("Default"));

        click(screen, "Euro");
        // The save item, not the row click, commits the choice; the screen finishes at once and
        // the preferred currency read back is EUR.
        menu(screen, R.id.action_save);
        assertTrue(screen.isFinishing());
        assertEquals("EUR", LocaleUtils.getPreferredCurrency(context));
    }

    @Test
    public void theStoreChangesTheMembersCountry() {
        signIn();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent names the activity only by its class-name string inside a plain view intent.
        intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.ChangeLocationActivity"));
        ChangeLocationActivity screen = show(ChangeLocationActivity.class, intent);
        waitFor(() -> screenTexts(screen).contains("Ireland"));
        assertTrue(screenTexts(screen).contains("United Kingdom"));

        View ireland = find(screen.getWindow().getDecorView(), "Ireland");
        // Climbs to the selector row, whose clickable view handles the pick rather than the label
        // itself.
        while (!(ireland instanceof SimpleSelectorRow)) {
            ireland = (View) ireland.getParent();
        }
        ireland.findViewById(com.dalrador.androidnative.core.R.id.simple_selector_clickable_view).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Both the server's membership 1 and the app's in-memory membership must hold the new
        // country code.
        assertEquals("IE", Json.str(server.store().get("memberships", 1), "country"));
        assertEquals("IE", Dalrador.getMembership().membership.country);
    }
}
