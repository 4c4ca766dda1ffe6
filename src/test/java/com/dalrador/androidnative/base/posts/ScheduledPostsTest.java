/*
 * Tests the member's scheduled posts list. Each test opens ScheduledPostsActivity and waits for
 * the first seeded scheduled post to show. It then checks which posts are listed, cancels the
 * first one through its options sheet and a confirmation, or publishes it now through the
 * composer's schedule dialog. Outcomes are read back from the fake server store.
 */
package com.dalrador.androidnative.base.posts;

import android.app.AlertDialog;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's scheduled posts from More: the list, cancelling one and publishing one now.
 */
public class ScheduledPostsTest extends PostsTestCase {

    private ScheduledPostsActivity openScheduledPosts() {
        ScheduledPostsActivity list = show(ScheduledPostsActivity.class, ScheduledPostsActivity.newIntent(context));
        // Waiting for the first entry's text ensures the list has loaded before any view in it is
        // looked up.
        waitFor(() -> shows(list, "Reminder: membership renewals close Friday."));
        return list;
    }

    @Test
    public void theListShowsTheMembersOwnScheduledPosts() {
        signIn();
        ScheduledPostsActivity list = openScheduledPosts();
        assertTrue(shows(list, "Match day playlist is up!"));
        // Each entry shows its scheduled time, formatted with its time zone. Another member's
        // scheduled post is not listed.
        assertTrue(shows(list, context.getString(R.string.scheduled_post_view_scheduled_for, "May 1, 2030 9:00 AM (Europe/London)")));
        assertFalse(shows(list, "Ben's own scheduled post."));
    }

    @Test
    public void aScheduledPostIsCancelled() {
        signIn();
        ScheduledPostsActivity list = openScheduledPosts();
        // findViewById returns the first options icon in the hierarchy, which is the entry for
        // scheduled post 1.
        choose(list.findViewById(R.id.scheduled_post_content_options_icon), context.getString(R.string.action_cancel_post));
        confirm();
        waitFor(() -> !shows(list, "Reminder: membership renewals close Friday."));
        // Cancelling deletes row 1 from scheduled_posts, and the other scheduled post stays in the
        // list.
        assertEquals(null, server.store().get("scheduled_posts", 1));
        assertTrue(shows(list, "Match day playlist is up!"));
    }

    @Test
    public void aScheduledPostIsPublishedNow() {
        signIn();
        ScheduledPostsActivity list = openScheduledPosts();
        choose(list.findViewById(R.id.scheduled_post_content_options_icon), context.getString(R.string.action_edit_post));
        PostModalActivity composer = show(PostModalActivity.class, startedBy(list));
        composer.findViewById(R.id.post_modal_schedule_view).performClick();
        // Item 0 of the schedule dialog means post now, so submitting publishes instead of
        // rescheduling.
        shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);

        // The scheduled row is kept with is_posted true, and a posts row with the same text by
        // member 1 appears. The entry then leaves the list.
        assertTrue(Json.bool(server.store().get("scheduled_posts", 1), "is_posted"));
        assertEquals(1, server.store().count("posts", p -> Json.is(p, "text", "Reminder: membership renewals close Friday.")
                && Json.is(p, "author_id", 1)));
        waitFor(() -> !shows(list, "Reminder: membership renewals close Friday."));
    }
}
