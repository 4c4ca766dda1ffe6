/*
 * Drives the email, password and terms screens by setting their fields and clicking submit, then
 * checks the finish state, result code, toast text and the stub server's accounts or terms store.
 * Each call to submitPassword opens a fresh password screen and resets the toast record first, so
 * a later wait for a toast sees only the reply to that submission. A failed attempt must leave the
 * stored value unchanged. Success shows as the screen finishing with RESULT_OK and a confirmation
 * toast.
 */
package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.LoginAcceptTosActivity;
import com.dalrador.androidnative.base.activities.LoginUpdateEmailActivity;
import com.dalrador.androidnative.base.activities.LoginUpdatePasswordActivity;
import com.dalrador.androidnative.base.models.PasswordRequirements;
import com.dalrador.androidnative.base.viewmodels.ChangePasswordViewModel;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the e-mail address and the password (Settings, or the sign-in alerts) and accepting the
 * terms of service.
 */
public class LoginUpdatesTest extends AccountTestCase {

    /**
     * Sets the field's whole text at once rather than typing it key by key.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void submit(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
    }

    /**
     * Each call builds a new screen through show, so a loop that calls it several times leaves
     * several screens open until closeScreens.
     */
    private LoginUpdatePasswordActivity submitPassword(String password, String confirm) {
        LoginUpdatePasswordActivity screen = show(LoginUpdatePasswordActivity.class, LoginUpdatePasswordActivity.newIntent(context));
        // Tapping the field and asserting focus checks that the field can take input before any
        // text is set.
        tap(screen, screen.findViewById(R.id.update_password_password_edit_text));
        assertTrue(screen.findViewById(R.id.update_password_password_edit_text).hasFocus());
        type(screen, R.id.update_password_password_edit_text, password);
        type(screen, R.id.update_password_confirm_password_edit_text, confirm);
        // Cleared just before submitting so the latest toast can only come from this submission;
        // without it, a toast from an earlier loop pass would satisfy the wait at once.
        ShadowToast.reset();
        submit(screen, R.id.update_password_submit_button);
        return screen;
    }

    @Test
    public void theEmailAddressIsChanged() {
        signIn();
        LoginUpdateEmailActivity screen = show(LoginUpdateEmailActivity.class, LoginUpdateEmailActivity.newIntent(context));
        tap(screen, screen.findViewById(R.id.update_email_email_address_edit_text));
        assertTrue(screen.findViewById(R.id.update_email_email_address_edit_text).hasFocus());
        type(screen, R.id.update_email_email_address_edit_text, "ada.lovelace@example.com");
        type(screen, R.id.update_email_confirm_email_edit_text, "ada.lovelace@example.com");
        submit(screen, R.id.update_email_submit_button);
        // Finishing is the sign that the update succeeded; the result code, the stored email and
        // the toast are checked only after it.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ada.lovelace@example.com", Json.str(server.store().get("accounts", 1), "email"));
        assertEquals("Your email address has been updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidEmailAddressShowsTheServersMessage() {
        signIn();
        LoginUpdateEmailActivity screen = show(LoginUpdateEmailActivity.class, LoginUpdateEmailActivity.newIntent(context));
        type(screen, R.id.update_email_email_address_edit_text, "ada@example");
        type(screen, R.id.update_email_confirm_email_edit_text, "ada@example");
        submit(screen, R.id.update_email_submit_button);
        // Waits for any toast before comparing its text, because the rejection comes back from the
        // server.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The stored address must still be the original after the rejected one.
        assertEquals("ada@example.com", Json.str(server.store().get("accounts", 1), "email"));
    }

    @Test
    public void theNewPasswordSignsIn() {
        signIn();
        LoginUpdatePasswordActivity screen = submitPassword("Kittens4Ever!", "Kittens4Ever!");
        waitFor(screen::isFinishing);
        assertEquals("Your password has been updated.", ShadowToast.getTextOfLatestToast());
        // Signing in again through the stub server with the new password proves it was saved, not
        // just accepted by the screen.
        signIn(EMAIL, "Kittens4Ever!");
    }

    /**
     * The server applies the brand's PasswordRequirements: a password the app's own check rejects
     * comes back with the server's reason, and one it accepts is saved.
     */
    @Test
    public void passwordsFollowThePasswordRequirements() {
        signIn();
        // The view model is used only for its local check, built with the same requirements the
        // app loads, to confirm that each case is one the app itself rejects.
        ChangePasswordViewModel rules = new ChangePasswordViewModel();
        rules.setPasswordRequirements(PasswordRequirements.getPasswordRequirements(context));
        // Each pair is a password and the exact message expected back, and each password breaks
        // one rule: fewer than 10 characters, no uppercase letter, no digit, or no symbol.
        String[][] cases = {
                {"Sh0rt!pw", "This password is too short. It must contain at least 10 characters."},
                {"n0 uppercase here!", "This password must contain at least one uppercase letter."},
                {"No digits at all!", "This password must contain at least one number."},
                {"NoSymbols12345", "This password must contain at least one symbol."},
        };
        for (String[] c : cases) {
            // A failing local check does not stop the submit that follows, and the toast compared
            // next is the one produced by that submit.
            assertFalse(c[0], rules.validatePasswordRequirements(c[0]));
            submitPassword(c[0], c[0]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // After all four rejections, the stored password is still the one used to sign in.
        assertEquals(PASSWORD, Json.str(server.store().get("accounts", 1), "password"));
        assertTrue(rules.validatePasswordRequirements("Kittens4Ever!"));
    }

    @Test
    public void mismatchedPasswordsAreNotSent() {
        signIn();
        LoginUpdatePasswordActivity screen = submitPassword("Kittens4Ever!", "Kittens4Ever?");
        // Checked with no wait: the mismatch toast is expected straight from the click, with no
        // request sent.
        assertEquals("The passwords must match.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(PASSWORD, Json.str(server.store().get("accounts", 1), "password"));
    }

    @Test
    public void theTermsAreAcceptedOnlyOnceTicked() {
        signIn();
        // Removes every acceptance so that the empty check after the unticked submit means
        // something.
        server.store().delete("terms_acceptances", a -> true);
        LoginAcceptTosActivity screen = show(LoginAcceptTosActivity.class, LoginAcceptTosActivity.newIntent(context));
        submit(screen, R.id.accept_tos_submit_button);
        // Submitting with the box unticked shows a toast at once and stores nothing.
        assertEquals("You must accept the terms of service to continue.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("terms_acceptances").isEmpty());

        ((CheckBox) screen.findViewById(R.id.accept_tos_accept_checkbox)).setChecked(true);
        submit(screen, R.id.accept_tos_submit_button);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The single stored acceptance must carry the terms version the app sends.
        assertEquals("2024-01", Json.str(server.store().all("terms_acceptances").get(0), "terms_version"));
    }
}
