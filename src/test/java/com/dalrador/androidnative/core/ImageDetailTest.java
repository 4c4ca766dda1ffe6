/*
 * Checks the image detail screen by opening it with the intent Drive starts and with a hand-built
 * intent. It waits for the photo to load or for the error toast. Drive's click is not followed
 * automatically: the test reads the started intent, checks its image_url extra and opens the
 * screen itself.
 */
package com.dalrador.androidnative.core;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image detail: an image file tapped in Drive opens full screen, loaded from the server; an image
 * the server does not have shows the screen's load error.
 */
public class ImageDetailTest extends AppTestCase {

    @Test
    public void imageTappedInDriveOpensLoadedFromTheServer() {
        signIn();
        DriveActivity drive = open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, null, false));
        // The folder list arrives from the server asynchronously, so the test waits for the row
        // before clicking it.
        waitFor(() -> screenTexts(drive).contains("Match Photos"));
        click(drive, "Match Photos");
        waitFor(() -> screenTexts(drive).contains("team.png"));
        click(drive, "team.png");

        // The click only records a started activity; the test takes that intent and opens the
        // detail screen itself.
        Intent intent = shadowOf(drive).getNextStartedActivity();
        // The URL is the test server's base URL plus /media/ and the tapped file's id,
        // seed-file-3.
        assertEquals(server.url() + "/media/seed-file-3", intent.getStringExtra("image_url"));
        ImageDetailActivity detail = open(ImageDetailActivity.class, intent);
        ImageView image = detail.findViewById(R.id.image_detail_activity_photo_view);
        // The photo loads in the background, so the drawable stays null until the download
        // finishes.
        waitFor(() -> image.getDrawable() != null);
        // After the photo loads, the loader is gone and not merely invisible.
        assertEquals(View.GONE, detail.findViewById(R.id.image_detail_activity_loader).getVisibility());
    }

    @Test
    public void imageTheServerDoesNotHaveShowsTheLoadError() {
        // /media/gone is a path the test server has no file for.
        open(ImageDetailActivity.class, ImageDetailActivity.newIntent(context, server.url() + "/media/gone"));
        String error = context.getString(R.string.image_detail_activity__load_error_message);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }
}
