/*
 * Walks through the DFT screens by opening each one from the hub activity and checking what it
 * shows. The screens covered are the collectibles list, the create-listing form and its
 * validation, the details screen with its history and listing state, the full history across a
 * rotation, and the trade screens. Tests that need the feature switch it on in the server store
 * before signing in. Those that use a plain sign-in see the list's unavailable state. Small
 * helpers tap views and find the first view of a given type by walking the window's view tree.
 */
package com.dalrador.androidnative.base.dfts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.CommunityContentTestCase;
import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTCreateListingActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTDetailsActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTEditTradeProposalActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTHistoryListActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTListActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTTempActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTTradeCenterActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTTradeConfirmationActivity;
import com.dalrador.androidnative.base.modules.dfts.activities.DFTTradeProposalDetailsActivity;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DFT module, each screen opened from the DFT hub (DFTTempActivity) that the profile screens
 * start. The module runs on the app's own mock data (DFTRepository serves it stand-alone), so the
 * screens show the mock builders' DFTs and history.
 */
public class DFTTradingTest extends CommunityContentTestCase {

    /** The hub opens the screen behind the button; the started intent is the one the app built. */
    private <T extends Activity> T openFromHub(String button, Class<T> type) {
        // Each call shows a fresh hub, so one test can open several screens in turn.
        DFTTempActivity hub = show(DFTTempActivity.class, DFTTempActivity.newIntent(context));
        click(hub, button);
        Intent intent = startedBy(hub);
        // Checking the component first catches a hub button that starts the wrong screen, before
        // the test shows it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(type, intent);
    }

    /** Signs Ada in with her community (101) holding the DFT feature, which the seed leaves off. */
    private void signInWithDFTs() {
        // The tier object is read, extended and written back whole, so its other fields are kept.
        JsonObject tier = server.store().get("communities", 101).getAsJsonObject("tier");
        tier.getAsJsonArray("features").add("dfts");
        server.store().update("communities", 101, Json.obj("tier", tier));
        // signIn runs after the store change, so community data fetched from then on already lists
        // the feature.
        signIn();
    }

