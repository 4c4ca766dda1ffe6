/*
 * Exercises the post page against the fixture store. Tests open a post, wait for text to appear,
 * then act through the comment field, the like views, the options sheets and their confirmation
 * dialogs. Results are checked as store records (comments, likes, flags, featured hides), toasts,
 * started activities, or broadcasts collected by listen. Several checks depend on fixture counts:
 * post 1 has two likes and comment 1 two likes before the tests run.
 */
package com.dalrador.androidnative.base.posts;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.LikeListActivity;
import com.dalrador.androidnative.base.activities.PostDetailActivity;
import com.dalrador.androidnative.base.activities.PostEditHistoryActivity;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One post with its comments: commenting, liking the post and a comment, who liked it, its edit
 * history, and the post's and comments' options sheets (delete, report, hide a featured post,
 * remove a mention).
 */
public class PostDetailTest extends PostsTestCase {

    /**
     * The body of post 1, passed to openPost to open it and used again in several tests.
     */
    private static final String CLEAN_UP = "Great turnout at the stadium clean-up today, thanks everyone!";

    @Test
    public void aPostShowsItsComments() {
        signIn();
        PostDetailActivity detail = openPost(1, CLEAN_UP);
        waitFor(() -> shows(detail, "Thanks for organising, Ben!"));
        assertTrue(shows(detail, "Same time next month?"));
        assertTrue(shows(detail, "Ben Okafor"));
    }

    @Test
    public void aCommentIsAdded() {
        signIn();
        PostDetailActivity detail = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        MentioningEditText field = detail.findViewById(R.id.post_detail_comment_edit_text);
        field.setText("I'll bring the flags.");
        detail.findViewById(R.id.post_detail_comment_send_icon).performClick();
        // A cleared field marks a completed send; the store must then hold exactly one comment
        // with this post, author 1 and text.
        waitFor(() -> field.getText().isEmpty());
        assertTrue(shows(detail, "I'll bring the flags."));
        assertEquals(1, server.store().count("post_comments", k -> Json.is(k, "post_id", 2)
                && Json.is(k, "author_id", 1) && Json.is(k, "text", "I'll bring the flags.")));
    }

    @Test
    public void laterCommentsLoadAfterReplyingToAnOpenedComment() {
        // Three extra comments on post 1 are added before sign-in, with timestamps rising by one
        // from 1717000141.
        for (int i = 1; i <= 3; i++) {
            server.store().create("post_comments", Json.obj("post_id", 1, "author_id", 2, "text", "Later comment " + i, "timestamp", 1717000140 + i));
        }
        signIn();
        // The post is opened through the five-argument newIntent; after a reply, the load-next
        // button must still page to the later comments.
        PostDetailActivity detail = show(PostDetailActivity.class, PostDetailActivity.newIntent(context, 1, -1, false, 1));
        waitFor(() -> shows(detail, "Thanks for organising, Ben!"));
        MentioningEditText field = detail.findViewById(R.id.post_detail_comment_edit_text);
        field.setText("Count me in.");
        detail.findViewById(R.id.post_detail_comment_send_icon).performClick();
        waitFor(() -> field.getText().isEmpty());

        click(detail, context.getString(R.string.load_next_button__title));
        waitFor(() -> shows(detail, "Later comment 3"));
    }

    @Test
    public void aBlankCommentIsNotSent() {
        signIn();
        PostDetailActivity detail = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        ((MentioningEditText) detail.findViewById(R.id.post_detail_comment_edit_text)).setText("   ");
        detail.findViewById(R.id.post_detail_comment_send_icon).performClick();
        // The time advance gives any send a chance to happen before checking that post 2 still has
        // only its one fixture comment.
        advance(200);
        // The send icon is disabled while the text is blank.
        assertFalse(detail.getCommentSendIconEnabled());
        assertEquals(1, server.store().count("post_comments", k -> Json.is(k, "post_id", 2)));
    }

