/*
 * Drives the featured raffles screen against the stubbed server: each test signs in as a member or
 * a visitor and opens the screen, then waits for rendered text before it clicks anything, because
 * the screen fills itself asynchronously. Moving between screens is done by hand: the intent each
 * screen started is read back and the next activity is opened from it, so checkout state is then
 * checked on the CheckoutInfo singleton. The empty-page test edits the server's rows before
 * signing in, so the screen's first load already finds nothing featured.
 */
package com.dalrador.androidnative.drundstore;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.checkout.activities.ReviewOrderActivity;
import com.dalrador.androidnative.checkout.models.CheckoutInfo;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.drundstore.activities.FeaturedRafflesActivity;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.androidnative.drundstore.fragments.FeaturedRafflesSignInDialogFragment;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The featured raffles screen as the menu drawer opens it: a page per featured raffle whose enter
 * button goes through the brand's raffle locale check to the raffle's entry, the sign-in prompt
 * for visitors, and the closing page when nothing is featured.
 */
public class FeaturedRafflesTest extends StoreTestCase {

    /**
     * Opening returns before the server answers, so waiting for the first raffle's title makes
     * sure the pager has its pages before a test counts them or clicks on them.
     */
    private FeaturedRafflesActivity openFeatured(String firstRaffle) {
        FeaturedRafflesActivity featured = open(FeaturedRafflesActivity.class, FeaturedRafflesActivity.newIntent(context));
        waitFor(() -> screenTexts(featured).contains(firstRaffle));
        return featured;
    }

    @Test
    public void enteringAFeaturedRaffleGoesThroughItsEntryToCheckout() {
        signIn();
        notFirstCheckout();
        FeaturedRafflesActivity featured = openFeatured("Signed Ball Raffle");
        // Two pages are expected because two seeded items are featured, and these are the same
        // rows 4 and 12 that the empty-page test switches off.
        assertEquals(2, ((ViewPager) featured.findViewById(R.id.featured_raffles_view_pager)).getAdapter().getCount());
        assertTrue(screenTexts(featured).containsAll(List.of("Season Rewards", "Enter raffle")));

        // The enter button does not fill checkout itself; it only starts the item's detail screen,
        // and the test opens that screen from the started intent.
        click(featured, "Enter raffle");
        Intent entry = startedBy(featured);
        assertEquals(StoreItemDetailActivity.class.getName(), entry.getComponent().getClassName());
        StoreItemDetailActivity detail = open(StoreItemDetailActivity.class, entry);
        // The detail screen must show the raffle's entries and point price before a quantity is
        // picked, or the quantity sheet may act on an item that has not loaded yet.
        waitFor(() -> screenTexts(detail).containsAll(List.of("Entries: 1", "50 pts")));

        // Picking 2 in the sheet is what makes the checkout item below carry a selectedQuantity of
        // 2.
        chooseQuantity(detail, "2");
        click(detail, "Enter raffle");

        // The review screen opens here, rather than the first-use steps, only because
        // notFirstCheckout ran earlier.
        assertEquals(ReviewOrderActivity.class.getName(), startedBy(detail).getComponent().getClassName());
        StoreItem raffle = CheckoutInfo.getInstance().storeItems.get(0);
        assertEquals(4, raffle.id);
        assertEquals(2, raffle.selectedQuantity);
        // The featured flag has to survive the hop from the featured page through the detail
        // screen into the checkout item.
        assertTrue(raffle.isFeaturedRaffle);
    }

    @Test
    public void aVisitorIsAskedToSignInInsteadOfEntering() {
        signInAsVisitor();
        FeaturedRafflesActivity featured = openFeatured("Signed Ball Raffle");

        click(featured, "Enter raffle");
        // A visitor's enter click shows a dialog instead of starting a screen, so the latest
        // dialog is the prompt.
        Dialog prompt = latestDialog();
        assertTrue(featured.getSupportFragmentManager().findFragmentByTag("sign_in_prompt_dialog") instanceof FeaturedRafflesSignInDialogFragment);
        assertTrue(texts(prompt.getWindow().getDecorView()).containsAll(List.of("Sign in", "Register")));
        // No started activity means the visitor was stopped at the prompt and not sent on to the
        // raffle.
        assertNull(shadowOf(featured).peekNextStartedActivity());

        prompt.findViewById(R.id.featured_raffles_sign_in_dialog_close_button).performClick();
        // The fragment is removed after the click returns, so the test waits until it is gone.
        waitFor(() -> featured.getSupportFragmentManager().findFragmentByTag("sign_in_prompt_dialog") == null);
    }

    @Test
    public void withNothingFeaturedTheEmptyPageClosesTheScreen() {
        // Both featured rows are switched off before signing in, so the screen's first and only
        // load already sees none.
        server.store().update("store_items", 4, Json.obj("isFeaturedRaffle", false));
        server.store().update("store_items", 12, Json.obj("isFeaturedRaffle", false));
        signIn();
        FeaturedRafflesActivity featured = open(FeaturedRafflesActivity.class, FeaturedRafflesActivity.newIntent(context));
        // There is no raffle title to wait for here, so the closing page's button serves as the
        // sign that loading finished.
        waitFor(() -> screenTexts(featured).contains("Close"));
        assertFalse(screenTexts(featured).contains("Enter raffle"));

        click(featured, "Close");
        // The close button finishes the activity at once, so isFinishing is already true right
        // after the click.
        assertTrue(featured.isFinishing());
    }
}
