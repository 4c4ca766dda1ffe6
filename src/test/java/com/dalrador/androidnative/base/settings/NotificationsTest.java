/*
 * Reads the member's notifications and notification preferences through the screens, then checks
 * what the stub server stored, looked up by membership 1 and key. The settings tests open the main
 * settings screen and either flip the all-push master switch or open one section's screen from a
 * row. When a section is opened, the test toggles a switch there and feeds the section's result
 * back to the settings screen with receiveResult.
 */
package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.SwitchCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.NotificationSettingsActivity;
import com.dalrador.androidnative.base.activities.NotificationSettingsSectionActivity;
import com.dalrador.androidnative.base.activities.NotificationsActivity;
import com.dalrador.androidnative.base.views.NotificationSettingToggleView;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's notifications, and their notification settings with the master toggles and one
 * section's own screen.
 */
public class NotificationsTest extends AccountTestCase {

    private JsonObject preference(String key) {
        // The section test waits for this lookup to become non-null, so a preference can be
        // missing until a save has run.
        return server.store().first("notification_preferences", p -> Json.is(p, "membership_id", 1) && Json.is(p, "key", key));
    }

    private NotificationSettingsActivity openSettings() {
        NotificationSettingsActivity settings = show(NotificationSettingsActivity.class, NotificationSettingsActivity.newIntent(context));
        // The "Community" label is taken as the sign that the settings have loaded.
        waitFor(() -> screenTexts(settings).contains("Community"));
        return settings;
    }

    @Test
    public void theNotificationsAreListedAndMarkedRead() {
        signIn();
        NotificationsActivity screen = show(NotificationsActivity.class, NotificationsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(screen).contains("Ben Okafor started following you"));
        assertTrue(screenTexts(screen).contains("Cara Nolan started following you"));
        // Notification 1 must become read while notification 3 stays unread, so not every stored
        // notification gets marked.
        waitFor(() -> Json.bool(server.store().get("notifications", 1), "is_read"));
        assertFalse(Json.bool(server.store().get("notifications", 3), "is_read"));
    }

    @Test
    public void turningAllPushOnSavesEverySetting() {
        signIn();
        NotificationSettingsActivity settings = openSettings();
        SwitchCompat allPush = settings.findViewById(R.id.notification_settings_activity_all_push_toggle);
        assertFalse("New events is off by default", allPush.isChecked());

        allPush.performClick();
        // The saved message is awaited before the store is read, so preferences are checked only
        // after the save.
        waitFor(() -> screenTexts(settings).contains("Notification settings saved"));
        // Each of these keys must now have push on, while email for post_like stays off, so the
        // master switch changes push only.
        for (String key : new String[]{"post_like", "comment", "follower_new", "broadcast", "community_event"}) {
            assertTrue(key, Json.bool(preference(key), "push"));
        }
        assertFalse(Json.bool(preference("post_like"), "email"));
    }

    @Test
    public void aSectionIsEditedOnItsOwnScreen() {
        signIn();
        NotificationSettingsActivity settings = openSettings();
        click(settings, "Activity");
        // The row click starts the section screen for a result; the request code is checked, and
        // the started intent is passed to show to build the section.
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RequestCodes.EDIT_NOTIFICATION_SETTINGS.getCode(), edit.requestCode);

        NotificationSettingsSectionActivity section = show(NotificationSettingsSectionActivity.class, edit.intent);
        View likes = find(section.getWindow().getDecorView(), "Likes on your posts");
        ViewParent row = likes.getParent();
        // Climbs from the label to the enclosing toggle view, so the email switch taken is the one
        // in that setting's row.
        while (!(row instanceof NotificationSettingToggleView)) {
            row = row.getParent();
        }
        SwitchCompat email = ((View) row).findViewById(R.id.notification_setting_toggle_email_toggle);
        assertFalse(email.isChecked());
        email.performClick();
        // Backing out must end the section with RESULT_OK and a result intent that carries the
        // edit.
        section.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(section).getResultCode());

        // The section's result intent is handed to the settings screen as the answer to the
        // request above, which is what leads to the save awaited next.
        shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(section).getResultIntent());
        waitFor(() -> preference("post_like") != null);
        // Both post_like and comment get email on from the one switch, while community_event push
        // stays off.
        assertTrue(Json.bool(preference("post_like"), "email"));
        assertTrue(Json.bool(preference("comment"), "email"));
        assertFalse(Json.bool(preference("community_event"), "push"));
    }
}
