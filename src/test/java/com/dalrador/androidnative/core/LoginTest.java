/*
 * Drives LoginUtils' password, refresh-token and anonymous logins against the test server. It
 * captures each outcome in a Listener that records either callback. Every call is asynchronous, so
 * each test waits until the listener's response field is no longer null. Success stores the raw
 * response JSON, which the tests parse with Dalrador.mGson. Failure stores the empty string, so
 * the wait also ends on failure.
 */
package com.dalrador.androidnative.core;

import android.app.Dialog;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.models.responses.OAuthLoginResponse;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.securepreferences.SecurePreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in through LoginUtils, as the login screens call it: the password, refresh-token and
 * anonymous grants and the answers the listener gets.
 */
public class LoginTest extends AppTestCase {

    /** What the listener heard: the response (or "" on failure) and the failure's status. */
    private static class Listener implements OAuthInterface {
        /**
         * Stays null until either callback runs, which is what the tests wait on.
         */
        String response;
        /**
         * Set only by the failure callback, so it stays 0 after a success.
         */
        int status;

        @Override
        public void onOAuthLoginSuccess(String response) {
            this.response = response;
        }

        @Override
        public void onOAuthLoginFailure(String response, int statusCode) {
            this.response = "";
            status = statusCode;
        }
    }

    /**
     * Passes the community id straight to attemptLogin and returns once either callback has fired.
     */
    private Listener passwordLogin(String email, String password, int communityId) {
        Listener listener = new Listener();
        LoginUtils.attemptLogin(context, Endpoints.Companion.loginOauth(), email, password, communityId,
                listener, new SecurePreferences(context));
        waitFor(() -> listener.response != null);
        return listener;
    }

    @Test
    public void wrongPasswordReachesTheFailureCallbackWithTheServersStatus() {
        Listener listener = passwordLogin(EMAIL, "not-the-password", -1);
        assertEquals("", listener.response);
        // The listener receives the server's own 401 status for a rejected password.
        assertEquals(401, listener.status);
    }

    @Test
    public void accountWithoutAMembershipInTheCommunityIsTurnedAway() {
        // Cara's credentials are valid, but she has no membership in community 102, so the login
        // is rejected on the client.
        Listener listener = passwordLogin("cara@example.com", "dalrador-cara", 102);
        // This rejection reaches the failure callback with -1 instead of an HTTP status, and a
        // dialog is shown alongside it.
        assertEquals(-1, listener.status);
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView())
                .contains(context.getString(R.string.login_error_account_does_not_belong_title)));
    }

    @Test
    public void storedRefreshTokenSignsInAgain() {
        signIn();
        SecurePreferences preferences = new SecurePreferences(context);
        // signIn has already left a refresh token in SecurePreferences; this test reuses it.
        String refreshToken = preferences.getString("refresh_token", null);
        assertNotNull(refreshToken);

        Listener listener = new Listener();
        // Community -1 is passed just as in the wrong-password test.
        LoginUtils.attemptOAuthLogin(context, Endpoints.Companion.loginOauth(), refreshToken, -1, listener, preferences);
        waitFor(() -> listener.response != null);

        OAuthLoginResponse answer = Dalrador.mGson.fromJson(listener.response, OAuthLoginResponse.class);
        // The default membership is read from the raw response string, not from the parsed object.
        assertEquals("ada@example.com", LoginUtils.getDefaultMembership(listener.response).membership.emailAddress);
        // The stored refresh token is replaced with the one in the new response, possibly after
        // the callback, so the test waits for it.
        waitFor(() -> answer.refreshToken.equals(new SecurePreferences(context).getString("refresh_token", null)));
    }

    @Test
    public void anonymousSignInGetsAVisitorToken() {
        Listener listener = new Listener();
        LoginUtils.attemptAnonymousLogin(context, Endpoints.Companion.loginOauth(), listener, new SecurePreferences(context));
        waitFor(() -> listener.response != null);
        OAuthLoginResponse answer = Dalrador.mGson.fromJson(listener.response, OAuthLoginResponse.class);
        assertNotNull(answer.accessToken);
        // Exactly one server token row must carry this access token, for community 101, with no
        // membership_id, which is what marks it as a visitor token.
        assertEquals(1, server.store().count("tokens", t -> answer.accessToken.equals(t.get("access_token").getAsString())
                && t.get("community_id").getAsInt() == 101 && !t.has("membership_id")));
    }
}
