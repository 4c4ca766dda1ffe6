/*
 * Checks four brand-specific settings behaviours against AccountTestCase's stub server. The first
 * is which notification kinds appear and how a toggle is stored. The second is how an
 * authentication failure reaches the host only as a local broadcast. The others are the password
 * rules loaded from resources, and how the account form's day picker and supporter answers are
 * saved. Each test that calls the server starts with signIn. Stored outcomes are read back from
 * the server's store, so what is checked is what was persisted, not only what the screen shows.
 */
package com.dalrador.androidnative.brands.liverpool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.NotificationSettingsActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.base.models.PasswordRequirements;
import com.dalrador.androidnative.base.settings.AccountTestCase;
import com.dalrador.androidnative.base.viewmodels.ChangePasswordViewModel;
import com.dalrador.androidnative.brands.BrandTestRunner;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Liverpool brand's settings: notification settings keep only the kinds the club supports,
 * failed requests go to the host app as a broadcast instead of the app's own messages, the
 * club's password rules, and account information's three-part birthday and supporter questions.
 */
@RunWith(BrandTestRunner.class)
public class LiverpoolSettingsTest extends AccountTestCase {

    @Test
    public void notificationSettingsShowAndSaveOnlyTheClubsKinds() {
        signIn();
        SettingsActivity settings = show(SettingsActivity.class, SettingsActivity.newIntent(context));
        // Notifications is opened by clicking its label on the settings window's decor view, and
        // the intent it starts is then shown as a separate activity.
        click(settings.getWindow().getDecorView(), "Notifications");
        NotificationSettingsActivity screen = show(NotificationSettingsActivity.class, startedBy(settings));
        // The test waits for a kind that should be present before it checks the absent ones, so
        // those checks run against a loaded list and not an empty screen.
        waitFor(() -> screenTexts(screen).contains("Club news"));
        assertFalse(screenTexts(screen).contains("Activity"));
        assertFalse(screenTexts(screen).contains("Community"));

        // Toggling the all-push switch saves the preferences, and the test waits for the
        // confirmation text before it reads the stored row.
        screen.findViewById(R.id.notification_settings_activity_all_push_toggle).performClick();
        waitFor(() -> screenTexts(screen).contains("Notification settings saved"));
        // The stored preference is the first row for membership 1 with key "custom", and its push
        // flag must be true after the toggle.
        assertTrue(Json.bool(server.store().first("notification_preferences",
                p -> Json.is(p, "membership_id", 1) && Json.is(p, "key", "custom")), "push"));
    }

