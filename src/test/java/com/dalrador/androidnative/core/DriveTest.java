/*
 * Works the member's drive screen against the stub server's drive_files, covering listing, opening
 * a folder, creating a folder, renaming, deleting and making a group member's file private.
 * openOwnDrive signs in and waits for the root listing. typeName fills the name dialog, and
 * openContentOptions presses a file row's options button. Each action is checked both on screen
 * and in the store.
 */
package com.dalrador.androidnative.core;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.views.DriveFileView;
import com.dalrador.stubs.CoreRoutes;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Drive: the signed-in member's own drive lists the server's files, opens folders, creates a folder
 * and renames and deletes a file through its content options.
 */
public class DriveTest extends AppTestCase {

    private DriveActivity openOwnDrive() {
        signIn();
        DriveActivity drive = open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, null, false));
        // The root listing counts as loaded once its file fixtures.csv appears.
        waitFor(() -> screenTexts(drive).contains("fixtures.csv"));
        return drive;
    }

    /** The folder name dialog (DriveFolderNameDialog) with the name typed in. */
    private static AlertDialog typeName(String name) {
        // Takes the latest dialog to be the name dialog; folder creation and file rename both open
        // it, and both share the same edit text.
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.drive_folder_create_edit_text)).setText(name);
        return dialog;
    }

    private void openContentOptions(DriveActivity drive, String fileName) {
        View row = find(drive.getWindow().getDecorView(), fileName);
        // Climbs from the name's text view to its DriveFileView, because the options button
        // belongs to the row and not to the text.
        while (!(row instanceof DriveFileView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.drive_file_view_content_options).performClick();
    }

    @Test
    public void listsTheDriveOpensAFolderAndCreatesAFolderInIt() {
        DriveActivity drive = openOwnDrive();
        assertTrue(screenTexts(drive).contains("Match Photos"));

        click(drive, "Match Photos");
        waitFor(() -> screenTexts(drive).contains("team.png"));
        // Opening a folder puts the folder's name in the title.
        assertEquals("Match Photos", drive.getTitle().toString());

        drive.findViewById(R.id.drive_activity_add_icon).performClick();
        click(latestDialog(), context.getString(R.string.drive__drive_list__create_folder__button_title));
        // The positive button is taken while "ab" is typed and clicked after a valid name is
        // typed; "ab" has two letters, under the three that the button needs.
        Button create = typeName("ab").getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse("a name under 3 letters is refused", create.isEnabled());
        typeName("Away Days");
        create.performClick();

        waitFor(() -> screenTexts(drive).contains("Away Days"));
        JsonObject folder = server.store().first("drive_files", f -> Json.is(f, "name", "Away Days"));
        assertEquals("folder", Json.str(folder, "type"));
        // folder_id 1 ties the new folder to Match Photos, the folder it was created in.
        assertEquals(1, Json.integer(folder, "folder_id"));
        assertEquals(1, Json.integer(folder, "author_id"));

        // Back leaves the folder for the root, where the new folder must not be listed.
        drive.onBackPressed();
        waitFor(() -> screenTexts(drive).contains("fixtures.csv"));
        assertFalse(screenTexts(drive).contains("Away Days"));
    }

    @Test
    public void renamesAndDeletesAFileThroughItsContentOptions() {
        DriveActivity drive = openOwnDrive();

        openContentOptions(drive, "fixtures.csv");
        click(latestDialog(), context.getString(R.string.drive__drive_list__rename_file__button_title));
        // Only the base name is typed and the file keeps its extension, so "results" becomes
        // "results.csv" for record 2.
        typeName("results").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screenTexts(drive).contains("results.csv"));
        assertEquals("results.csv", Json.str(server.store().get("drive_files", 2), "name"));

        openContentOptions(drive, "results.csv");
        click(latestDialog(), context.getString(R.string.drive__drive_list__delete_file__button_title));
        ((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !screenTexts(drive).contains("results.csv"));
        // After the delete, record 2 is gone from the store, while the folder is still listed.
        assertNull(server.store().get("drive_files", 2));
        assertTrue(screenTexts(drive).contains("Match Photos"));
    }

    @Test
    public void aGroupOwnerMakesAMembersFileInTheGroupDrivePrivate() {
        signIn();
        // The stub's group route builds group 201's JSON, and the app's Gson turns it into the
        // Group the drive is opened for.
        Group riders = Dalrador.mGson.fromJson(CoreRoutes.group(server.store(), server.store().get("groups", 201), 1).toString(), Group.class);
        DriveActivity drive = open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, riders, true));
        waitFor(() -> screenTexts(drive).contains("kit-list.txt"));

        openContentOptions(drive, "kit-list.txt");
        click(latestDialog(), context.getString(R.string.drive__drive_list__toggle_private__button_title));
        // Toggling private sets is_public of record 7 to false on the server, and the wait polls
        // the store until it does.
        waitFor(() -> !Json.bool(server.store().get("drive_files", 7), "is_public"));
    }
}
