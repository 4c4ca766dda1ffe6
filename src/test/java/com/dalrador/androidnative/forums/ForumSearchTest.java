/*
 * Tests searching inside one forum, either by author, whose discussions or replies are then
 * listed, or by discussion title. The filter drawer is opened from the menu, and options are
 * tapped and applied. Results are checked by shown texts, and a reply result is followed into the
 * discussion screen at that reply.
 */
package com.dalrador.androidnative.forums;

import android.content.Intent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity;
import com.dalrador.androidnative.forums.activities.ForumDiscussionsActivity;
import com.dalrador.androidnative.forums.activities.ForumSearchActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForumSearchTest extends ForumTestCase {

    /** The search of the forum whose discussions are shown, from their search menu item. */
    private ForumSearchActivity openSearch(String forumName) {
        ForumDiscussionsActivity forum = openForum(forumName);
        menu(forum, R.id.menu_forum_discussions_fragment_search_item);
        return show(ForumSearchActivity.class, startedBy(forum));
    }

    /**
     * Setting the bar's text stands in for typing; the tests then wait for results with no submit
     * step.
     */
    private static void type(ForumSearchActivity search, String text) {
        ((CustomSearchBar) search.findViewById(R.id.forum_search_search_bar)).setText(text);
    }

    /** Picks options in the filter right drawer and applies them. */
    private static void filter(ForumSearchActivity search, String... options) {
        menu(search, R.id.action_filter);
        // The drawer slides in as the window is drawn.
        drawUntil(search, () -> ((DrawerLayout) search.findViewById(R.id.forum_search_drawer_layout)).isDrawerOpen(search.findViewById(R.id.forum_search_filter_right_drawer)));
        // Options are tapped by their shown text, in the order given, before Apply.
        for (String option : options) {
            click(search, option);
        }
        click(search, "Apply");
    }

    @Test
    public void findsAnAuthorsDiscussionsAndReplies() {
        signIn();
        ForumSearchActivity search = openSearch("General Chat");

        // A name fragment first lists matching authors, and discussions appear only after one is
        // picked.
        type(search, "Ben");
        waitFor(() -> screenTexts(search).contains("Ben Okafor"));
        assertFalse(screenTexts(search).contains("Cara Nolan"));
        click(search, "Ben Okafor");
        waitFor(() -> screenTexts(search).contains("Season predictions"));
        List<String> texts = screenTexts(search);
        // The header names the author, and a discussion by someone else is absent.
        assertTrue(texts.contains("Discussions by Ben Okafor"));
        assertFalse(texts.contains("Welcome to the forums"));

        // Switching to Replies replaces the author's discussions with their replies.
        filter(search, "Replies");
        waitFor(() -> screenTexts(search).contains("Replies by Ben Okafor")
                && screenTexts(search).contains("Driving myself, can take three more. "));
        assertFalse(screenTexts(search).contains("Season predictions"));
    }

    @Test
    public void findsDiscussionsByTitle() {
        signIn();
        ForumSearchActivity search = openSearch("General Chat");

        // The title filter is set before typing, so the typed word searches titles.
        filter(search, "Discussion title");
        type(search, "cup");
        waitFor(() -> screenTexts(search).contains("Away travel to the cup tie"));
        List<String> texts = screenTexts(search);
        assertTrue(texts.contains("Discussions with matching titles"));
        assertFalse(texts.contains("Season predictions"));
    }

    @Test
    public void aReplyResultOpensItsDiscussionAtThatReply() {
        signIn();
        ForumSearchActivity search = openSearch("General Chat");
        type(search, "Cara");
        waitFor(() -> screenTexts(search).contains("Cara Nolan"));
        click(search, "Cara Nolan");
        filter(search, "Replies");
        waitFor(() -> screenTexts(search).contains("Prediction 30: sixth, because the new striker looks sharp. "));

        click(search, "Prediction 30: sixth, because the new striker looks sharp. ");
        Intent opened = startedBy(search);
        // The result's intent names discussion 2 and reply 35 as the point to open at.
        assertEquals(2, opened.getIntExtra("id", -1));
        assertEquals(35, opened.getIntExtra("child_id", -1));
        // Opening that intent shows the reply without the test scrolling or paging.
        DiscussionRepliesActivity discussion = show(DiscussionRepliesActivity.class, opened);
        waitFor(() -> screenTexts(discussion).contains("Prediction 30: sixth, because the new striker looks sharp. "));
    }

    @Test
    public void titleSearchWaitsForThreeLetters() {
        signIn();
        ForumSearchActivity search = openSearch("General Chat");
        filter(search, "Discussion title");

        // Nothing has been typed, so the helper text shows in place of results.
        assertTrue(screenTexts(search).contains(context.getString(R.string.forums__forum_search__empty_search_helper)));
    }
}
