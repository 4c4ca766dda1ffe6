/*
 * Drives the forums list as a signed-in member against the stub server. It checks which forums
 * appear, narrows them with the separate filter screen, and follows one forum from its row. Each
 * test signs in and opens the list through the base class before reading the screen's texts. The
 * follow test also reads the server's stored rows afterwards, so the change is confirmed on the
 * backend as well as on screen.
 */
package com.dalrador.androidnative.forums;

import android.view.View;

import com.dalrador.androidnative.core.activities.FilterSelectActivity;
import com.dalrador.androidnative.core.enums.FilterSelectTypes;
import com.dalrador.androidnative.core.util.FilterUtils;
import com.dalrador.androidnative.forums.activities.ForumsActivity;
import com.dalrador.androidnative.forums.views.ForumView;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForumsTest extends ForumTestCase {

    @Test
    public void listsTheCommunityForumsAndFiltersThem() {
        signIn();
        ForumsActivity forums = openForums();

        List<String> texts = screenTexts(forums);
        assertTrue(texts.contains("Match Day"));
        assertTrue(texts.contains("Kit and Merch"));
        assertTrue(texts.contains("22 discussions"));
        // The message gives the reason for the check: this forum belongs to another community, so
        // finding it here means the list was not limited to the member's community.
        assertFalse("another community's forum", texts.contains("Welcome"));

        FilterSelectActivity filters = show(FilterSelectActivity.class,
                FilterSelectActivity.newIntent(context, FilterUtils.getAllForumsFilter(context), FilterSelectTypes.FORUMS));
        // The filter screen is its own activity, but picking Following must change the forums list
        // that is already open, so the wait below polls that list and not the filter screen.
        click(filters, "Following");
        idleFor(100);
        waitFor(() -> screenTexts(forums).contains("General Chat") && !screenTexts(forums).contains("Match Day"));
    }

    @Test
    public void followsAForumFromTheList() {
        signIn();
        ForumsActivity forums = openForums();

        View matchDay = find(forums.getWindow().getDecorView(), "Match Day");
        // The found view is the title text nested inside the row. Climbing parents until the
        // ForumView is reached gives the row, so the follow icon clicked is this forum's and not
        // another row's.
        while (!(matchDay instanceof ForumView)) {
            matchDay = (View) matchDay.getParent();
        }
        matchDay.findViewById(R.id.forum_view_follow_icon).performClick();

        String followed = context.getString(R.string.forums__forum__following_forum_success_message__mobile);
        waitFor(() -> followed.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one follower row keyed by forum 2 and membership 1 shows the click reached the
        // server once, with no duplicate row.
        assertEquals(1, server.store().count("forum_followers", f -> Json.is(f, "forum_id", 2) && Json.is(f, "membership_id", 1)));
    }
}
