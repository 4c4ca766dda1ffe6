/*
 * Builds on the checkout test base with three shared steps for store tests. Signing in as a
 * visitor runs in two steps, and the order matters: the anonymous OAuth grant comes first, then
 * the community membership fetch, and the first entry of that fetch becomes the app's current
 * membership. notFirstCheckout writes a preference before a screen reads it. chooseQuantity opens
 * and answers the detail screen's quantity sheet.
 */
package com.dalrador.androidnative.drundstore;

import android.preference.PreferenceManager;

import com.dalrador.androidnative.checkout.CheckoutTestCase;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.models.responses.DalradorMembershipResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.views.FormEditText;
import com.securepreferences.SecurePreferences;

import okhttp3.Headers;

/**
 * Store screens end in checkout, so their tests start from an empty checkout too; this adds a
 * visitor's sign-in (the anonymous grant, then the community as the launch loads it), a member
 * who has checked out before, and picking a quantity in the detail screen's bottom sheet.
 */
public abstract class StoreTestCase extends CheckoutTestCase {

    /**
     * Both calls are asynchronous, so each result is caught in a one-element array that the
     * anonymous callbacks can write into, and the test blocks on it with waitFor.
     */
    protected void signInAsVisitor() {
        final boolean[] signedIn = new boolean[1];
        LoginUtils.attemptAnonymousLogin(context, Endpoints.Companion.loginOauth(), new OAuthInterface() {
            @Override
            public void onOAuthLoginSuccess(String response) {
                signedIn[0] = true;
            }

            // A failed login leaves the flag false, so the wait below never succeeds.
            @Override
            public void onOAuthLoginFailure(String response, int status) {
            }
        }, new SecurePreferences(context));
        waitFor(() -> signedIn[0]);
        final DalradorMembershipResponse[] community = new DalradorMembershipResponse[1];
        // Runs only after the grant succeeded; failures are ignored, which keeps community[0] null
        // for the wait below.
        Request.get(context, Endpoints.Companion.getStoreMembershipForPoints(), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                community[0] = Dalrador.mGson.fromJson(response, DalradorMembershipResponse.class);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
            }

            @Override
            protected void onFailureCompletion() {
            }
        });
        waitFor(() -> community[0] != null);
        // The first entry of data becomes the app's membership; an empty data array would throw
        // here.
        Dalrador.setMembership(community[0].data[0]);
    }

    /** So checkout goes straight to the review (or the buy now sheet) instead of the first-use steps. */
    protected void notFirstCheckout() {
        // commit writes at once, unlike apply, so the flag is stored as 0 before the next screen
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("first_time_checkout_user", 0).commit();
    }

    /** Picks a quantity in the bottom sheet the detail screen's quantity field opens. */
    protected static void chooseQuantity(android.app.Activity detail, String quantity) {
        ((FormEditText) detail.findViewById(R.id.store_item_detail_quantity_edit_text)).getEditText().performClick();
        // The option is matched by its text in the latest dialog, which is the sheet just opened.
        click(latestDialog(), quantity);
        // Idling lets the sheet close and the field take its new value before the caller's next
        // step.
        idleFor(400);
    }
}
