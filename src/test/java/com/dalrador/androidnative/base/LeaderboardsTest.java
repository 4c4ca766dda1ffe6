/*
 * Drives the leaderboards screens in a signed-in session. The list of boards is opened, and a
 * board is chosen by its title. The ranking screen that board starts is then checked for its
 * scores, rank labels and order.
 */
package com.dalrador.androidnative.base;

import android.text.format.DateUtils;

import com.dalrador.androidnative.base.activities.LeaderboardDetailActivity;
import com.dalrador.androidnative.base.activities.LeaderboardsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The leaderboards (More > Leaderboards) with each board's leader, and one board's ranking.
 */
public class LeaderboardsTest extends CommunityContentTestCase {

    /**
     * Waits for the title before clicking so the click lands on a loaded row. It then waits on a
     * member known to be ranked, so callers always inspect a filled board.
     */
    private LeaderboardDetailActivity openBoard(String title) {
        LeaderboardsActivity boards = show(LeaderboardsActivity.class, LeaderboardsActivity.newIntent(context));
        waitFor(() -> screenTexts(boards).contains(title));
        click(boards, title);
        LeaderboardDetailActivity board = show(LeaderboardDetailActivity.class, startedBy(boards));
        waitFor(() -> screenTexts(board).contains("Ada Lovelace"));
        return board;
    }

    @Test
    public void theFollowersBoardRanksMembersByFollowers() {
        signIn();
        LeaderboardDetailActivity board = openBoard(context.getString(R.string.leaderboard_title_followers));
        List<String> texts = screenTexts(board);
        // getQuantityString with quantity 2 and argument 2 picks the plural form for two and
        // formats the count into it, giving the followers score text for 2.
        assertTrue(texts.contains(context.getResources().getQuantityString(R.plurals.leaderboard_detail_score_followers, 2, 2)));
        assertTrue(texts.contains("1st"));
        // indexOf gives the order of the collected screen texts, so a smaller index means that
        // member is ranked higher.
        assertTrue(texts.indexOf("Ada Lovelace") < texts.indexOf("Cara Nolan"));
    }

    @Test
    public void theLongestStreamBoardShowsDurations() {
        signIn();
        LeaderboardDetailActivity board = openBoard(context.getString(R.string.leaderboard_title_longest_stream));
        // formatElapsedTime(5400) renders 5400 seconds as 1:30:00, which is then put into the
        // duration score format.
        assertTrue(screenTexts(board).contains(context.getString(R.string.leaderboard_detail_score_streams_duration,
                DateUtils.formatElapsedTime(5400))));
    }
}
