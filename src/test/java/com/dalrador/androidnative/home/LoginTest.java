/*
 * Drives LoginActivity under Robolectric against a stub server whose store the tests read and edit
 * directly, checking which screen each path starts and what session state it leaves. Each test
 * launches the login screen and acts through visible texts or view ids. Where the sign-in runs
 * asynchronously, the test waits for the next started activity before asserting on the started
 * intent, on Dalrador's membership and on the refresh token kept in SecurePreferences.
 */
package com.dalrador.androidnative.home;

import android.content.Intent;
import android.net.Uri;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.activities.SupportActivity;
import com.dalrador.androidnative.home.fragments.LoginSplashScreenFragment;
import com.securepreferences.SecurePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in from the launcher's LoginActivity: e-mail and password through LoginUtils, the
 * server's error, the form's own check, a stored refresh token, the anonymous visitor, forgot
 * password, need help and the pending intent.
 */
public class LoginTest extends HomeTestCase {

    @Test
    public void signsInWithEmailAndPasswordAndGoesHome() {
        LoginActivity login = launch();
        signInThroughForm(login, EMAIL, PASSWORD);
        // peekNextStartedActivity leaves the intent queued, so the wait does not take away the
        // intent that startedBy reads next.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = startedBy(login);
        assertStarted(HomeActivity.class, home);
        // Masking with both flags checks that each is set whatever else the intent carries;
        // together they make Home the root of a fresh task, so back does not return to the login
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(1, Dalrador.getMembershipId());
        // A persisted refresh token is what lets a later launch sign in without the form.
        assertNotNull(new SecurePreferences(context).getString("refresh_token", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch();
        signInThroughForm(login, EMAIL, "not-the-password");
        // The text searched for is the server's own error message, found anywhere in the window.
        waitFor(() -> find(login.getWindow().getDecorView(), "Invalid credentials given.") != null);
        // getNextStartedActivity returns null when nothing was started, so a refused login leaves
        // the user on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordKeepsTheButtonOff() {
        LoginActivity login = launch();
        // The first "Log in" only moves from the splash to the form.
        click(login, "Log in");
        type(login, R.id.login_form_username_form_edit_text, EMAIL);
        assertFalse(login.findViewById(R.id.login_button).isEnabled());

        // Counting every stored token, with t -> true matching all rows, lets the count after the
        // click show that no sign-in reached the server.
        int tokens = server.store().count("tokens", t -> true);
        login.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals(tokens, server.store().count("tokens", t -> true));
    }

    @Test
    public void storedRefreshTokenSignsInAgain() {
        signIn();
        // With the in-memory membership cleared, only the stored refresh token is left to sign in
        // with, so reaching Home as membership 1 shows the token was used.
        Dalrador.setMembership(null);

        LoginActivity login = show(LoginActivity.class, new Intent(context, LoginActivity.class));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(HomeActivity.class, startedBy(login));
        assertEquals(1, Dalrador.getMembershipId());
    }

    @Test
    public void visitorTakesALookAroundAsAnonymous() {
        LoginActivity login = launch();
        // Just launching leaves the user anonymous in the demo community, before any tap.
        assertTrue(Dalrador.isUserAnonymous());
        assertEquals("Dalrador Demo", Dalrador.getCommunityDisplayName());

        click(login, "Not now, take a look around");
        assertStarted(HomeActivity.class, startedBy(login));
    }

    @Test
    public void communityWithoutRegistrationOffersRequestAccess() {
        // Turning off can_memberships_register for community 101 before the launch hides Register
        // and offers Request access in its place.
        server.store().update("communities", 101, com.dalrador.stubs.Json.obj("can_memberships_register", false));
        LoginActivity login = launch();
        assertNull(find(login.getWindow().getDecorView(), "Register"));

        click(login, "Request access");
        Intent support = startedBy(login);
        assertStarted(SupportActivity.class, support);
        SupportActivity screen = show(SupportActivity.class, support);
        settle();
        List<String> texts = screenTexts(screen);
        // The support screen explains that registration is closed and shows the community's
        // contact e-mail and phone.
        assertTrue(texts.contains(context.getString(R.string.support_request_membership_open_registration_disabled_message)));
        assertTrue(texts.contains("support@demo.app.example"));
        assertTrue(texts.contains("+44 113 496 0000"));
    }

    @Test
    public void forgotPasswordOpensTheResetPage() {
        LoginActivity login = launch();
        click(login, "Log in");
        click(login, "Forgot your password?");
        Intent browser = startedBy(login);
        // The reset page opens as an ACTION_VIEW intent for the configured URL, not as a screen
        // inside the app.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(context.getString(R.string.forgot_password_url)), browser.getData());
    }

    @Test
    public void pushOpenedWhileSignedOutOpensAfterTheSignIn() {
        Intent pending = new Intent(context, SupportActivity.class);
        // The pending intent rides along as the "pending_intent" extra until the sign-in succeeds.
        Intent intent = new Intent(context, LoginActivity.class).putExtra("pending_intent", pending);
        LoginActivity login = show(LoginActivity.class, intent);
        // The form is only reached once the splash shows its "Log in" button.
        waitFor(() -> find(login.getWindow().getDecorView(), "Log in") != null);
        signInThroughForm(login, EMAIL, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // The last started comes first: the pending screen on top of Home.
        assertStarted(SupportActivity.class, startedBy(login));
        // Both were started, so after signing in the member lands on the pending screen with Home
        // beneath it.
        assertStarted(HomeActivity.class, startedBy(login));
    }

    @Test
    public void theSplashKeepsItsButtonsWhenTheScreenTurns() {
        // setup() runs the whole create-start-resume lifecycle, as a launcher start with
        // ACTION_MAIN would.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(context, LoginActivity.class)).setup();
        waitFor(() -> find(screen.get().getWindow().getDecorView(), "Log in") != null);

        // recreate() destroys and rebuilds the activity as a rotation does, and hands back the new
        // instance.
        LoginActivity login = screen.recreate().get();
        advanceUntil(() -> find(login.getWindow().getDecorView(), "Log in") != null);
        // Exactly one splash fragment: one that was restored and then added a second time would
        // make the count 2.
        assertEquals(1, login.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof LoginSplashScreenFragment).count());
    }

    @Test
    public void modalLoginFromAVisitorsScreenJustCloses() {
        launch();
        // The second argument true asks for the modal login; because the context started it, the
        // intent is read from the application's shadow.
        NavUtils.Home.launchLoginActivity(context, true);
        Intent modal = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(modal.getBooleanExtra("login_is_modal", false));

        LoginActivity login = show(LoginActivity.class, modal);
        settle();
        click(login, "Not now, take a look around");
        // For the modal login the visitor button only finishes this screen.
        assertTrue(login.isFinishing());
    }
}
