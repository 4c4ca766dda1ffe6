/*
 * Tests the store's hand-offs to the host app when a featured raffle is entered. For a visitor,
 * the sign-in prompt starts the host's LoginActivity, and a successful sign-in there starts the
 * raffles screen again and finishes the host. For a member, entering a raffle starts nothing
 * directly and sends a local broadcast carrying the intent to continue with. Both tests use
 * StoreTestCase's stub server and read started intents from Robolectric's activity shadows.
 */
package com.dalrador.androidnative.brands.liverpool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.brands.BrandTestRunner;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.constants.IntentActions;
import com.dalrador.androidnative.drundstore.StoreTestCase;
import com.dalrador.androidnative.drundstore.activities.FeaturedRafflesActivity;
import com.dalrador.androidnative.drundstore.activities.StoreItemDetailActivity;
import com.dalrador.stubs.Json;
import com.liverpoolfc.lfcnowapp.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Liverpool brand (app id com.dalrador.liverpool, here the demo community's app): a visitor
 * asked to sign in before entering a featured raffle goes to the host app's sign-in, which brings
 * them back to the raffles signed in; a member's entry goes to the host app's locale check first.
 */
@RunWith(BrandTestRunner.class)
public class LiverpoolSignInTest extends StoreTestCase {

    @Test
    public void aVisitorSignsInThroughTheHostAppAndReturnsToTheRaffles() {
        // Giving community 101 this app id binds it to the brand, which is what makes the store
        // send sign-in to the host's LoginActivity.
        server.store().update("communities", 101, Json.obj("app_id", "com.dalrador.liverpool"));
        signInAsVisitor();
        FeaturedRafflesActivity featured = open(FeaturedRafflesActivity.class, FeaturedRafflesActivity.newIntent(context));
        waitFor(() -> screenTexts(featured).contains("Signed Ball Raffle"));
        click(featured, "Enter raffle");
        // A visitor entering a raffle gets a dialog, and its "Sign in" button is what starts the
        // host sign-in.
        click(latestDialog(), "Sign in");

        Intent signIn = shadowOf(featured).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity host = open(LoginActivity.class, signIn);
        // As in the home test, the form's email and password fields are reached as the first and
        // second children of the content view's first child.
        ViewGroup form = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(EMAIL);
        ((EditText) form.getChildAt(1)).setText(PASSWORD);
        click(host, "Sign in");

        // Sign-in completes asynchronously, so the test waits until the host has queued the return
        // intent.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals(FeaturedRafflesActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings the existing raffles screen back to the top instead of
        // stacking a new one, and the host finishes itself.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(host.isFinishing());
        // Membership id 1 is the member behind EMAIL and PASSWORD, so this shows the app-wide
        // signed-in state has changed.
        assertEquals(1, Dalrador.getMembershipId());
    }

    @Test
    public void aMembersRaffleEntryGoesToTheHostAppsLocaleCheck() {
        signIn();
        // The receiver stores the broadcast's intent here, and it stays null until the broadcast
        // arrives.
        Intent[] pending = {null};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The broadcast carries the intent to resume with under "pending_intent", and it
                // is read as a Parcelable extra.
                pending[0] = intent.getParcelableExtra("pending_intent");
            }
        }, new IntentFilter(IntentActions.LFC_VALIDATE_RAFFLE_LOCALE_SET));

        FeaturedRafflesActivity featured = open(FeaturedRafflesActivity.class, FeaturedRafflesActivity.newIntent(context));
        waitFor(() -> screenTexts(featured).contains("Signed Ball Raffle"));
        click(featured, "Enter raffle");
        waitFor(() -> pending[0] != null);
        // The carried intent points at StoreItemDetailActivity, the screen the raffle entry
        // continues to.
        assertEquals(StoreItemDetailActivity.class.getName(), pending[0].getComponent().getClassName());
        // No activity was started by the raffles screen itself, so the detail screen is reached
        // only through the broadcast.
        assertNull(shadowOf(featured).getNextStartedActivity());
    }
}
