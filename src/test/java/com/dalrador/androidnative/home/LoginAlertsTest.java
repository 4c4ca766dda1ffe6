/*
 * Checks how the sign-in flow reacts to the server's release and terms data. Each test edits the
 * stub store first, then drives the login screen and follows the intents it starts, so the alert's
 * source data is in place before the app asks for it. The optional upgrade alert is held in a
 * static of the app, so it is cleared after each test and cannot carry over into the next one.
 */
package com.dalrador.androidnative.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalrador.androidnative.base.activities.LoginAcceptTosActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.stubs.Json;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alerts the sign-in answer carries (upgrades from the app's release data, terms the member has
 * not accepted) and where the app handles each.
 */
public class LoginAlertsTest extends HomeTestCase {

    @After
    public void forgetTheUpgradeAlert() {
        Dalrador.setUpgradeOptionalAlert(null);
    }

    @Test
    public void optionalUpgradeIsOfferedOnHome() {
        server.store().update("app_releases", 901, Json.obj("upgrade", "optional"));
        LoginActivity login = launch();
        signInThroughForm(login, EMAIL, PASSWORD);
        // Home is started only after sign-in succeeds, so peeking waits for that start without
        // consuming the intent that startedBy reads next.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        show(HomeActivity.class, startedBy(login));

        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("A new version is available"));
        // The dialog must show the release's message, read back from the store so the check
        // follows the data.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(Json.str(server.store().get("app_releases", 901), "message")));
    }

    @Test
    public void forcedUpgradeStopsAtTheLoginScreen() {
        server.store().update("app_releases", 901, Json.obj("upgrade", "mandatory"));
        // Launched directly instead of through launch, because a mandatory upgrade stops the
        // screen before its Log in button ever appears.
        LoginActivity login = show(LoginActivity.class, new Intent(Intent.ACTION_MAIN).setClass(context, LoginActivity.class));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(texts(latestDialog().getWindow().getDecorView())
                .contains(login.getString(com.dalrador.androidnative.core.R.string.error_login_manadatory_upgrade_required_title)));
        // Once pending work has run, neither the entry buttons nor any next screen may appear.
        settle();
        assertNull(find(login.getWindow().getDecorView(), "Log in"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newTermsAreAcceptedBeforeHome() {
        // Deleting the member's acceptances leaves the current terms unaccepted for membership 1,
        // so sign-in must ask for them.
        server.store().delete("terms_acceptances", a -> Json.is(a, "membership_id", 1));
        LoginActivity login = launch();
        signInThroughForm(login, EMAIL, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent terms = startedBy(login);
        assertStarted(LoginAcceptTosActivity.class, terms);
        LoginAcceptTosActivity accept = show(LoginAcceptTosActivity.class, terms);
        // The box is ticked before submitting, as the screen requires.
        tap(accept, accept.findViewById(R.id.accept_tos_accept_checkbox));
        accept.findViewById(R.id.accept_tos_submit_button).performClick();
        waitFor(accept::isFinishing);
        // Exactly one acceptance must be stored for the member, against the current terms version.
        assertEquals(1, server.store().count("terms_acceptances", a -> Json.is(a, "membership_id", 1)
                && Json.is(a, "terms_version", "2024-01")));

        // The terms screen was started for a result, and handing RESULT_OK back to the login
        // screen is what lets it go on to Home.
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, null);
        assertStarted(HomeActivity.class, startedBy(login));
    }
}
