/*
 * Exercises a forum discussion's reply screen end to end against the stub server: opening it from
 * the forum list or at one reply, voting, posting, quoting, deleting, editing, paging and refused
 * input. Each flow is driven by taps and menu items. The screens the app would start are built
 * from the intent the previous screen started. Results are checked both in the server store and in
 * the shown texts. Shown reply texts end with a trailing space that stored texts lack, so the two
 * kinds of check quote the same words differently.
 */
package com.dalrador.androidnative.forums;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity;
import com.dalrador.androidnative.forums.activities.DiscussionReplyCreateActivity;
import com.dalrador.androidnative.forums.activities.ForumDiscussionCreateActivity;
import com.dalrador.androidnative.forums.activities.ForumDiscussionsActivity;
import com.dalrador.androidnative.forums.views.DiscussionReplyView;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscussionRepliesTest extends ForumTestCase {

    /** The discussion tapped in its forum's list, once its replies are shown. */
    private DiscussionRepliesActivity openDiscussion(ForumDiscussionsActivity forum, String title) {
        click(forum, title);
        DiscussionRepliesActivity discussion = show(DiscussionRepliesActivity.class, startedBy(forum));
        // More than eight shown texts is the sign that the replies have arrived on top of what the
        // screen shows before loading.
        waitFor(() -> screenTexts(discussion).size() > 8);
        return discussion;
    }

    /** The reply row showing this text. */
    private static View row(DiscussionRepliesActivity discussion, String text) {
        // Walks up from the text's view to its DiscussionReplyView so row buttons can be found by
        // id; a text outside any reply row makes the walk end in an exception.
        View view = find(discussion.getWindow().getDecorView(), text);
        while (!(view instanceof DiscussionReplyView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void showsTheDiscussionAndItsRepliesAndLikesOne() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Welcome to the forums");

        List<String> texts = screenTexts(discussion);
        assertTrue(texts.contains("Introduce yourself and tell us which match you will never forget. "));
        assertTrue(texts.contains("Ben here, season ticket holder since 2009. "));
        assertTrue(texts.contains("Cara from the away end. The cup final, easily. "));

        View cara = row(discussion, "Cara from the away end. The cup final, easily. ");
        cara.findViewById(R.id.discussion_reply_action_bar_upvote_icon).performClick();
        // Waits until the store holds exactly one upvote by membership 1 on reply 3, the reply
        // that shows this text.
        waitFor(() -> server.store().count("forum_votes", v -> Json.is(v, "reply_id", 3) && Json.is(v, "membership_id", 1) && Json.is(v, "vote_type", "up")) == 1);
        assertEquals("1", ((TextView) cara.findViewById(R.id.discussion_reply_action_bar_upvote_count)).getText().toString());
    }

    @Test
    public void aDownvoteRefusedOnceTheDiscussionClosedPutsBackTheUpvoteItReplaced() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Welcome to the forums");
        View cara = row(discussion, "Cara from the away end. The cup final, easily. ");
        cara.findViewById(R.id.discussion_reply_action_bar_upvote_icon).performClick();
        // The upvote must be stored before the discussion closes, so that only the later downvote
        // meets the refusal.
        waitFor(() -> server.store().count("forum_votes", v -> Json.is(v, "reply_id", 3) && Json.is(v, "membership_id", 1)) == 1);
        settle();

        // Closing the discussion in the store alone makes the server refuse the next vote while
        // the screen still offers it.
        server.store().update("discussions", 1, Json.obj("is_closed", true));
        // On the screen, the downvote replaces the upvote until the server answers.
        cara.findViewById(R.id.discussion_reply_action_bar_downvote_icon).performClick();
        settle();
        assertEquals(discussion.getString(R.string.forums__forum__voting_error), ShadowToast.getTextOfLatestToast());
        // Back to 1 up and 0 down: the refused switch is undone, not left showing as a downvote.
        assertEquals("1", ((TextView) cara.findViewById(R.id.discussion_reply_action_bar_upvote_count)).getText().toString());
        assertEquals("0", ((TextView) cara.findViewById(R.id.discussion_reply_action_bar_downvote_count)).getText().toString());
    }

    @Test
    public void postsAReplyAndShowsItInTheDiscussion() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Away travel to the cup tie");

        // The create item starts the reply screen, which the test builds from that intent as the
        // app would.
        menu(discussion, R.id.menu_discussion_replies_fragment_create_menu_item);
        DiscussionReplyCreateActivity reply = show(DiscussionReplyCreateActivity.class, startedBy(discussion));
        ((EditText) reply.findViewById(R.id.discussion_reply_create_text)).setText("Save me a seat on the coach.");
        click(reply, "Post reply");

        // The reply screen finishes itself once the post succeeds, which is the cue to check the
        // store.
        waitFor(reply::isFinishing);
        // Exactly one reply with that text in discussion 3 by author 1, so a double post would
        // fail here.
        assertEquals(1, server.store().count("forum_replies", r -> Json.is(r, "text", "Save me a seat on the coach.")
                && Json.is(r, "discussion_id", 3) && Json.is(r, "author_id", 1)));
        // Lets the discussion screen's deferred work run before waiting for the new row.
        idleFor(100);
        waitFor(() -> screenTexts(discussion).contains("Save me a seat on the coach. "));
    }

    @Test
    public void quotesAReply() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Welcome to the forums");

        // Quote is tapped inside that reply's row, since every row has its own.
        click(row(discussion, "Ben here, season ticket holder since 2009. "), "Quote");
        DiscussionReplyCreateActivity reply = show(DiscussionReplyCreateActivity.class, startedBy(discussion));
        // The quoted text is shown without the trailing space that the list rows add.
        assertTrue(screenTexts(reply).contains("Ben here, season ticket holder since 2009."));
        ((EditText) reply.findViewById(R.id.discussion_reply_create_text)).setText("Since 2009? Veteran.");
        click(reply, "Post reply");

        // reply_to_id 2 is the quoted reply, the same id the delete test removes for that text.
        waitFor(() -> server.store().count("forum_replies", r -> Json.is(r, "text", "Since 2009? Veteran.") && Json.is(r, "reply_to_id", 2)) == 1);
    }

    @Test
    public void deletesAReplyThroughItsOptions() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Welcome to the forums");

        // The options button shows its dialog on a later main-looper pass, so idleFor(0) runs that
        // pass before the dialog is read.
        row(discussion, "Ben here, season ticket holder since 2009. ").findViewById(R.id.reply_view_content_options).performClick();
        idleFor(0);
        click(ShadowDialog.getLatestDialog(), "Delete reply");
        // The option asks for confirmation, and the positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> !screenTexts(discussion).contains("Ben here, season ticket holder since 2009. "));
        // Reply 2 is gone from the store and the neighbouring reply still shows, so only one row
        // was removed.
        assertEquals(0, server.store().count("forum_replies", r -> Json.integer(r, "id") == 2));
        assertTrue(screenTexts(discussion).contains("Cara from the away end. The cup final, easily. "));
    }

    @Test
    public void editsTheDiscussionThroughItsOptions() {
        signIn();
        ForumDiscussionsActivity forum = openForum("General Chat");
        DiscussionRepliesActivity discussion = openDiscussion(forum, "Away travel to the cup tie");

        // The discussion's own options sit on the initial post row, not on a reply row.
        discussion.findViewById(R.id.initial_discussion_reply_content_options).performClick();
        idleFor(0);
        click(ShadowDialog.getLatestDialog(), "Edit discussion");
        ForumDiscussionCreateActivity edit = show(ForumDiscussionCreateActivity.class, startedBy(discussion));
        EditText title = edit.findViewById(R.id.forum_discussion_create_title);
        assertEquals("Away travel to the cup tie", title.getText().toString());
        title.setText("Away travel to the cup semi-final");
        click(edit, "Post");

        waitFor(edit::isFinishing);
        assertEquals("Away travel to the cup semi-final", Json.str(server.store().get("discussions", 3), "title"));
        // The forum list, still open behind, shows the new title too, so the edit reaches both
        // screens.
        waitFor(() -> screenTexts(forum).contains("Away travel to the cup semi-final"));
    }

    @Test
    public void loadsTheNextPageOfRepliesOnScrolling() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Season predictions");
        RecyclerView list = ((RecyclerLayout) discussion.findViewById(R.id.discussion_replies_recycler_layout)).getRecyclerView();
        // One leading row plus a first page of 25 replies.
        assertEquals(1 + 25, list.getAdapter().getItemCount());

        // Scrolling to the last loaded row asks for the next page, which brings the replies to 30.
        list.scrollToPosition(25);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 30);
        // The last row is scrolled in so its text is bound and shown.
        list.scrollToPosition(30);
        waitFor(() -> screenTexts(discussion).contains("Prediction 30: sixth, because the new striker looks sharp. "));
    }

    /** Opened at one reply, as a search result opens it, the earlier replies load on request. */
    @Test
    public void opensAtAReplyAndLoadsTheEarlierReplies() {
        signIn();
        // id 2 and child_id 33 name the discussion and the reply to open at, the same kind of
        // extras a search result's intent carries.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(context, "com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity"))
                .putExtra("parent_id", 1).putExtra("id", 2).putExtra("child_id", 33);
        DiscussionRepliesActivity discussion = show(DiscussionRepliesActivity.class, intent);
        RecyclerView list = ((RecyclerLayout) discussion.findViewById(R.id.discussion_replies_recycler_layout)).getRecyclerView();
        // One leading row, the row at position 1 that the test taps, and five replies.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1 + 5);

        list.scrollToPosition(1);
        // Lets the scroll lay out so that a holder exists at position 1.
        idleFor(0);
        // Tapping that row loads the earlier replies, growing the list from 7 items to 32.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1 + 30);
        list.scrollToPosition(2);
        // Position 2 now holds the first reply.
        waitFor(() -> screenTexts(discussion).contains("Prediction 1: fourth, because the midfield is settled. "));
    }

    @Test
    public void aClosedDiscussionTakesNoReplies() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Old stadium memories");

        // For a closed discussion, the create item shows a toast and starts nothing.
        menu(discussion, R.id.menu_discussion_replies_fragment_create_menu_item);

        assertEquals(context.getString(R.string.forums__forum_discussion__discussion_closed_replies_disabled_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(discussion).getNextStartedActivity());
    }

    @Test
    public void anEmptyReplyIsRefusedWithTheScreensMessage() {
        signIn();
        // The reply screen is opened directly; 3 is the discussion whose replies are counted
        // below.
        DiscussionReplyCreateActivity reply = show(DiscussionReplyCreateActivity.class, DiscussionReplyCreateActivity.newIntent(context, 1, 3));
        click(reply, "Post reply");

        assertEquals(context.getString(R.string.forums__discussion_reply_create__empty_text_error), ShadowToast.getTextOfLatestToast());
        // Discussion 3 still holds its 3 replies, so nothing was posted.
        assertEquals(3, server.store().count("forum_replies", r -> Json.is(r, "discussion_id", 3)));
    }

    @Test
    public void removesTheMembersMentionFromAReply() {
        signIn();
        DiscussionRepliesActivity discussion = openDiscussion(openForum("General Chat"), "Welcome to the forums");

        // The reply that mentions the member offers Remove mention among its options.
        row(discussion, "@Ada Lovelace thanks for setting this up! ").findViewById(R.id.reply_view_content_options).performClick();
        idleFor(0);
        click(ShadowDialog.getLatestDialog(), "Remove mention");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The stored text loses its leading @ and keeps the rest.
        waitFor(() -> "Ada Lovelace thanks for setting this up!".equals(Json.str(server.store().get("forum_replies", 4), "text")));
        waitFor(() -> screenTexts(discussion).contains("Ada Lovelace thanks for setting this up! "));
    }
}
