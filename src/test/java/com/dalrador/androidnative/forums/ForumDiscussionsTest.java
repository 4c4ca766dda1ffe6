/*
 * Tests of the forum discussions list and the discussion creation screen, run against the test
 * server's store. Forums are opened by name through openForum. Results are checked both through
 * the texts on the screen and through row counts in server.store(). Forum id 3 is the "Kit and
 * Merch" forum, as the creation and deletion tests use it. The list helper gives the RecyclerView
 * inside the screen's RecyclerLayout, which the paging test uses to read item counts and scroll.
 */
package com.dalrador.androidnative.forums;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.enums.ContentAction;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.forums.activities.ForumDiscussionCreateActivity;
import com.dalrador.androidnative.forums.activities.ForumDiscussionsActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForumDiscussionsTest extends ForumTestCase {

    private static RecyclerView list(ForumDiscussionsActivity forum) {
        return ((RecyclerLayout) forum.findViewById(R.id.forum_discussions_recycler_layout)).getRecyclerView();
    }

    @Test
    public void listsAForumsDiscussionsNewestFirstPageByPage() {
        signIn();
        ForumDiscussionsActivity forum = openForum("Match Day");

        List<String> texts = screenTexts(forum);
        // The forum has 22 discussions, but only the first 20 are loaded at first, as the item
        // count below shows.
        assertTrue(texts.contains("22 discussions"));
        assertTrue(texts.indexOf("Match day thread: Round 22 vs Forest") < texts.indexOf("Match day thread: Round 21 vs Villa"));
        RecyclerView list = list(forum);
        assertEquals(20, list.getAdapter().getItemCount());

        // Scrolling to position 19, the last loaded item, brings in the next page, which holds the
        // remaining 2.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // The oldest discussion is at position 21 and only shows once it has been scrolled into
        // view.
        list.scrollToPosition(21);
        waitFor(() -> screenTexts(forum).contains("Match day thread: Round 1 vs Rovers"));
    }

    @Test
    public void createsADiscussionThatHeadsTheList() {
        signIn();
        ForumDiscussionsActivity forum = openForum("Kit and Merch");

        // The create menu item starts the creation screen, and startedBy reads its Intent.
        menu(forum, R.id.menu_forum_discussions_fragment_create_menu_item);
        ForumDiscussionCreateActivity create = show(ForumDiscussionCreateActivity.class, startedBy(forum));
        ((EditText) create.findViewById(R.id.forum_discussion_create_title)).setText("Away kit colours");
        ((EditText) create.findViewById(R.id.forum_discussion_create_text)).setText("Green or yellow next season?");
        click(create, "Post");

        // The screen finishes only once the post succeeds, so the counts below are taken after the
        // server has written the rows.
        waitFor(create::isFinishing);
        // Stored once in forum 3 with the signed-in member 1 as its author.
        assertEquals(1, server.store().count("discussions", d -> Json.is(d, "title", "Away kit colours") && Json.is(d, "forum_id", 3) && Json.is(d, "author_id", 1)));
        // The body is stored as the discussion's initial reply, not on the discussion row.
        assertEquals(1, server.store().count("forum_replies", r -> Json.is(r, "text", "Green or yellow next season?") && Json.bool(r, "is_initial")));
        waitFor(() -> screenTexts(forum).contains("Away kit colours"));
        // The new discussion sits above the existing "Knitted scarves", heading the list.
        assertTrue(screenTexts(forum).indexOf("Away kit colours") < screenTexts(forum).indexOf("Knitted scarves"));
    }

    @Test
    public void deletingTheForumFromItsHeaderClosesItsScreen() {
        signIn();
        ForumDiscussionsActivity forum = openForum("Kit and Merch");

        // The options view opens a dialog; "Delete forum" then opens a second dialog whose
        // "Confirm" sends the delete.
        tap(forum, forum.findViewById(R.id.forum_view_content_options));
        click(latestDialog(), "Delete forum");
        click(latestDialog(), "Confirm");

        waitFor(forum::isFinishing);
        // The forum row is gone from the server's store.
        assertEquals(0, server.store().count("forums", f -> Json.is(f, "id", 3)));
    }

    @Test
    public void anEmptyTitleIsRefusedWithTheScreensMessage() {
        signIn();
        // Opened directly for forum 3 in CREATE mode, with no list screen behind it.
        ForumDiscussionCreateActivity create = show(ForumDiscussionCreateActivity.class,
                ForumDiscussionCreateActivity.newIntent(context, 3, ContentAction.CREATE));
        ((EditText) create.findViewById(R.id.forum_discussion_create_text)).setText("No title here");
        click(create, "Post");

        // The toast text comes from the screen's own string resource; the screen stays open and
        // nothing is posted.
        assertEquals(context.getString(R.string.forums__forum_discussion_create__title_required_error), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(0, server.store().count("forum_replies", r -> Json.is(r, "text", "No title here")));
    }

    @Test
    public void theFilterSheetShowsOnlyFollowedDiscussions() {
        signIn();
        ForumDiscussionsActivity forum = openForum("General Chat");
        // An unfollowed discussion shows before the filter is applied.
        assertTrue(screenTexts(forum).contains("Away travel to the cup tie"));

        menu(forum, R.id.action_filter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, "Followed discussions");

        // Both checks must hold at once, so the wait ends only after the list has been replaced,
        // not just added to.
        waitFor(() -> screenTexts(forum).contains("Season predictions") && !screenTexts(forum).contains("Away travel to the cup tie"));
    }
}
