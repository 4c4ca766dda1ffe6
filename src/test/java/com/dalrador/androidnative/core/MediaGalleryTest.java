/*
 * Seeds Robolectric's fake MediaStore through the ContentResolver and then drives the media
 * gallery. In the Drive test, the gallery is opened from Drive's upload dialog and its result is
 * fed back by hand to trigger the upload. In the video test, it is opened directly and goes on to
 * the preview and then the player. addMedia must run before the gallery opens, so the rows exist
 * when it queries. firstItem waits for the grid to lay out.
 */
package com.dalrador.androidnative.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryPreviewActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media gallery over the device's MediaStore (Robolectric's fake media provider, seeded through
 * the ContentResolver): picking a photo for a Drive upload, and previewing and playing a video.
 */
public class MediaGalleryTest extends AppTestCase {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQiFoAAAHQASMcErYsAAAAAElFTkSuQmCC", Base64.DEFAULT);

    /**
     * Runs before every test, granting both image and video read permissions because the tests use
     * both collections.
     */
    @Before
    public void grantMediaAccess() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * A MediaStore row with its bytes. The media type and the album (bucket id) are columns the real
     * MediaProvider derives itself, which the fake one leaves empty.
     */
    private Uri addMedia(Uri collection, String name, String mimeType, int mediaType) {
        // DISPLAY_NAME, MIME_TYPE, SIZE and BUCKET_ID are supplied on insert; MEDIA_TYPE is added
        // by the later update.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Video rows are given the same PNG bytes and size; only the MIME and media type differ.
        values.put(MediaStore.MediaColumns.SIZE, PNG.length);
        // Every row gets bucket 7, so all seeded media fall in a single album.
        values.put(MediaStore.MediaColumns.BUCKET_ID, 7);
        Uri uri = context.getContentResolver().insert(collection, values);
        ContentValues derived = new ContentValues();
        derived.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        // The update targets only the row the insert returned, as selection and arguments are
        // null.
        context.getContentResolver().update(uri, derived, null, null);
        // Each open of this URI gets a fresh stream over the PNG bytes, because the supplier
        // builds a new ByteArrayInputStream every time.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(PNG));
        return uri;
    }

    /**
     * Waits until the RecyclerView has laid out at least one child, then returns the child at
     * index 0.
     */
    private static View firstItem(MediaGalleryActivity gallery) {
        RecyclerView grid = gallery.findViewById(R.id.media_gallery_activity_recycler_view);
        waitFor(() -> grid.getChildCount() > 0);
        return grid.getChildAt(0);
    }

    @Test
    public void emptyDeviceShowsTheNoContentMessage() {
        MediaGalleryActivity gallery = open(MediaGalleryActivity.class, MediaGalleryActivity.newIntent(context, true, true, 0));
        // With nothing inserted, the query returns no rows and the gallery shows its no-content
        // message.
        assertTrue(screenTexts(gallery).contains(context.getString(R.string.media_gallery_activity__no_content_message)));
    }

    @Test
    public void pickedPhotoIsUploadedToDrive() {
        // The photo is inserted before the gallery exists, so it is present in the first query.
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "kickoff.png", "image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        signIn();
        DriveActivity drive = open(DriveActivity.class, DriveActivity.newIntent(context, false, -1, null, false));
        waitFor(() -> screenTexts(drive).contains("fixtures.csv"));
        // Opens the add menu, then the upload choice, then the choice of an existing photo or
        // video, each in the newest dialog.
        drive.findViewById(R.id.drive_activity_add_icon).performClick();
        click(latestDialog(), context.getString(R.string.drive__drive_list__upload_file__button_title));
        click(latestDialog(), context.getString(R.string.drive__drive_list__upload_file__chose_existing_photo_or_video_button_title));

        // Drive starts the gallery for a result; the test opens the gallery with the recorded
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(drive).getNextStartedActivityForResult();
        MediaGalleryActivity gallery = open(MediaGalleryActivity.class, pick.intent);
        assertTrue(screenTexts(gallery).contains(context.getString(R.string.media_gallery_activity__all_media_album)));
        // Selecting the first item and pressing Done sets the result and finishes the gallery.
        firstItem(gallery).performClick();
        click(gallery, context.getString(R.string.media_gallery_activity__done));
        assertTrue(gallery.isFinishing());

        // Robolectric does not route the result back on its own, so the gallery's result intent is
        // delivered to Drive by hand with RESULT_OK.
        shadowOf(drive).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The upload lands in the root folder, which is folder_id null, as one image file; waiting
        // on a count of 1 also rules out duplicates.
        waitFor(() -> server.store().count("drive_files", f -> Json.is(f, "media_type", "image") && Json.is(f, "folder_id", null)) == 1);
        JsonObject uploaded = server.store().first("drive_files", f -> Json.is(f, "media_type", "image") && Json.is(f, "folder_id", null));
        assertEquals(1, Json.integer(uploaded, "author_id"));
        // The new file's name, taken from the server's row, must appear once Drive refreshes its
        // list.
        waitFor(() -> screenTexts(drive).contains(Json.str(uploaded, "name")));
    }

    @Test
    public void previewOfAVideoOpensThePlayer() {
        Uri video = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "goal.mp4", "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        MediaGalleryActivity gallery = open(MediaGalleryActivity.class, MediaGalleryActivity.newIntent(context, true, true, 0));
        // A long click, not a click, opens the preview screen.
        firstItem(gallery).performLongClick();

        MediaGalleryPreviewActivity preview = open(MediaGalleryPreviewActivity.class, shadowOf(gallery).getNextStartedActivity());
        assertEquals(context.getString(R.string.albums__album_content__detail_title), preview.getTitle().toString());
        // Tapping the video container starts the player screen with the video's URI.
        preview.findViewById(R.id.media_gallery_preview_video_container).performClick();

        Intent play = shadowOf(preview).getNextStartedActivity();
        MediaGalleryVideoViewerActivity viewer = open(MediaGalleryVideoViewerActivity.class, play);
        ShadowVideoView player = shadowOf((VideoView) viewer.findViewById(R.id.media_gallery_preview_video_viewer_player));
        // The player receives the exact content URI returned by the insert and has been started.
        assertEquals(video.toString(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}
