/*
 * Exercises ComponentGalleryActivity and the notification example it launches, with no sign-in.
 * The drawer test opens the remote right drawer without animation, walks up from a row's text to
 * its SimpleSelectorRow, presses that row's clickable layer and reads the result from the latest
 * toast. The notification tests post the example's notification under COMPLETED_TAG and id 36,
 * send its content intent and read the started intent from the application's shadow; one of them
 * does this after the example has been opened again. Two more tests check the error message's
 * corner radius in pixels on an xhdpi screen, and that the bottom sheet dialog stays showing
 * across a landscape recreate.
 */
package com.dalrador.androidnative.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.ComponentGalleryActivity;
import com.dalrador.androidnative.core.activities.NotificationExampleActivity;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.SimpleSelectorRow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The component gallery: its remote right drawer lists the server's countries and reports the one
 * picked; its notification example posts a notification that reopens the example, and cancels it.
 */
public class ComponentGalleryTest extends AppTestCase {

    @Test
    public void remoteDrawerListsTheServersCountriesAndReportsThePick() {
        ComponentGalleryActivity gallery = open(ComponentGalleryActivity.class, ComponentGalleryActivity.newIntent(context));
        // Pressing the remote selector sets the right drawer up to load its countries from the
        // server.
        gallery.findViewById(R.id.component_gallery_right_drawer_selector_remote).performClick();
        // The drawer is looked up by its tag across the whole window rather than by id.
        View drawer = gallery.getWindow().getDecorView().findViewWithTag("right_drawer_layout_tag");
        // Robolectric draws no animation frames, so the drawer's slide is finished at once.
        ((DrawerLayout) gallery.findViewById(R.id.component_gallery_drawer_layout)).openDrawer(drawer, false);
        // The countries come from the server, so the test waits until Spain is drawn.
        waitFor(() -> find(drawer, "Spain") != null);

        // A row is tapped on the clickable layer over its text.
        View row = find(drawer, "Spain");
        // The text view found for Spain sits inside the row; walking up its parents stops at the
        // enclosing SimpleSelectorRow.
        while (!(row instanceof SimpleSelectorRow)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.simple_selector_clickable_view).performClick();
        // The toast gives the pick as code and name, ES:Spain.
        assertEquals("You selected: ES:Spain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationExamplePostsANotificationThatReopensIt() throws PendingIntent.CanceledException {
        ComponentGalleryActivity gallery = open(ComponentGalleryActivity.class, ComponentGalleryActivity.newIntent(context));
        gallery.findViewById(R.id.component_gallery_notification_example_launch_button).performClick();
        // The example is opened from the intent the gallery's button started.
        NotificationExampleActivity example = open(NotificationExampleActivity.class, shadowOf(gallery).getNextStartedActivity());

        example.findViewById(R.id.notification_example_activity_open_ongoing_activity).performClick();
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // COMPLETED_TAG with id 36 must match what the example posts under, or the lookup returns
        // null.
        Notification notification = notifications.getNotification(NotificationExampleActivity.COMPLETED_TAG, 36);
        assertEquals(context.getString(R.string.scheduled_streams__upload_completed_title),
                notification.extras.getString(Notification.EXTRA_TITLE));

        notification.contentIntent.send();
        // The PendingIntent starts its activity from the application, so the started intent is
        // read from the application's shadow and not the example's.
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationExampleActivity.class.getName(), reopened.getComponent().getClassName());

        example.findViewById(R.id.notification_example_activity_close_ongoing_activity).performClick();
        // The same tag and id now give null, so the close button cancelled the notification.
        assertNull(notifications.getNotification(NotificationExampleActivity.COMPLETED_TAG, 36));
    }

    @Test
    public void theNotificationStillReopensTheExampleOnceTheExampleIsOpenedAgain() throws PendingIntent.CanceledException {
        ComponentGalleryActivity gallery = open(ComponentGalleryActivity.class, ComponentGalleryActivity.newIntent(context));
        gallery.findViewById(R.id.component_gallery_notification_example_launch_button).performClick();
        NotificationExampleActivity example = open(NotificationExampleActivity.class, shadowOf(gallery).getNextStartedActivity());
        example.findViewById(R.id.notification_example_activity_open_ongoing_activity).performClick();
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(NotificationExampleActivity.COMPLETED_TAG, 36);

        // The example is left and opened again from the gallery while its notification is shown.
        example.finish();
        gallery.findViewById(R.id.component_gallery_notification_example_launch_button).performClick();
        // The second example is opened but not kept, since only the earlier notification's intent
        // is under test.
        open(NotificationExampleActivity.class, shadowOf(gallery).getNextStartedActivity());

        // The notification posted before the example was left is sent now, so its PendingIntent
        // must still start the example.
        notification.contentIntent.send();
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationExampleActivity.class.getName(), reopened.getComponent().getClassName());
    }

    /** On a screen of twice the density the error message's 4dp corners are 8 pixels. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void errorMessageCornersAreFourDpOnADenseScreen() {
        ComponentGalleryActivity gallery = open(ComponentGalleryActivity.class, ComponentGalleryActivity.newIntent(context));
        // The view is looked up as CustomConstraintLayout, whose getCornerRadius returns pixels.
        CustomConstraintLayout message = gallery.findViewById(R.id.custom_error_message_layout);
        assertEquals(8, message.getCornerRadius());
    }

    @Test
    public void turningTheScreenWithTheBottomSheetExampleOpenKeepsTheSheet() {
        ComponentGalleryActivity gallery = open(ComponentGalleryActivity.class, ComponentGalleryActivity.newIntent(context));
        gallery.findViewById(R.id.component_gallery_custom_bottom_sheet_button).performClick();
        // Option 1 is inside the dialog's window, which shows the bottom sheet is open.
        assertNotNull(find(latestDialog().getWindow().getDecorView(), "Option 1"));

        // The +land qualifier switches the configuration to landscape before the recreate, just as
        // turning the device would.
        RuntimeEnvironment.setQualifiers("+land");
        gallery.recreate();
        // The latest dialog after the recreate must still be showing, so the sheet is kept across
        // the configuration change.
        assertTrue(latestDialog().isShowing());
    }
}
