/*
 * Tests the album screens against the stub server: listing albums in their different scopes,
 * opening a grid and a photo, liking and commenting, editing a description or a comment, and
 * deleting an album or a photo. Each test signs in, opens a screen from an intent, drives it
 * through the AppTestCase helpers and checks both what the screen shows and what the server's
 * store holds. The server is fresh for each test, so a deletion in one test never affects another.
 */
package com.dalrador.androidnative.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.activities.AlbumContentDetailEditActivity;
import com.dalrador.androidnative.base.activities.AlbumDetailActivity;
import com.dalrador.androidnative.base.activities.ContentCommentEditActivity;
import com.dalrador.androidnative.base.activities.AlbumsActivity;
import com.dalrador.androidnative.base.activities.MembershipAlbumsActivity;
import com.dalrador.androidnative.base.views.AlbumView;
import com.dalrador.androidnative.base.views.ContentCommentView;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.MentioningEditText;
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
 * Albums (the drawer's community albums, More > Albums, a member's albums), an album's grid, one
 * photo with its likes and comments, editing a photo's description or one's comment on it, and
 * deleting an album or a photo from its options.
 */
public class AlbumsTest extends CommunityContentTestCase {

    /** The first photo of "Match Day Photos", reached from the drawer's albums through the album's grid. */
    private AlbumContentDetailActivity openFirstMatchDayPhoto() {
        // The three-argument intent with true is the drawer's entry;
        // moreShowsTheAlbumsOfTheWholeCommunity uses the two-argument form.
        AlbumsActivity albums = show(AlbumsActivity.class, AlbumsActivity.newIntent(context, null, true));
        waitFor(() -> screenTexts(albums).contains("Match Day Photos"));
        click(albums, "Match Day Photos");
        AlbumDetailActivity album = show(AlbumDetailActivity.class, startedBy(albums));
        RecyclerLayout grid = album.findViewById(R.id.album_detail_recycler_layout);
        // Waits for all five grid children before clicking, since the click goes by child index.
        waitFor(() -> grid.getRecyclerView().getChildCount() == 5);
        // The child at index 1 is clicked; the expected description below confirms that it opens
        // the photo "The teams walk out.".
        grid.getRecyclerView().getChildAt(1).performClick();
        AlbumContentDetailActivity photo = show(AlbumContentDetailActivity.class, startedBy(album));
        waitFor(() -> screenTexts(photo).contains("The teams walk out."));
        // settle lets the photo's follow-up requests answer, so later clicks and counts see the
        // complete screen.
        settle();
        return photo;
    }

    @Test
    public void theDrawerShowsTheCommunityAlbumsAndTheirPhotos() {
        signIn();
        AlbumContentDetailActivity photo = openFirstMatchDayPhoto();
        // The expected label is built from the same plural resource, so the test does not depend
        // on its wording; 2 is the seeded comment count.
        assertTrue(screenTexts(photo).contains(context.getResources().getQuantityString(R.plurals.post_comment_count, 2, 2)));
    }

    @Test
    public void moreShowsTheAlbumsOfTheWholeCommunity() {
        signIn();
        AlbumsActivity albums = show(AlbumsActivity.class, AlbumsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(albums).contains("Away Days"));
        List<String> texts = screenTexts(albums);
        assertTrue(texts.contains("Ben's Shots"));
        assertTrue(texts.contains("Match Day Photos"));
        // "Ride Photos" is in the stub data but must not appear in this list.
        assertFalse(texts.contains("Ride Photos"));
    }

    @Test
    public void aMembersAlbumsAreTheirsAlone() {
        signIn();
        // Opens the albums of membership 2.
        MembershipAlbumsActivity albums = show(MembershipAlbumsActivity.class, MembershipAlbumsActivity.newIntent(context, 2));
        waitFor(() -> screenTexts(albums).contains("Ben's Shots"));
        assertFalse(screenTexts(albums).contains("Away Days"));
    }

