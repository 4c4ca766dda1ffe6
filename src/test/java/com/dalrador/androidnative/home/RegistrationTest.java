/*
 * Walks registration from LoginActivity through both pages of RegistrationActivity,
 * CommunitySelectorActivity and VerifyEmailActivity, then checks the account and membership the
 * stub server stored. Each screen is shown on its own, so the results are passed back by hand with
 * receiveResult: first registration's result, then the verify screen's, after which the login
 * screen signs the new member in and starts Home. The other tests cover the required-name check
 * and the errors the server returns for the second page's fields.
 */
package com.dalrador.androidnative.home;

import android.app.Activity;
import android.content.Intent;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.activities.CommunitySelectorActivity;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.dalrador.androidnative.home.activities.RegistrationActivity;
import com.dalrador.androidnative.home.activities.VerifyEmailActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering from the login screen: both form pages, the community selector, the server's field
 * errors, the e-mail notice and the sign-in that follows.
 */
public class RegistrationTest extends HomeTestCase {

    /**
     * An address that no stored account has yet, so the server accepts it.
     */
    private static final String NEW_EMAIL = "dee@example.com";
    private static final String NEW_PASSWORD = "Dalrador-dee-1";

    /**
     * Fills the second page and submits it; the register click comes last, after the fields and
     * the terms box are set.
     */
    private static void fillSecondPage(RegistrationActivity registration, String email, String password, String retype) {
        type(registration, R.id.registration_form_email_form_edit_text, email);
        type(registration, R.id.registration_form_password_form_edit_text, password);
        type(registration, R.id.registration_form_password_retype_form_edit_text, retype);
        // One click toggles the terms box, which is expected to start unchecked.
        registration.findViewById(R.id.registration_form_terms_checkbox).performClick();
        registration.findViewById(R.id.registration_form_page_2_register_button).performClick();
    }

    @Test
    public void registersInAChosenCommunityAndSignsIn() {
        LoginActivity login = launch();
        click(login, "Register");
        Intent registrationIntent = startedBy(login);
        assertStarted(RegistrationActivity.class, registrationIntent);
        RegistrationActivity registration = show(RegistrationActivity.class, registrationIntent);
        // Tapping the inner EditText is enough, since hasFocus is true when the view or one of its
        // descendants holds the focus.
        tap(registration, ((FormEditText) registration.findViewById(R.id.registration_form_first_name_form_edit_text)).getEditText());
        assertTrue(registration.findViewById(R.id.registration_form_first_name_form_edit_text).hasFocus());

        ((FormEditText) registration.findViewById(R.id.registration_form_choose_community_form_edit_text)).getEditText().performClick();
        // Clicking the community field starts the selector, which is then shown on its own.
        CommunitySelectorActivity selector = show(CommunitySelectorActivity.class, startedBy(registration));
        // Communities load asynchronously, so the test waits until the second one is listed.
        waitFor(() -> screenTexts(selector).contains("Second City Club"));
        assertTrue(screenTexts(selector).contains("Dalrador Demo"));
        click(selector, "Second City Club");
        // Choosing a community finishes the selector; the membership checked below is in 102, the
        // community picked.
        assertTrue(selector.isFinishing());

        type(registration, R.id.registration_form_first_name_form_edit_text, "Dee");
        type(registration, R.id.registration_form_last_name_form_edit_text, "Marsh");
        click(registration, "Next");
        fillSecondPage(registration, NEW_EMAIL, NEW_PASSWORD, NEW_PASSWORD);
        // The registration screen finishes only once the server has accepted the second page.
        waitFor(registration::isFinishing);

        JsonObject account = server.store().first("accounts", a -> Json.is(a, "email", NEW_EMAIL));
        assertNotNull(account);
        JsonObject membership = server.store().first("memberships", m -> Json.is(m, "account_id", Json.integer(account, "id")));
        assertEquals(102, Json.integer(membership, "community_id"));
        // The display name is made from the first and last names: "Dee" and "Marsh" give "Dee
        // Marsh".
        assertEquals("Dee Marsh", Json.str(membership, "display_name"));

        // receiveResult replays registration's result into the login screen, which then starts the
        // verify screen.
        shadowOf(login).receiveResult(registrationIntent, Activity.RESULT_OK, shadowOf(registration).getResultIntent());
        Intent verifyIntent = startedBy(login);
        VerifyEmailActivity verify = show(VerifyEmailActivity.class, verifyIntent);
        // The second text on the verify screen names the address the member just registered.
        assertTrue(screenTexts(verify).get(1).contains(NEW_EMAIL));
        click(verify, "Continue");
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The verify screen's RESULT_OK, with no data, is what makes the login screen go on and
        // sign in.
        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(HomeActivity.class, startedBy(login));
        // The session belongs to the membership just created, not to the test's default one.
        assertEquals(Json.integer(membership, "id"), Dalrador.getMembershipId());
    }

    @Test
    public void emptyNamesShowTheRequiredMessage() {
        launch();
        RegistrationActivity registration = show(RegistrationActivity.class, RegistrationActivity.newIntent(context, false, false));
        click(registration, "Next");
        List<String> texts = screenTexts(registration);
        // Both name fields were left empty, so the required message shows twice, once per field.
        assertEquals(2, texts.stream().filter("This field is required."::equals).count());
    }

    @Test
    public void serverFieldErrorsShowUnderTheirFields() {
        launch();
        RegistrationActivity registration = show(RegistrationActivity.class, RegistrationActivity.newIntent(context, false, false));
        type(registration, R.id.registration_form_first_name_form_edit_text, "Ada");
        type(registration, R.id.registration_form_last_name_form_edit_text, "Again");
        click(registration, "Next");
        // EMAIL already has an account and the retyped password has an extra "x", so one submit
        // produces two field errors at once.
        fillSecondPage(registration, EMAIL, NEW_PASSWORD, NEW_PASSWORD + "x");

        waitFor(() -> screenTexts(registration).contains("The two password fields didn't match."));
        assertTrue(screenTexts(registration).contains("An account with this e-mail address already exists."));
        // The refused registration adds no second account for EMAIL.
        assertEquals(1, server.store().count("accounts", a -> Json.is(a, "email", EMAIL)));
    }
}