    @Test
    public void anExpiredSessionIsBroadcastToTheHostApp() {
        signIn();
        // Deleting every token makes the server reject the next authenticated request, and that
        // rejection is what produces the broadcast.
        server.store().delete("tokens", t -> true);
        // A one-element array lets the anonymous receiver hand the status back to the test. Zero
        // means nothing has arrived yet, because getIntExtra returns the default 0 when the extra
        // is absent.
        int[] status = {0};
        // The receiver must be registered before the screen opens, or the error broadcast sent by
        // its first request would be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                status[0] = intent.getIntExtra(CustomHttpResponseHandler.BROADCAST_NETWORK_ERROR_STATUS_CODE, 0);
            }
        }, new IntentFilter("com.dalrador.core.request.error"));

        // Opening notification settings makes the first request with the deleted token.
        show(NotificationSettingsActivity.class, NotificationSettingsActivity.newIntent(context));
        waitFor(() -> status[0] != 0);
        assertEquals(401, status[0]);
        // Both checks confirm the app shows no prompt or toast of its own, so the broadcast is the
        // only signal of the failure.
        assertNull("no sign-out prompt", ShadowDialog.getLatestDialog());
        assertNull("no error toast", ShadowToast.getLatestToast());
    }

    @Test
    public void theClubsPasswordRulesApply() {
        ChangePasswordViewModel model = new ChangePasswordViewModel();
        // The requirements are loaded through PasswordRequirements for this context, so the rules
        // tested are the brand's configured ones and not values written into the test.
        model.setPasswordRequirements(PasswordRequirements.getPasswordRequirements(context));
        // Each failing case differs from "Anfield1" in one way: "+" is added, everything is upper
        // case, or only seven characters remain. Each failure therefore pins a single rule.
        assertTrue("eight letters and digits, no symbol", model.validatePasswordRequirements("Anfield1"));
        assertFalse("an excluded character", model.validatePasswordRequirements("Anfield+1"));
        assertFalse("no lowercase", model.validatePasswordRequirements("ANFIELD1"));
        assertFalse("seven characters", model.validatePasswordRequirements("Anfie1d"));
        // The requirement texts are observable values that may be filled after the requirements
        // are set, so the test waits for the exclude text before comparing.
        waitFor(() -> model.getRequirementExcludeCharText().getValue() != null);
        // The minimum of 8 explains why the seven-character "Anfie1d" fails. The excluded '+' and
        // '=' explain why "Anfield+1" fails.
        assertEquals(List.of("8", "'+' or '='"), List.of(model.getRequirementMinCharText().getValue(),
                model.getRequirementExcludeCharText().getValue()));
    }

    @Test
    public void aMemberWithNoBirthdayPicksADayAndSavesEachSupporterAnswerInItsOwnField() {
        // The stored birthday is cleared before sign-in so that the form loads with empty birthday
        // parts and the day has to be picked.
        server.store().update("memberships", 1, Json.obj("birthday", null));
        signIn();
        AccountInformationActivity screen = show(AccountInformationActivity.class,
                new Intent(context, AccountInformationActivity.class));
        FormEditText day = screen.findViewById(R.id.account_information_birthday_day);
        // The test waits for the day field to be shown and for the member's name to appear, so the
        // form is fully loaded before anything is tapped.
        waitFor(() -> day.isShown() && screenTexts(screen).contains("Ada"));
        // This scrolls the day field into view, so the taps below land on it.
        day.requestRectangleOnScreen(new Rect(0, 0, day.getWidth(), day.getHeight()), true);
        tap(screen, day); // in touch mode the first tap only focuses the field
        tap(screen, day);
        DrawerLayout drawers = screen.findViewById(R.id.account_information_drawer_layout);
        // The day options sit in an end-side drawer that slides in as the window is drawn, so
        // frames are drawn until it reports open.
        drawUntil(screen, () -> drawers.isDrawerOpen(GravityCompat.END));
        // "1" is searched for only inside the drawer tagged right_drawer_layout_tag, so a "1"
        // elsewhere on the screen is never tapped.
        tap(screen, find(drawers.findViewWithTag("right_drawer_layout_tag"), "1"));
        assertEquals("1", day.getEditText().getText().toString());

        FormEditText player = screen.findViewById(R.id.account_information_favorite_player_form_edit_text);
        FormEditText why = screen.findViewById(R.id.account_information_why_did_you_start_to_support_form_edit_ext);
        player.getEditText().setText("Mo Salah");
        why.getEditText().setText("My dad");
        click(screen, "Save");
        // Saving goes through the server, so the test waits for the success message before it
        // reads the stored membership.
        advanceUntil(() -> screenTexts(screen).contains("Your account information has been saved."));
        JsonObject ada = server.store().get("memberships", 1);
        // Only the day was picked, so the expected birthday is today's year and month with day 1.
        // For example, a run on the 17th expects the 1st of the same month and year.
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), Json.str(ada, "birthday"));
        // Each answer must land in its own membership field, custom_lfc_favorite_player or
        // custom_lfc_why_support, not in a shared one.
        assertEquals(List.of("Mo Salah", "My dad"), List.of(Json.str(ada, "custom_lfc_favorite_player"),
                Json.str(ada, "custom_lfc_why_support")));
    }
}
