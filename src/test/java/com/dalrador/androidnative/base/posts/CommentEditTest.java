/*
 * Tests editing a comment, and viewing a comment's earlier versions, both started from a comment's
 * options sheet on the post page. Each test opens post 1, waits for its comments, chooses an
 * option from a comment's options icon and shows the activity it starts. The results are checked
 * in the stored comment and its history records, and on the post page once the editor finishes.
 */
package com.dalrador.androidnative.base.posts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.ContentCommentEditActivity;
import com.dalrador.androidnative.base.activities.ContentCommentHistoryActivity;
import com.dalrador.androidnative.base.activities.PostDetailActivity;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Editing a comment and a comment's earlier versions, both reached from the comment's options.
 */
public class CommentEditTest extends PostsTestCase {

    /**
     * Waits for the first comment to appear, so the options icon looked up afterwards belongs to a
     * loaded comment.
     */
    private PostDetailActivity openCleanUpPost() {
        PostDetailActivity detail = openPost(1, "Great turnout at the stadium clean-up today, thanks everyone!");
        waitFor(() -> shows(detail, "Thanks for organising, Ben!"));
        return detail;
    }

    @Test
    public void theAuthorEditsTheirComment() {
        signIn();
        PostDetailActivity detail = openCleanUpPost();
        // findViewById returns the first matching icon, which is the first comment's.
        choose(detail.findViewById(R.id.comment_content_options_icon), context.getString(R.string.action_edit_comment));
        ContentCommentEditActivity edit = show(ContentCommentEditActivity.class, startedBy(detail));
        MentioningEditText text = edit.findViewById(R.id.content_comment_edit_edit_text);
        // The editor must open filled with the comment's current text.
        assertEquals("Thanks for organising, Ben!", text.getText());
        text.setText("Thanks for organising, Ben and Cara!");
        menu(edit, R.id.action_submit);
        waitFor(edit::isFinishing);

        assertEquals("Thanks for organising, Ben and Cara!", Json.str(server.store().get("post_comments", 1), "text"));
        // Exactly one history record for comment 1 shows the edit stored the earlier version once.
        assertEquals(1, server.store().count("comment_history", h -> Json.is(h, "comment_id", 1)));
        waitFor(() -> shows(detail, "Thanks for organising, Ben and Cara!"));
    }

    @Test
    public void anEditKeepsBothMentionsOfTheSameMember() {
        signIn();
        // The stored text uses @[id:name] mention tokens and displays as @name. Saving without
        // changes must write both tokens back, rather than merging the repeated member into one.
        server.store().update("post_comments", 1, Json.obj("text", "Thanks @[2:Ben Okafor]! Same time next month, @[2:Ben Okafor]?"));
        PostDetailActivity detail = openPost(1, "Great turnout at the stadium clean-up today, thanks everyone!");
        waitFor(() -> shows(detail, "Thanks @Ben Okafor! Same time next month, @Ben Okafor?"));
        choose(detail.findViewById(R.id.comment_content_options_icon), context.getString(R.string.action_edit_comment));
        ContentCommentEditActivity edit = show(ContentCommentEditActivity.class, startedBy(detail));
        menu(edit, R.id.action_submit);
        waitFor(edit::isFinishing);

        assertEquals("Thanks @[2:Ben Okafor]! Same time next month, @[2:Ben Okafor]?", Json.str(server.store().get("post_comments", 1), "text"));
    }

    @Test
    public void anEmptyEditShowsTheMessageAndKeepsTheComment() {
        signIn();
        PostDetailActivity detail = openCleanUpPost();
        choose(detail.findViewById(R.id.comment_content_options_icon), context.getString(R.string.action_edit_comment));
        ContentCommentEditActivity edit = show(ContentCommentEditActivity.class, startedBy(detail));
        ((MentioningEditText) edit.findViewById(R.id.content_comment_edit_edit_text)).setText("");
        menu(edit, R.id.action_submit);

        // An empty edit is rejected on the client: the toast shows, the editor stays open and the
        // stored text is unchanged.
        assertEquals(context.getString(R.string.edit_comment_empty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Thanks for organising, Ben!", Json.str(server.store().get("post_comments", 1), "text"));
    }

    @Test
    public void anEditedCommentShowsItsEarlierVersion() {
        signIn();
        PostDetailActivity detail = openCleanUpPost();
        waitFor(() -> shows(detail, "Same time next month?"));
        // rows: the post, Ada's comment, then Cara's edited one
        RecyclerView list = detail.findViewById(R.id.recycler_layout_recycler_view);
        // Index 2 is the third laid-out child, so this depends on the post and both comments being
        // laid out at once.
        View second = list.getChildAt(2).findViewById(R.id.comment_content_options_icon);
        choose(second, context.getString(R.string.action_view_comment_history));
        ContentCommentHistoryActivity history = show(ContentCommentHistoryActivity.class, startedBy(detail));
        // The history screen must show the text the comment had before it was edited.
        waitFor(() -> shows(history, "Same time next week?"));
    }
}
