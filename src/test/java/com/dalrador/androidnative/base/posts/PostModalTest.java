/*
 * Drives the post composer end to end against the stub server. Each test signs in and opens the
 * composer, either from an intent or from a screen's menu. It fills the composer through its
 * views, submits with the action_submit menu item and waits for the activity to finish. It then
 * checks the rows stored on the server and any recorded events. Photo tests first put a PNG into
 * the device media store with addGalleryPhoto. They then take each intent the composer starts for
 * a result, launch that activity themselves and hand its result back with receiveResult, because
 * no second activity starts here unless a test shows it.
 */
package com.dalrador.androidnative.base.posts;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostDetailActivity;
import com.dalrador.androidnative.base.activities.PostMediaUploadDialogActivity;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.dalrador.stubs.Json;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post composer: a new post from the feed's create button and a group's, with a Drive file, at
 * a later time, and the rules it checks before sending.
 */
public class PostModalTest extends PostsTestCase {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQiFoAAAHQASMcErYsAAAAAElFTkSuQmCC", Base64.DEFAULT);

    /**
     * The cast gives the generic findViewById a type that has setText. Setting the text on the
     * body field itself is what the composer reads on submit.
     */
    private static void write(PostModalActivity composer, String body) {
        ((MentioningEditText) composer.findViewById(R.id.post_modal_body_edit_text)).setText(body);
    }

    /**
     * Linear scan that returns the first stored post whose text field equals the given text
     * exactly. If two posts shared a body, the first one in store order would be checked. The text
     * argument must not be null, since equals is called on it.
     */
    private static JsonObject postWithText(Iterable<JsonObject> posts, String text) {
        for (JsonObject post : posts) {
            if (text.equals(Json.str(post, "text"))) {
                return post;
            }
        }
        // Null means no stored post carries this text. Callers use it both as a failed lookup and,
        // with assertNull, as proof that a post was deleted or went to another table.
        return null;
    }

    @Test
    public void theFeedsCreateButtonPostsToTheCommunity() {
        signIn();
        // Listening starts before the composer opens, so the event fired on submit is recorded.
        // The test expects exactly one entry, and that entry contains the body.
        List<String> created = listen("com.dalrador.post.created");
        // newIntent with null and false is the call these tests use for a feed post. The stored
        // post below has a null group_id.
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        write(composer, "Tickets for the derby are in.");
        menu(composer, R.id.action_submit);
        // Submitting is asynchronous. The tests treat the composer finishing as the sign that the
        // post was sent, and they read the store only after that.
        waitFor(composer::isFinishing);

        JsonObject post = postWithText(server.store().all("posts"), "Tickets for the derby are in.");
        assertNotNull(post);
        // Author id 1 is the signed-in member in the seed. The upload and drive checks below
        // expect the same id.
        assertEquals(1, Json.integer(post, "author_id"));
        assertTrue(Json.is(post, "group_id", null));
        assertEquals(1, created.size());
        assertTrue(created.get(0).contains("Tickets for the derby are in."));
    }

    @Test
    public void aGroupsCreateButtonPostsInTheGroup() {
        signIn();
        GroupDetailActivity group = openGroupFromDrawer("Photography Club");
        settle();
        ((Toolbar) group.findViewById(R.id.toolbar_group_detail_activity)).getMenu().performIdentifierAction(R.id.menu_group_details_activity_create_post, 0);
        // Performing the toolbar's create item only records the composer intent. startedBy picks
        // up that intent with the group in it, and show launches it by hand.
        PostModalActivity composer = show(PostModalActivity.class, startedBy(group));
        write(composer, "Lens cloths at the east stand.");
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);

        // 204 is the seeded group opened from the drawer, so a post made from its menu is stored
        // under that group.
        assertEquals(204, Json.integer(postWithText(server.store().all("posts"), "Lens cloths at the east stand."), "group_id"));
        RecyclerLayout feed = group.findViewById(R.id.group_detail_feed_fragment_recycler_layout);
        // The hidden no-content view shows the group feed holds at least one post row, so the
        // options icon found next belongs to a post.
        assertEquals(View.GONE, feed.getNoContentView().getVisibility());
        tap(group, feed.findViewById(R.id.post_view_compound_content_options));
        // Finding the report entry in the latest dialog's view tree confirms that this dialog is
        // the post's options list before delete is picked from it.
        assertNotNull(find(latestDialog().getWindow().getDecorView(), context.getString(R.string.action_report_post)));

