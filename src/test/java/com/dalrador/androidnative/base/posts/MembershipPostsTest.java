/*
 * Checks the screen of one member's posts and the condensed feed entry that groups several posts
 * by one author. The first test opens member 2's posts and checks that only that author's posts
 * show. The second builds a condensed entry from JSON, attaches it to a real activity so that its
 * call to action can start the condensed detail screen, then checks that the detail lists every
 * post in the entry.
 */
package com.dalrador.androidnative.base.posts;

import android.app.Activity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CondensedPostDetailActivity;
import com.dalrador.androidnative.base.activities.MembershipPostsActivity;
import com.dalrador.androidnative.base.views.CondensedPostView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.CondensedPost;

import org.junit.Test;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A member's own posts, and a feed's condensed entry of several posts by one author opened in full.
 */
public class MembershipPostsTest extends PostsTestCase {

    @Test
    public void aMembersPostsAreTheirsAlone() {
        signIn();
        MembershipPostsActivity posts = show(MembershipPostsActivity.class, MembershipPostsActivity.newIntent(context, 2));
        advance(150);
        waitFor(() -> shows(posts, "Notes from the clean-up"));
        assertTrue(shows(posts, "Great turnout at the stadium clean-up today, thanks everyone!"));
        // A post by another author must not appear on this member's screen.
        assertFalse(shows(posts, "Kick-off moved to 3pm on Saturday. See you there."));
    }

    @Test
    public void aCondensedEntryOpensAllItsPosts() {
        signIn();
        Activity host = show(MembershipPostsActivity.class, MembershipPostsActivity.newIntent(context, 2));
        // The entry is parsed from literal JSON with the app's Gson: author 2, with posts 1 and 8
        // in its data array.
        CondensedPost condensed = Dalrador.mGson.fromJson("{\"content_type\":\"condensed\","
                + "\"author\":{\"id\":2,\"display_name\":\"Ben Okafor\",\"first_name\":\"Ben\"},\"data\":["
                + "{\"id\":1,\"content_type\":\"post\",\"author\":{\"id\":2,\"display_name\":\"Ben Okafor\"},\"text\":{\"plain\":\"Great turnout!\"}},"
                + "{\"id\":8,\"content_type\":\"post\",\"author\":{\"id\":2,\"display_name\":\"Ben Okafor\"},\"text\":{\"plain\":\"Notes from the clean-up\"}}]}",
                CondensedPost.class);
        // The view is created on the members-posts activity so that its click starts an activity
        // that startedBy(host) can read.
        CondensedPostView entry = new CondensedPostView(host);
        entry.setData(condensed);
        // Before it is opened, the entry must not show the text of post 8.
        assertFalse(texts(entry).contains("Notes from the clean-up"));

        entry.findViewById(R.id.condensed_post_cta_view).performClick();
        // The detail screen must load and show both posts of the entry.
        CondensedPostDetailActivity detail = show(CondensedPostDetailActivity.class, startedBy(host));
        waitFor(() -> shows(detail, "Notes from the clean-up"));
        assertTrue(shows(detail, "Great turnout!"));
    }
}