    @Test
    public void anAlbumIsDeletedFromItsOptions() {
        signIn();
        AlbumsActivity albums = show(AlbumsActivity.class, AlbumsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(albums).containsAll(List.of("Away Days", "Ben's Shots")));
        View row = find(albums.getWindow().getDecorView(), "Away Days");
        // Climbs from the title to its AlbumView row, so the options icon clicked belongs to "Away
        // Days" and not to another row.
        while (!(row instanceof AlbumView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.album_view_content_options).performClick();
        String delete = context.getString(R.string.albums__album_content__delete_album_content__confirmation_button_title);
        // The options dialog must show the delete item before it is clicked; the confirmation
        // alert it opens is then accepted.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> !screenTexts(albums).contains("Away Days"));
        // Checks the store as well as the screen, so an item removed only from the list would not
        // pass.
        assertEquals(null, server.store().get("albums", 3));
        assertTrue(screenTexts(albums).contains("Ben's Shots"));
    }

    @Test
    public void aMemberDeletesTheirPhotoFromItsOptions() {
        signIn();
        // Album 3 opens here with false, while the same id with true gives the load error in
        // anAlbumOutsideTheScopeAskedForShowsTheLoadError.
        AlbumDetailActivity album = show(AlbumDetailActivity.class, NavUtils.Base.getAlbumDetailActivityIntent(context, 3, false));
        RecyclerLayout grid = album.findViewById(R.id.album_detail_recycler_layout);
        // Album 3 starts with three grid children, and index 1 opens the photo checked below.
        waitFor(() -> grid.getRecyclerView().getChildCount() == 3);
        grid.getRecyclerView().getChildAt(1).performClick();
        AlbumContentDetailActivity photo = show(AlbumContentDetailActivity.class, startedBy(album));
        waitFor(() -> screenTexts(photo).contains("Coach park at the away end."));
        settle();

        photo.findViewById(R.id.album_content_detail_action_bar_options_icon).performClick();
        String delete = context.getString(R.string.albums__album_content__delete_album_content__confirmation_button_title);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The store deletion is awaited before the grid, because the grid only shrinks after the
        // answer.
        waitFor(() -> server.store().get("album_contents", 7) == null);
        waitFor(() -> grid.getRecyclerView().getChildCount() == 2);
        // Three children become two, and one photo of album 3 remains in the store.
        assertEquals(1, server.store().count("album_contents", k -> Json.is(k, "album_id", 3)));
    }

    @Test
    public void anEmptyAlbumSaysSo() {
        signIn();
        AlbumDetailActivity album = show(AlbumDetailActivity.class, NavUtils.Base.getAlbumDetailActivityIntent(context, 6, true));
        // The empty-album message and the album's name "Cup Run" both show.
        waitFor(() -> screenTexts(album).contains(context.getString(R.string.album_detail_activity__no_content_title)));
        assertTrue(screenTexts(album).contains("Cup Run"));
    }

    @Test
    public void anAlbumOutsideTheScopeAskedForShowsTheLoadError() {
        signIn();
        show(AlbumDetailActivity.class, NavUtils.Base.getAlbumDetailActivityIntent(context, 3, true));
        // Only the toast is checked; it compares the latest toast's text with the load error
        // string.
        waitFor(() -> context.getString(R.string.albums__album__get_details_error_message).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhotoIsLikedAndCommentedOn() {
        signIn();
        AlbumContentDetailActivity photo = openFirstMatchDayPhoto();

        click(photo, context.getString(R.string.action_like));
        // The like is checked in the store for content 1 and membership 1, the member signIn uses.
        waitFor(() -> server.store().count("album_content_likes", l -> Json.is(l, "content_id", 1) && Json.is(l, "membership_id", 1)) == 1);

        click(photo, context.getResources().getQuantityString(R.plurals.post_comment_count, 2, 2));
        // Comment texts end with a space on screen, so the exact-match helpers need "What an
        // atmosphere. " with that space.
        waitFor(() -> screenTexts(photo).contains("What an atmosphere. "));
        MentioningEditText comment = photo.findViewById(R.id.album_content_detail_comment_edit_text);
        comment.setText("Great shot");
        photo.findViewById(R.id.album_content_comment_send_icon).performClick();
        // The new comment must show on screen ("Great shot " with its trailing space) and be
        // stored exactly once, without the space.
        waitFor(() -> screenTexts(photo).contains("Great shot "));
        assertEquals(1, server.store().count("album_content_comments", k -> Json.is(k, "content_id", 1) && Json.is(k, "text", "Great shot")));
    }

    @Test
    public void theAuthorEditsTheirCommentOnAPhoto() {
        // The comment is seeded before sign-in and belongs to author 1, so the photo shows three
        // comments and the signed-in author may edit this one.
        server.store().create("album_content_comments", Json.obj("content_id", 1, "author_id", 1, "text", "Great shot", "timestamp", 1717007200));
        signIn();
        AlbumContentDetailActivity photo = openFirstMatchDayPhoto();
        click(photo, context.getResources().getQuantityString(R.plurals.post_comment_count, 3, 3));
        waitFor(() -> screenTexts(photo).containsAll(List.of("What an atmosphere. ", "Great shot ")));
        View comment = find(photo.getWindow().getDecorView(), "Great shot ");
        // Climbs to the ContentCommentView, so the options icon clicked belongs to this comment.
        while (!(comment instanceof ContentCommentView)) {
            comment = (View) comment.getParent();
        }
        comment.findViewById(R.id.comment_content_options_icon).performClick();
        String editOption = context.getString(R.string.action_edit_comment);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editOption) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editOption);

        ContentCommentEditActivity edit = show(ContentCommentEditActivity.class, startedBy(photo));
        ((MentioningEditText) edit.findViewById(R.id.content_comment_edit_edit_text)).setText("Great shot of the walk-out");
        // Submits through the action_submit menu item, and the screen closes once the server has
        // answered.
        menu(edit, R.id.action_submit);
        waitFor(edit::isFinishing);
        assertEquals(1, server.store().count("album_content_comments", k -> Json.is(k, "content_id", 1) && Json.is(k, "text", "Great shot of the walk-out")));
        // The old text is kept once in the history table while the comment row holds the new text.
        assertEquals(1, server.store().count("album_content_comment_history", h -> Json.is(h, "text", "Great shot")));
        waitFor(() -> screenTexts(photo).contains("Great shot of the walk-out "));
    }

    @Test
    public void aPhotosDescriptionIsEdited() {
        signIn();
        AlbumContentDetailActivity photo = openFirstMatchDayPhoto();

        photo.findViewById(R.id.album_content_detail_edit_button).performClick();
        Intent editing = startedBy(photo);
        AlbumContentDetailEditActivity edit = show(AlbumContentDetailEditActivity.class, editing);
        EditText description = edit.findViewById(R.id.album_content_detail_edit_description_edit_text);
        assertEquals("The teams walk out.", description.getText().toString());
        description.setText("Kick-off in the sun.");
        // tap sends a real touch through the window to the save item, where performClick would go
        // past whatever lies on top of it.
        tap(edit, edit.findViewById(R.id.menu_album_content_detail_edit_save_item));
        waitFor(edit::isFinishing);

        // The edit screen reports RESULT_OK, and the store holds the new description before the
        // photo screen is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Kick-off in the sun.", Json.str(server.store().get("album_contents", 1), "description"));
        // The edit's result is handed to the photo screen by hand, so that the screen shows the
        // new description.
        shadowOf(photo).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(screenTexts(photo).contains("Kick-off in the sun."));
    }
}
