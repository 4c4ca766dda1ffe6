/*
 * Reaches the device list the way a member would, through the profile tab's options menu and
 * drawer row, then opens the list activity. One test checks the count text against the limit,
 * removes the tablet through the row's overflow dialog and the confirm dialog, and checks that the
 * stub server kept only the other device. The other test taps a row to see its details.
 */
package com.dalrador.androidnative.base.settings;

import android.os.Looper;
import android.view.View;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.DeviceLimitListActivity;
import com.dalrador.androidnative.home.activities.HomeActivity;

import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A profile's device management: the member's registered devices against the community's limit,
 * a device's details, and removing one.
 */
public class DevicesTest extends AccountTestCase {

    /** My devices from the profile tab's drawer (tapped by id: the drawer's slide-in does not run here). */
    private DeviceLimitListActivity open() {
        HomeActivity home = profileTab();
        menu(home, R.id.menu_profile_menu_item);
        // Clicks the row by id; performClick returning true shows that the row has a listener.
        assertTrue(home.findViewById(R.id.profile_private_right_drawer_my_device_management_row).performClick());
        // The list is opened with the intent obtained from home after the row click rather than
        // with a fresh one.
        DeviceLimitListActivity screen = show(DeviceLimitListActivity.class, startedBy(home));
        waitFor(() -> screenTexts(screen).contains("Ada's tablet"));
        return screen;
    }

    @Test
    public void aDeviceIsRemoved() {
        signIn();
        DeviceLimitListActivity screen = open();
        List<String> texts = screenTexts(screen);
        // Two of the limit of three are in use before removal, and a device that is not the
        // member's must not be listed.
        assertTrue(texts.contains("2 of 3 devices registered"));
        assertTrue(texts.contains("Ada's phone"));
        assertFalse(texts.contains("Ben's phone"));

        View row = (View) find(screen.getWindow().getDecorView(), "Ada's tablet").getParent();
        row.findViewById(R.id.view_device_row_more_icon).performClick();
        // Idles so the options dialog that the icon opens is showing before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove device");
        confirmDialog();
        waitFor(() -> screenTexts(screen).contains("1 of 3 devices registered"));
        assertFalse(screenTexts(screen).contains("Ada's tablet"));
        // Device 2 must be gone from the store, while device 1 stays with its name unchanged.
        assertNull(server.store().get("devices", 2));
        assertEquals("Ada's phone", Json.str(server.store().get("devices", 1), "device_name"));
    }

    @Test
    public void aDevicesDetailsShowItsAddress() {
        signIn();
        DeviceLimitListActivity screen = open();
        tap(screen, find(screen.getWindow().getDecorView(), "Ada's phone"));
        List<String> texts = screenTexts(screen);
        // The details are read from the same list screen after the tap: an address label and its
        // value.
        assertTrue(texts.contains("IP address"));
        assertTrue(texts.contains("127.0.0.1"));
    }
}