        click(latestDialog(), context.getString(R.string.post_content_options_delete));
        confirm();
        // The row leaves the group feed only after the confirmed delete reaches the server. The
        // test waits for the text to vanish before it checks that the store no longer has the
        // post.
        waitFor(() -> !shows(group, "Lens cloths at the east stand."));
        assertNull(postWithText(server.store().all("posts"), "Lens cloths at the east stand."));
    }

    @Test
    public void photosFromTheGalleryAreUploadedWithThePost() {
        // The photo has to be in the media store before the composer opens, so the gallery's query
        // can list it.
        addGalleryPhoto("cleanup.png");
        signIn();

        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        pickFirstGalleryPhoto(composer);

        write(composer, "Clean-up photos");
        menu(composer, R.id.action_submit);
        // With media attached, submit first starts the upload progress activity for a result
        // instead of finishing. The test takes that intent and runs the activity itself.
        ShadowActivity.IntentForResult upload = shadowOf(composer).getNextStartedActivityForResult();
        PostMediaUploadDialogActivity progress = show(PostMediaUploadDialogActivity.class, upload.intent);
        // The progress activity finishes when its upload ends. Its result intent is then returned
        // to the composer, and only after that does the composer send the post and finish.
        waitAdvancing(progress::isFinishing);
        shadowOf(composer).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(progress).getResultIntent());
        waitFor(composer::isFinishing);

        JsonObject post = postWithText(server.store().all("posts"), "Clean-up photos");
        // One picked photo gives exactly one upload id on the post and one upload row made by the
        // signed-in member.
        assertEquals(1, post.getAsJsonArray("upload_ids").size());
        assertEquals(1, server.store().count("post_uploads", u -> Json.is(u, "author_id", 1)));
    }

    @Test
    public void photosForAGroupPostAreUploadedToTheGroup() {
        addGalleryPhoto("lenses.png");
        signIn();
        GroupDetailActivity group = openGroupFromDrawer("Photography Club");
        settle();
        ((Toolbar) group.findViewById(R.id.toolbar_group_detail_activity)).getMenu().performIdentifierAction(R.id.menu_group_details_activity_create_post, 0);
        PostModalActivity composer = show(PostModalActivity.class, startedBy(group));

        pickFirstGalleryPhoto(composer);

        write(composer, "Lens cloths at the east stand.");
        menu(composer, R.id.action_submit);
        // Here the progress activity's result is never returned to the composer. The test only
        // checks that the upload row was made for group 204.
        PostMediaUploadDialogActivity progress = show(PostMediaUploadDialogActivity.class, shadowOf(composer).getNextStartedActivityForResult().intent);
        waitAdvancing(progress::isFinishing);
        assertEquals(1, server.store().count("post_uploads", u -> Json.is(u, "group_id", 204)));
    }

    @Test
    public void rolesAreTaggedOnThePost() {
        signIn();
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        write(composer, "Training moves indoors.");
        ((TabLayout) composer.findViewById(R.id.post_modal_tab_layout)).getTabAt(3).select();
        waitFor(() -> shows(composer, "Coaches"));
        // This role name must not be offered on the tab, so the list is not simply every seeded
        // role.
        assertFalse(shows(composer, "Stewards"));
        click(composer, "Coaches");
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);

        // role_ids holds only the tapped role, whose seed id is 2, serialised as a JSON array.
        assertEquals("[2]", postWithText(server.store().all("posts"), "Training moves indoors.").get("role_ids").toString());
    }

    @Test
    public void anEmptyPostShowsTheMessageAndIsNotSent() {
        signIn();
        int before = server.store().all("posts").size();
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        // A body of only spaces counts as empty, so the check looks at the text after its blanks
        // are ignored.
        write(composer, "   ");
        menu(composer, R.id.action_submit);

        // Validation stops the send before any request is made. A toast names the rule, the
        // composer stays open and the number of posts is unchanged.
        assertEquals(context.getString(R.string.post_modal_body_required), ShadowToast.getTextOfLatestToast());
        assertFalse(composer.isFinishing());
        assertEquals(before, server.store().all("posts").size());
    }

    @Test
    public void aDriveFileAloneMakesAPost() {
        signIn();
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        ((TabLayout) composer.findViewById(R.id.post_modal_tab_layout)).getTabAt(1).select();
        // Tab 1 holds the drive selection. Its select view starts the drive activity for a result.
        composer.findViewById(R.id.post_modal_drive_selection_select_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals("com.dalrador.androidnative.core.activities.DriveActivity", pick.intent.getComponent().getClassName());
        // The chosen file is handed back as a JSON string under the data extra. Its id 2 must
        // match the stored post's drive_file_id below.
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data",
                "{\"id\":2,\"type\":\"file\",\"key\":\"seed-file-2\",\"name\":\"fixtures.csv\",\"mimetype\":\"text/csv\"}"));
        assertTrue(shows(composer, "fixtures.csv"));

        // No body was written, so a drive file on its own is enough to pass the submit checks.
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);
        assertEquals(1, server.store().count("posts", p -> Json.is(p, "drive_file_id", 2) && Json.is(p, "author_id", 1)));
    }

    @Test
    public void aPostPickedForLaterGoesToTheScheduledPosts() {
        signIn();
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        write(composer, "Happy new year from the club!");
        composer.findViewById(R.id.post_modal_schedule_view).performClick();
        // Item 1 of the schedule options list opens the date picker. Confirming the date opens the
        // time picker, and each one is confirmed with its positive button in that order.
        shadowOf((AlertDialog) latestDialog()).clickOnItem(1);
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePickerDialog months are zero-based, so month 0 is stored as 01 in the datetime
        // checked below.
        date.updateDate(2031, 0, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);
        // A post picked for later is stored in scheduled_posts instead of posts. After finishing,
        // the composer starts the scheduled posts list.
        JsonObject scheduled = postWithText(server.store().all("scheduled_posts"), "Happy new year from the club!");
        assertEquals("2031-01-01 09:30:00", Json.str(scheduled, "datetime"));
        assertNull(postWithText(server.store().all("posts"), "Happy new year from the club!"));
        assertEquals(ScheduledPostsActivity.class.getName(), startedBy(composer).getComponent().getClassName());
    }

    @Test
    public void photosCannotGoWithAScheduledPost() {
        signIn();
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        ((TabLayout) composer.findViewById(R.id.post_modal_tab_layout)).getTabAt(0).select();
        // With the photo tab selected, tapping schedule shows an alert instead of the options
        // list. The test checks only the alert's message.
        composer.findViewById(R.id.post_modal_schedule_view).performClick();
        Dialog alert = latestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains(context.getString(R.string.post_modal_media_not_allowed_message)));
    }

    @Test
    public void aCommunityPostNeedsATitle() {
        signIn();
        // This static flag makes the composer post as the community, which turns on the title rule
        // for the first submit.
        Dalrador.setUsingAsCommunity(true);
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        write(composer, "Gates open at noon.");
        menu(composer, R.id.action_submit);
        // Without a title, the first submit stops at the toast and sends nothing.
        assertEquals(context.getString(R.string.post_modal_title_required), ShadowToast.getTextOfLatestToast());

        ((EditText) composer.findViewById(R.id.post_modal_title_edit_text)).setText("Match day");
        // The stub server reads act_as_community from the session token, so the first token row is
        // flagged before the second submit.
        server.store().update("tokens", Json.integer(server.store().all("tokens").get(0), "id"), Json.obj("act_as_community", true));
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);
        JsonObject post = postWithText(server.store().all("posts"), "Gates open at noon.");
        assertEquals("Match day", Json.str(post, "title"));
        // A post made as the community is stored with a null author_id.
        assertTrue(Json.is(post, "author_id", null));
    }

    @Test
    public void editingAPostKeepsTheEarlierVersion() {
        signIn();
        List<String> updated = listen("com.dalrador.post.updated");
        // Post 2 is a seeded post. It is opened on its detail screen so that edit can be picked
        // from its options.
        PostDetailActivity detail = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        choose(detail.findViewById(R.id.post_view_compound_content_options), context.getString(R.string.action_edit_post));
        PostModalActivity composer = show(PostModalActivity.class, startedBy(detail));
        MentioningEditText body = composer.findViewById(R.id.post_modal_body_edit_text);
        // Edit prefills the composer's body with the post's current text.
        assertEquals("Kick-off moved to 3pm on Saturday. See you there.", body.getText());
        body.setText("Kick-off moved to 4pm on Saturday.");
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);

        assertEquals("Kick-off moved to 4pm on Saturday.", Json.str(server.store().get("posts", 2), "text"));
        // After the edit, post_history holds two rows for post 2.
        assertEquals(2, server.store().count("post_history", h -> Json.is(h, "post_id", 2)));
        assertEquals(1, updated.size());
        // The detail screen still open behind the composer shows the new text once the update has
        // gone through.
        waitFor(() -> shows(detail, "Kick-off moved to 4pm on Saturday."));
    }

    /** A PNG in the device's media store, where the gallery lists it. */
    private void addGalleryPhoto(String name) {
        // Both media read permissions are granted so the gallery is allowed to query the media
        // store.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // SIZE is set to the real byte count of the PNG, so the listed photo has the length of the
        // bytes it will serve.
        values.put(MediaStore.MediaColumns.SIZE, PNG.length);
        values.put(MediaStore.MediaColumns.BUCKET_ID, 7);
        Uri photo = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ContentValues derived = new ContentValues();
        derived.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The media type is written by a separate update on the inserted row's uri, which marks
        // that row as an image.
        context.getContentResolver().update(photo, derived, null, null);
        // Each open of the uri gets a fresh stream over the PNG bytes, so the upload can read the
        // file as many times as it needs.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(PNG));
    }

    /** Picks the gallery's first photo from the composer's photo tab. */
    private void pickFirstGalleryPhoto(PostModalActivity composer) {
        ((TabLayout) composer.findViewById(R.id.post_modal_tab_layout)).getTabAt(0).select();
        composer.findViewById(R.id.post_modal_gallery_selection_select_media_view).performClick();
        // The select view offers a choice. Choosing existing media starts the media gallery for a
        // result.
        click(latestDialog(), context.getString(R.string.action_choose_existing));
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        MediaGalleryActivity gallery = show(MediaGalleryActivity.class, pick.intent);
        RecyclerView grid = gallery.findViewById(R.id.media_gallery_activity_recycler_view);
        // The gallery's grid fills asynchronously, so its first child can only be tapped once it
        // has been laid out.
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        click(gallery, context.getString(R.string.media_gallery_activity__done));
        // The gallery's result intent is passed to the composer by hand, just as the progress
        // result is in the upload tests.
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }
}
