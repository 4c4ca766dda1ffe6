/*
 * Drives the polls screens against the stub server and checks both the screen texts and the
 * poll_votes rows the server stores. Each test signs in, opens a screen with show, taps a choice
 * by its text and waits for the percentage or toast that follows. openPolls waits for the kick-off
 * poll to appear. The votes helper counts stored votes, so a test can tell a vote that reached the
 * server from one the app held back or the server refused.
 */
package com.dalrador.androidnative.base;

import com.dalrador.androidnative.base.activities.MembershipPollsActivity;
import com.dalrador.androidnative.base.activities.PollDetailActivity;
import com.dalrador.androidnative.base.activities.PollsActivity;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.PushNotificationContent;
import com.dalrador.androidnative.core.util.PushUtils;
import com.dalrador.androidnative.core.views.MentioningEditText;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The community polls (More > Polls), a poll's detail screen and voting, and a member's polls.
 */
public class PollsTest extends CommunityContentTestCase {

    /**
     * Question of poll 2, as the push test shows. Its appearance is the sign that a polls list or
     * detail has loaded.
     */
    private static final String KICK_OFF = "BEST KICK-OFF TIME FOR SUNDAY GAMES?";

    private PollsActivity openPolls() {
        PollsActivity polls = show(PollsActivity.class, PollsActivity.newIntent(context, -1, true));
        waitFor(() -> screenTexts(polls).contains(KICK_OFF));
        return polls;
    }

    private int votes(int membershipId, int choiceId) {
        // Counts the poll_votes rows that carry both this membership_id and this choice_id; 0
        // means no such vote was stored.
        return server.store().count("poll_votes", v -> Json.is(v, "membership_id", membershipId) && Json.is(v, "choice_id", choiceId));
    }

    @Test
    public void listsTheCommunityPollsAndVotesInOne() {
        signIn();
        PollsActivity polls = openPolls();
        assertTrue(screenTexts(polls).contains("WHO SHOULD BE PLAYER OF THE SEASON?"));
        // The list shows some seeded polls but not the coach-or-train one.
        assertFalse(screenTexts(polls).contains("COACH OR TRAIN TO THE AWAY GAME?"));

        // Tapping 15:00 stores a vote by membership 1, the signed-in member, for choice 202, and a
        // 50% share then appears.
        click(polls, "15:00");
        waitFor(() -> screenTexts(polls).contains("50%"));
        assertEquals(1, votes(1, 202));
    }

    @Test
    public void aPollWithMoreThanThreeChoicesIsVotedOnInItsDetailScreen() {
        signIn();
        PollsActivity polls = openPolls();
        // CHEN is not shown in the list, only the SEE ALL 4 CHOICES link, which starts the detail
        // screen where CHEN (choice 104) can be voted for.
        assertFalse(screenTexts(polls).contains("CHEN"));

        click(polls, "SEE ALL 4 CHOICES");
        PollDetailActivity detail = show(PollDetailActivity.class, startedBy(polls));
        waitFor(() -> screenTexts(detail).contains("CHEN"));
        click(detail, "CHEN");
        waitFor(() -> screenTexts(detail).contains("33%"));
        assertEquals(1, votes(1, 104));
    }

    @Test
    public void aMemberWhoHasVotedIsToldSoAndNothingIsSent() {
        signIn("ben@example.com", "dalrador-ben");
        PollsActivity polls = openPolls();

        click(polls, "17:30");
        // Ben, membership 2, has already voted, so the tap shows a toast straight away. click
        // idles the looper, so no wait is needed, and no vote for choice 203 is stored.
        assertEquals(context.getString(R.string.poll_alert_already_voted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, votes(2, 203));
    }

    @Test
    public void aVoteTheServerRefusesShowsTheVoteError() {
        signIn();
        PollsActivity polls = openPolls();
        // The vote is stored after the list has loaded, so the screen still offers poll 2's
        // choices while the server already holds a vote by membership 1 in that poll, and the next
        // vote is refused.
        server.store().create("poll_votes", Json.obj("poll_id", 2, "choice_id", 201, "membership_id", 1, "timestamp", 1));

        click(polls, "15:00");
        waitFor(() -> context.getString(R.string.error_poll_vote_create).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, votes(1, 202));
    }

    @Test
    public void aMembersPollsAreTheirPostsWithAPoll() {
        signIn();
        MembershipPollsActivity polls = show(MembershipPollsActivity.class, MembershipPollsActivity.newIntent(context, 2));
        waitFor(() -> screenTexts(polls).contains("Have your say on the away trip."));
        // Member 2's polls show their post with a poll, and no text contains the clean-up post.
        assertFalse(screenTexts(polls).stream().anyMatch(t -> t.contains("Notes from the clean-up")));
    }

    @Test
    public void aPostTheMemberWritesWhileTheirPollsAreOpenStaysOutOfThem() {
        signIn();
        MembershipPollsActivity polls = show(MembershipPollsActivity.class, MembershipPollsActivity.newIntent(context, 1));
        // settle lets the polls list load before the composer opens.
        settle();
        PostModalActivity composer = show(PostModalActivity.class, PostModalActivity.newIntent(context, null, false));
        ((MentioningEditText) composer.findViewById(R.id.post_modal_body_edit_text)).setText("Tickets for the derby are in.");
        // Submits through the composer's submit action. Waiting for the composer to finish is how
        // the test knows the submit was handled.
        menu(composer, R.id.action_submit);
        waitFor(composer::isFinishing);

        // The new post has no poll, so the polls screen, still open, must not pick it up.
        assertFalse(screenTexts(polls).contains("Tickets for the derby are in."));
    }

    @Test
    public void aPollPushOpensThatPoll() {
        signIn();
        // A push of type poll with id 2, parsed with the app's Gson into the push model.
        PushNotificationContent push = Dalrador.mGson.fromJson(
                "{\"i\":\"p-1\",\"a\":{\"type\":\"poll\",\"id\":\"2\",\"title\":\"Polls\",\"alert\":\"New poll\"}}",
                PushNotificationContent.class);

        // PushUtils turns the push into the intent that opens PollDetailActivity for poll 2, whose
        // question and 17:30 choice must show.
        PollDetailActivity detail = show(PollDetailActivity.class, PushUtils.getIntent(context, push));
        waitFor(() -> screenTexts(detail).contains(KICK_OFF));
        assertTrue(screenTexts(detail).contains("17:30"));
    }
}