    /** Taps a check box as the member does; it has no click listener for click() to find. */
    private static void tap(Activity activity, int id) {
        // performClick fires the view's own click handling. Idling the main looper then runs any
        // posted work, so the validation state is current when the test asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity activity) {
        // Returns the first RecyclerView in the window, or null if there is none.
        return findFirst(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    /**
     * Searches depth first in child order and returns the first view of the type, the root
     * included, or null when nothing matches.
     */
    private static <V extends View> V findFirst(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheMembersCollectibles() {
        signInWithDFTs();
        DFTListActivity screen = openFromHub("Collectibles", DFTListActivity.class);
        RecyclerView list = list(screen);
        // The list fills asynchronously; the test expects 10 collectibles from the data the module
        // serves.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Checks that the rows have rendered text, not just that the adapter has a count.
        assertFalse(texts(list).isEmpty());
    }

    @Test
    public void withoutTheFeatureTheListSaysItIsUnavailable() {
        signIn();
        // Without the feature, the screen shows the unavailable message and an empty adapter,
        // asserted with no wait.
        DFTListActivity screen = openFromHub("Collectibles", DFTListActivity.class);
        List<String> texts = screenTexts(screen);
        assertTrue(texts.contains("Collectibles unavailable"));
        assertTrue(texts.contains("This feature is not available right now."));
        assertEquals(0, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void createsAListingWithACashPrice() {
        signIn();
        DFTCreateListingActivity screen = openFromHub("Create listing", DFTCreateListingActivity.class);
        View publish = screen.findViewById(R.id.dft_create_listing_publish_listing_button);
        // Publish stays disabled until a pricing option, a price for cash and the terms check are
        // all set.
        assertFalse(publish.isEnabled());

        tap(screen, R.id.dft_create_listing_listing_pricing_option_cash);
        ((FormEditText) screen.findViewById(R.id.dft_create_listing_list_price_input)).getEditText().setText("12.50");
        tap(screen, R.id.dft_create_listing_terms_checkbox);
        assertTrue(publish.isEnabled());

        click(screen, "Publish listing");
        // Publishing first asks for confirmation in a dialog.
        Dialog confirm = latestDialog();
        List<String> texts = texts(confirm.getWindow().getDecorView());
        // The price shows formatted in pounds. texts.toString() is the failure message, so the
        // dialog's texts are printed if the price is missing.
        assertTrue(texts.toString(), texts.contains("£12.50"));
        // Only cash was chosen, so the summary shows no trade option.
        assertFalse(texts.contains("Trade"));
        click(confirm, "Confirm");
        // Confirming closes the dialog.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void aListingNeedsAPricingOptionAndACashPrice() {
        signIn();
        DFTCreateListingActivity screen = openFromHub("Create listing", DFTCreateListingActivity.class);
        View publish = screen.findViewById(R.id.dft_create_listing_publish_listing_button);
        // The terms are checked first, so the remaining checks depend only on the pricing options.
        tap(screen, R.id.dft_create_listing_terms_checkbox);

        tap(screen, R.id.dft_create_listing_listing_pricing_option_cash);
        assertFalse("a cash listing without a price", publish.isEnabled());
        // A second tap unchecks cash and leaves no option. This shows the choose-an-option message
        // and keeps publish disabled.
        tap(screen, R.id.dft_create_listing_listing_pricing_option_cash);
        assertTrue(screenTexts(screen).contains("Choose at least one option."));
        assertFalse(publish.isEnabled());

        // Trade alone clears the message and enables publish, because a trade listing needs no
        // price.
        tap(screen, R.id.dft_create_listing_listing_pricing_option_trade);
        assertFalse(screenTexts(screen).contains("Choose at least one option."));
        assertTrue("a trade listing needs no price", publish.isEnabled());
    }

    @Test
    public void detailsShowTheListingAndTheLatestHistory() {
        signInWithDFTs();
        DFTDetailsActivity screen = openFromHub("Details", DFTDetailsActivity.class);
        ViewGroup history = screen.findViewById(R.id.dft_details_history_container);
        View listedNotice = screen.findViewById(R.id.dft_details_currently_listed_notification_container);
        // The details screen shows 3 history rows, while the full history list holds 15.
        assertEquals(3, history.getChildCount());
        List<String> texts = screenTexts(screen);
        assertTrue(texts.contains("See all"));
        assertTrue(texts.contains("Manage listing"));
        assertFalse(texts.contains("Create listing"));
        assertEquals(View.VISIBLE, listedNotice.getVisibility());

        // Manage listing switches the screen to the unlisted state: the button becomes Create
        // listing and the listed notice is hidden.
        click(screen, "Manage listing");
        texts = screenTexts(screen);
        assertTrue(texts.contains("Create listing"));
        assertFalse(texts.contains("Manage listing"));
        assertEquals(View.GONE, listedNotice.getVisibility());

        click(screen, "See all");
        assertEquals(DFTHistoryListActivity.class.getName(), startedBy(screen).getComponent().getClassName());
    }

    @Test
    public void historyListsTheTransactions() {
        signInWithDFTs();
        DFTHistoryListActivity screen = openFromHub("History", DFTHistoryListActivity.class);
        RecyclerView list = list(screen);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertTrue(texts(list).contains("Mar 25, 2019"));
    }

    @Test
    public void historyStillListsTheTransactionsOnceTheScreenTurns() {
        signInWithDFTs();
        DFTTempActivity hub = show(DFTTempActivity.class, DFTTempActivity.newIntent(context));
        click(hub, "History");
        // An ActivityController is built here instead of calling show, so the test can drive the
        // configuration change and the teardown itself.
        ActivityController<DFTHistoryListActivity> screen = Robolectric.buildActivity(DFTHistoryListActivity.class, startedBy(hub)).setup();
        waitFor(() -> list(screen.get()).getAdapter().getItemCount() == 15);

        // Adding the land qualifier and then applying a copy of the current configuration makes
        // Robolectric run the change as a rotation.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new Configuration(screen.get().getResources().getConfiguration())).visible();
        // The list is fetched again from screen.get(), because the change can replace the activity
        // and its views.
        RecyclerView list = list(screen.get());
        advanceUntil(() -> list.getAdapter().getItemCount() == 15);
        // Ends by taking the activity through pause, stop and destroy.
        screen.pause().stop().destroy();
    }

    @Test
    public void theHubOpensTheTradeScreens() {
        signIn();
        // These screens need no feature switch; each one is opened from its own hub button, and
        // only its existence is checked.
        assertNotNull(openFromHub("Trade centre", DFTTradeCenterActivity.class));
        assertNotNull(openFromHub("Trade proposal", DFTTradeProposalDetailsActivity.class));
        assertNotNull(openFromHub("Edit trade proposal", DFTEditTradeProposalActivity.class));
        assertNotNull(openFromHub("Trade confirmation", DFTTradeConfirmationActivity.class));
    }
}
