/*
 * Opens post 1's detail screen and taps its share icon, which starts ShareContentActivity. The
 * share screen names the original author and shows the community as the destination. Submitting a
 * message creates a post with shared_post_id 1, author 1 and the message as its text. It also
 * sends exactly one post.created broadcast.
 */
package com.dalrador.androidnative.base.posts;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostDetailActivity;
import com.dalrador.androidnative.base.activities.ShareContentActivity;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a post from its share button: the share screen shows the post and where it goes, and
 * the share becomes a new post holding the shared one.
 */
public class ShareContentTest extends PostsTestCase {

    @Test
    public void aPostIsSharedToTheCommunity() {
        signIn();
        List<String> created = listen("com.dalrador.post.created");
        PostDetailActivity detail = openPost(1, "Great turnout at the stadium clean-up today, thanks everyone!");
        detail.findViewById(R.id.post_view_action_bar_share_icon).performClick();
        // startedBy picks up the intent the share icon started.
        ShareContentActivity share = show(ShareContentActivity.class, startedBy(detail));
        assertTrue(shows(share, "Ben Okafor"));
        assertTrue(shows(share, context.getString(R.string.share_content_share_to_view_community)));

        ((MentioningEditText) share.findViewById(R.id.share_content_message_edit_text)).setText("Proud of this lot.");
        menu(share, R.id.action_submit);
        waitFor(share::isFinishing);
        // Exactly one stored post matches the shared id, author and message, and no other matching
        // copy exists.
        assertEquals(1, server.store().count("posts", p -> Json.is(p, "shared_post_id", 1)
                && Json.is(p, "author_id", 1) && Json.is(p, "text", "Proud of this lot.")));
        assertEquals(1, created.size());
    }
}
