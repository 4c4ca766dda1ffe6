/*
 * Signs in, then ends the member's session in two ways: a confirmed log out from the settings
 * screen, and a Home launch after every token has been deleted from the stub server. Both tests
 * finish in assertBackAtLogin, which checks the one shared end state: a new-task login screen, no
 * stored refresh token and an anonymous user.
 */
package com.dalrador.androidnative.home;

import android.app.Dialog;
import android.content.Intent;

import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving the member session: the settings' log out, and a token the server has revoked (401
 * invalid_grant); both end in Dalrador.LogoutTask and the login screen as a new task.
 */
public class SignOutTest extends HomeTestCase {

    /**
     * The login screen is started from the application context, so its intent is read from the
     * application's shadow rather than from any activity's.
     */
    private void assertBackAtLogin() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertStarted(LoginActivity.class, login);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(new SecurePreferences(context).getString("refresh_token", null));
        assertTrue(Dalrador.isUserAnonymous());
    }

    @Test
    public void loggingOutFromTheSettingsReturnsToLogin() {
        signIn();
        SettingsActivity settings = show(SettingsActivity.class, SettingsActivity.newIntent(context));
        click(settings, "Log out");
        // The first "Log out" only opens a confirmation dialog; the dialog's own "Log out" button
        // ends the session.
        Dialog confirm = latestDialog();
        click(confirm, "Log out");
        assertBackAtLogin();
    }

    @Test
    public void revokedTokenReturnsToLogin() {
        signIn();
        // Once every token is deleted, the server no longer accepts the session's token.
        server.store().delete("tokens", t -> true);
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(home.getString(R.string.error_auth_invalid_grant_title)));

        // Dismissing the invalid-grant dialog with OK is what leads back to the login screen.
        click(latestDialog(), "OK");
        assertBackAtLogin();
    }
}
