/*
 * Drives the check-in screens under Robolectric and checks their texts against the check-ins the
 * test server stores. The community list, a group-scoped list and a member's list each show some
 * check-ins and leave out others, and that is how scoping is proven. A delete goes from the row's
 * options button through an options dialog and a confirmation alert, then is verified both on
 * screen and in the store. Detail screens are opened from NavUtils intents, once by a known id and
 * once by an id the server lacks. The place picker is driven through a denied location permission.
 */
package com.dalrador.androidnative.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.dalrador.androidnative.base.activities.CheckinDetailActivity;
import com.dalrador.androidnative.base.activities.CheckinsActivity;
import com.dalrador.androidnative.base.activities.LocationSelectActivity;
import com.dalrador.androidnative.base.activities.MembershipCheckinsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Check-ins (More > Check-ins, a group's More tab, a member's), the place of a check-in, and
 * deleting one through its content options.
 */
public class CheckinsTest extends CommunityContentTestCase {

    /**
     * Opens the community list and waits for a known place, so callers start from a filled list.
     */
    private CheckinsActivity openCheckins() {
        CheckinsActivity checkins = show(CheckinsActivity.class, CheckinsActivity.newIntent(context));
        waitFor(() -> screenTexts(checkins).contains("The Grove Inn"));
        return checkins;
    }

    @Test
    public void listsTheCommunityCheckinsAndOpensThePlaceOfOne() {
        signIn();
        CheckinsActivity checkins = openCheckins();
        List<String> texts = screenTexts(checkins);
        assertTrue(texts.contains("Headingley Stadium"));
        assertTrue(texts.contains("Cara Nolan"));
        // Leeds Station is among group 201's check-ins, which only the group-scoped list below
        // shows.
        assertFalse(texts.contains("Leeds Station"));

        click(checkins, "The Grove Inn");
        // Tapping a row's place opens that place's detail screen, which fills in its address once
        // it has loaded.
        CheckinDetailActivity place = show(CheckinDetailActivity.class, startedBy(checkins));
        waitFor(() -> screenTexts(place).contains("Back Row, Leeds LS11 5PL, UK"));
        assertTrue(screenTexts(place).contains("The Grove Inn"));
    }

    @Test
    public void aGroupsMoreTabShowsTheGroupsCheckins() {
        signIn();
        Group group = Dalrador.mGson.fromJson("{\"id\": 201, \"display_name\": \"Weekend Riders\"}", Group.class);
        // The group travels as Gson JSON under the group extra. Only the id and display name are
        // set, and that is enough for the screen to scope its list.
        Intent intent = new Intent(context, CheckinsActivity.class).putExtra("group", Dalrador.mGson.toJson(group));

        CheckinsActivity checkins = show(CheckinsActivity.class, intent);
        waitFor(() -> screenTexts(checkins).contains("Leeds Station"));
        // The community check-in at The Grove Inn is absent, so the list is scoped to the group.
        assertFalse(screenTexts(checkins).contains("The Grove Inn"));
    }

    @Test
    public void aMembersCheckinsAreTheirsAlone() {
        signIn();
        // Scoped by the id 3: Headingley Stadium is in this list, while Elland Road, which belongs
        // to someone else, is not.
        MembershipCheckinsActivity checkins = show(MembershipCheckinsActivity.class, MembershipCheckinsActivity.newIntent(context, 3));
        waitFor(() -> screenTexts(checkins).contains("Headingley Stadium"));
        assertFalse(screenTexts(checkins).contains("Elland Road"));
    }

    @Test
    public void aCheckinIsDeletedFromItsOptions() {
        signIn();
        CheckinsActivity checkins = openCheckins();
        // Climbs from the text view holding the member's name up to its CheckinView row. This way
        // the options button pressed belongs to that row and not to another check-in's.
        View row = find(checkins.getWindow().getDecorView(), "Ada Lovelace");
        while (!(row instanceof com.dalrador.androidnative.base.views.CheckinView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.checkin_content_options_image_view).performClick();
        // The options dialog is built after the click, so the test waits until it exists and shows
        // the delete title before tapping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.checkins__checkin__delete_checkin_button_title)) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.checkins__checkin__delete_checkin_button_title));
        // Confirms the follow-up alert with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> !screenTexts(checkins).contains("Ada Lovelace"));
        // Check-in 3 is gone from the store while another member's check-in stays on screen, so
        // only that one row was deleted.
        assertEquals(0, server.store().count("checkins", k -> Json.is(k, "id", 3)));
        assertTrue(screenTexts(checkins).contains("Ben Okafor"));
    }

    @Test
    public void aCheckinNotificationOpensItsPlace() {
        signIn();
        // Opens the detail screen for id 2 straight from the NavUtils intent, with no list screen
        // before it.
        CheckinDetailActivity place = show(CheckinDetailActivity.class, NavUtils.Base.getCheckinDetailActivityIntent(context, 2, -1));
        waitFor(() -> screenTexts(place).contains("Headingley Stadium"));
    }

    @Test
    public void anUnknownPlaceShowsTheLocationError() {
        signIn();
        // Id 99 has no place on the server, so the screen reports the failure through the location
        // error toast.
        show(CheckinDetailActivity.class, NavUtils.Base.getCheckinDetailActivityIntent(context, 99, -1));
        waitFor(() -> context.getString(R.string.get_location_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void choosingAPlaceWithoutLocationAccessPointsToTheSettings() throws PackageManager.NameNotFoundException {
        signIn();
        LocationSelectActivity select = show(LocationSelectActivity.class, LocationSelectActivity.newIntent(context));
        // Opening the picker requests location permissions at once, and exactly two are asked for.
        String[] asked = shadowOf(select).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length == 2);
        // Android refuses, without asking, a permission the manifest does not declare.
        assertTrue(List.of(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).containsAll(List.of(asked)));

        // Denies both coarse and fine location in the result callback, as a refusal of both would.
        // The screen then shows the device-location permission dialog, checked by its title.
        select.onRequestPermissionsResult(0, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.permission_device_location_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