    @Test
    public void aPostOfAnotherCommunityShowsTheLoadError() {
        signIn();
        // Post 7 cannot be loaded from this community, so only the error toast is awaited.
        show(PostDetailActivity.class, PostDetailActivity.newIntent(context, 7, -1, false));
        waitFor(() -> context.getString(R.string.get_post_detail_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePostAndACommentAreLiked() {
        signIn();
        PostDetailActivity detail = openPost(1, CLEAN_UP);
        waitFor(() -> shows(detail, "Thanks for organising, Ben!"));
        detail.findViewById(R.id.comment_like_view).performClick();
        // Three likes on comment 1 means the fixture's two plus this one.
        waitFor(() -> server.store().count("comment_likes", l -> Json.is(l, "comment_id", 1)) == 3);

        PostDetailActivity other = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        other.findViewById(R.id.post_view_action_bar_like_view).performClick();
        // The post like is recorded against membership 1 for post 2.
        waitFor(() -> server.store().count("post_likes", l -> Json.is(l, "post_id", 2) && Json.is(l, "membership_id", 1)) == 1);
    }

    @Test
    public void theLikeCountOpensWhoLikedThePost() {
        signIn();
        PostDetailActivity detail = openPost(1, CLEAN_UP);
        // The like count is clicked by its plural text for 2, so this needs post 1 to hold exactly
        // two likes.
        click(detail, context.getResources().getQuantityString(R.plurals.post_like_count, 2, 2));
        LikeListActivity likes = show(LikeListActivity.class, startedBy(detail));
        waitFor(() -> shows(likes, "Cara Nolan"));
        assertTrue(shows(likes, "Ada Lovelace"));
        // Only the members who liked the post are listed, so the post's author must not appear.
        assertFalse(shows(likes, "Ben Okafor"));
    }

    @Test
    public void anEditedPostShowsItsHistory() {
        signIn();
        PostDetailActivity detail = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        choose(detail.findViewById(R.id.post_view_compound_content_options), context.getString(R.string.post_view_history_content_option));
        PostEditHistoryActivity history = show(PostEditHistoryActivity.class, startedBy(detail));
        waitFor(() -> shows(history, "Kick-off moved to 2pm on Saturday."));
    }

    @Test
    public void theAuthorDeletesThePost() {
        signIn();
        // The listener is registered before the delete, so the deletion broadcast is caught.
        List<String> deleted = listen("com.dalrador.post.deleted");
        PostDetailActivity detail = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        choose(detail.findViewById(R.id.post_view_compound_content_options), context.getString(R.string.post_content_options_delete));
        confirm();
        waitFor(detail::isFinishing);
        // Deleting the post also removes its comments from the store, and the deletion broadcast
        // is sent once.
        assertEquals(null, server.store().get("posts", 2));
        assertEquals(0, server.store().count("post_comments", k -> Json.is(k, "post_id", 2)));
        assertEquals(1, deleted.size());
    }

    @Test
    public void theAuthorDeletesTheirComment() {
        signIn();
        PostDetailActivity detail = openPost(1, CLEAN_UP);
        waitFor(() -> shows(detail, "Thanks for organising, Ben!"));
        choose(detail.findViewById(R.id.comment_content_options_icon), context.getString(R.string.comment_content_options_delete));
        confirm();
        waitFor(() -> !shows(detail, "Thanks for organising, Ben!"));
        // The store record is checked as well as the screen, since removing the row alone would
        // not prove the delete.
        assertEquals(null, server.store().get("post_comments", 1));
    }

    @Test
    public void aCommentIsReported() {
        signIn();
        PostDetailActivity detail = openPost(2, "Kick-off moved to 3pm on Saturday. See you there.");
        waitFor(() -> shows(detail, "Noted, thanks."));
        choose(detail.findViewById(R.id.comment_content_options_icon), context.getString(R.string.action_report_comment));
        confirm();
        // The flag is stored with content type comments and id 4, the comment shown on post 2.
        waitFor(() -> server.store().count("flags", f -> Json.is(f, "content_type", "comments") && Json.is(f, "content_id", 4)) == 1);
        waitFor(() -> context.getString(R.string.content_options_comment_reported_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherMembersPostIsReported() {
        signIn();
        PostDetailActivity detail = openPost(1, CLEAN_UP);
        choose(detail.findViewById(R.id.post_view_compound_content_options), context.getString(R.string.action_report_post));
        confirm();
        // A post report is stored against the reporting membership 1 as well as the post.
        waitFor(() -> server.store().count("flags", f -> Json.is(f, "content_type", "posts") && Json.is(f, "content_id", 1)
                && Json.is(f, "membership_id", 1)) == 1);
        waitFor(() -> context.getString(R.string.post_reported_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFeaturedPostIsHiddenForTheMember() {
        server.store().update("posts", 1, Json.obj("is_featured", true));
        signIn();
        List<String> hidden = listen("com.dalrador.featured.content.hidden");
        PostDetailActivity detail = openPost(1, CLEAN_UP);
        choose(detail.findViewById(R.id.post_view_compound_content_options), context.getString(R.string.action_hide_post));
        waitFor(() -> hidden.size() == 1);
        // Hiding records a per-member entry and sends the hidden broadcast, while the post itself
        // stays featured in the store.
        assertEquals(1, server.store().count("featured_hides", h -> Json.is(h, "post_id", 1) && Json.is(h, "membership_id", 1)));
        assertTrue(Json.bool(server.store().get("posts", 1), "is_featured"));
    }

    @Test
    public void aMentionedMemberRemovesTheMention() {
        signIn();
        PostDetailActivity detail = openPost(4, "Who is up for the away trip? @[1:Ada Lovelace] are you driving?");
        choose(detail.findViewById(R.id.post_view_compound_content_options), context.getString(R.string.remove_mention_option));
        confirm();
        // Removing the mention strips the @[id:name] token and leaves the member's plain name in
        // the text.
        waitFor(() -> !Json.str(server.store().get("posts", 4), "text").contains("@["));
        assertEquals("Who is up for the away trip? Ada Lovelace are you driving?", Json.str(server.store().get("posts", 4), "text"));
    }
}
