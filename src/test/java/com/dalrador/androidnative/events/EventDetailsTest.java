/*
 * Tests the event details page. Each test shows the page either from an event built for a given
 * viewer or from an intent some other screen started, such as the events list, a notification or a
 * push. It then acts through the options menu with pick and checks two things: what the stubbed
 * server now holds, through attends, invite and the store, and which menu items show. settle runs
 * after each server change so the page can redraw its menu before menuShows reads it. The
 * attendees and related lists are separate activities, opened from the intents the page starts.
 */
package com.dalrador.androidnative.events;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.base.activities.EventsSearchActivity;
import com.dalrador.androidnative.base.activities.MembershipListActivity;
import com.dalrador.androidnative.base.activities.NotificationsActivity;
import com.dalrador.androidnative.base.activities.StreamsSearchActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.fcm.MyFcmListenerService;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.activities.EventDetailsActivity;
import com.dalrador.androidnative.events.activities.RelatedEventsListActivity;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.stubs.EventRoutes;
import com.dalrador.stubs.Json;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An event's page: what the server holds about it, attending and leaving, answering an invitation
 * that came as a notification, opening it from a reminder or a push, attendees, streams, tagged
 * groups, related events and sharing.
 */
public class EventDetailsTest extends EventsTestCase {

    /**
     * The page starts from the event data that event() builds for that viewer, so what it shows
     * depends on the viewer passed.
     */
    private EventDetailsActivity open(int eventId, int viewerId) {
        return showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(eventId, viewerId)));
    }

    @Test
    public void showsTheEventWithItsStreamsGroupsAndRelatedEvents() {
        signIn();
        EventDetailsActivity a = open(FAN_ZONE, ADA);
        // The related sessions arrive after the main event, so waiting for them means the whole
        // page has loaded.
        waitFor(() -> screenTexts(a).containsAll(List.of("Fan Zone walkabout", "Fan Zone: legends Q&A")));
        assertTrue(screenTexts(a).containsAll(List.of("Derby Day Fan Zone", "Public event",
                "Elland Road, Leeds LS11 0ES, UK", "Music, food and the big screen before the derby.",
                "Weekend Riders", "Photography Club", "Fan Zone main stage", "Fan Zone walkabout",
                "Fan Zone: kids corner", "Fan Zone: legends Q&A")));
        // For a member who does not attend, attend shows and leave is hidden.
        assertTrue(menuShows(a, R.id.menu_event_details_activity_attend_menu_item));
        assertFalse(menuShows(a, R.id.menu_event_details_activity_unattend_menu_item));
    }

    /** Home's drawer -> Events -> the event: attending lists the member and lets them invite. */
    @Test
    public void attendsInvitesAndLeavesAnEventFromTheDrawer() {
        signIn();
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        settle();
        home.findViewById(com.dalrador.androidnative.home.R.id.left_nav_drawer_community_section_events_row).performClick();
        EventsSearchActivity events = show(EventsSearchActivity.class, startedBy(home));
        // The events list fills asynchronously, and the test advances until the event's row is
        // there.
        advanceUntil(() -> screenTexts(events).contains("Derby Day Fan Zone"));
        click(events, "Derby Day Fan Zone");
        EventDetailsActivity a = showDetails(startedBy(events));

        pick(a, R.id.menu_event_details_activity_attend_menu_item);
        waitFor(() -> attends(FAN_ZONE, ADA));
        // The server change lands before the page redraws, so settling comes before the menu is
        // checked.
        settle();
        assertFalse(menuShows(a, R.id.menu_event_details_activity_attend_menu_item));
        // The attendees list is a separate screen, opened through the page's menu each time it is
        // checked.
        assertTrue(attendees(a).contains("Ada Lovelace"));

        // Opened again from the list, the page lets the attendee invite.
        click(events, "Derby Day Fan Zone");
        // A new page instance is shown from the list's new intent, so it loads the attendee state
        // fresh.
        EventDetailsActivity again = showDetails(startedBy(events));
        inviteFrom(again, "Dan Reyes");
        // The invite record for DAN on the server proves the invitation was sent, not just picked.
        waitFor(() -> invite(FAN_ZONE, DAN) != null);
        settle();

        pick(again, R.id.menu_event_details_activity_unattend_menu_item);
        waitFor(() -> !attends(FAN_ZONE, ADA));
        settle();
        assertTrue(menuShows(again, R.id.menu_event_details_activity_attend_menu_item));
        // After leaving, the list screen is opened again, and the member is gone from it.
        assertFalse(attendees(again).contains("Ada Lovelace"));
    }

    /** The event's attendees screen, opened from the page's menu, once it shows them. */
    private List<String> attendees(EventDetailsActivity page) {
        pick(page, R.id.menu_event_details_activity_view_attendees_menu_item);
        MembershipListActivity attendees = show(MembershipListActivity.class, startedBy(page));
        // A known attendee is waited for, so the list has loaded before its texts are returned.
        waitFor(() -> screenTexts(attendees).contains("Ben Okafor"));
        return screenTexts(attendees);
    }

    @Test
    public void aPastEventCannotBeAttended() {
        signIn();
        EventDetailsActivity a = open(SEASON_REVIEW, ADA);
        assertTrue(screenTexts(a).contains("Last Season Review"));
        // The past event shows, but without the attend item.
        assertFalse(menuShows(a, R.id.menu_event_details_activity_attend_menu_item));
    }

    @Test
    public void anInvitationOnlyEventNeedsAnInvitation() {
        signInAsCara();
        EventDetailsActivity a = open(AWARDS_DINNER, CARA);
        assertTrue(screenTexts(a).contains("Season Awards Dinner"));
        // Without an invitation, this viewer is offered neither attending nor accepting.
        assertFalse(menuShows(a, R.id.menu_event_details_activity_attend_menu_item));
        assertFalse(menuShows(a, R.id.menu_event_details_activity_accept_menu_item));
    }

    @Test
    public void theInvitationArrivesAsANotificationAndIsAccepted() {
        signIn();
        NotificationsActivity notifications = show(NotificationsActivity.class, NotificationsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(notifications).contains("Ben Okafor invited you to Season Awards Dinner"));
        // The notification's tap starts the details page for the invited event.
        click(notifications, "Ben Okafor invited you to Season Awards Dinner");
        Intent details = startedBy(notifications);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());

        EventDetailsActivity a = showDetails(details);
        // A visible decline item shows that the page knows of the pending invitation.
        assertTrue(menuShows(a, R.id.menu_event_details_activity_decline_menu_item));
        pick(a, R.id.menu_event_details_activity_accept_menu_item);
        waitFor(() -> attends(AWARDS_DINNER, ADA));
        // Accepting does two things on the server: it makes the member an attendee and sets the
        // invite's status.
        assertEquals("accepted", Json.str(invite(AWARDS_DINNER, ADA), "status"));
        settle();
        assertFalse(menuShows(a, R.id.menu_event_details_activity_accept_menu_item));
        assertTrue(menuShows(a, R.id.menu_event_details_activity_unattend_menu_item));
    }

    @Test
    public void aReminderInTheNotificationsOpensTheEvent() {
        signIn();
        // The reminder's content is the event as the stubbed routes render it for ADA, so the
        // notification carries a full event.
        server.store().create("notifications", Json.obj("membership_id", ADA, "type", "event_reminder", "timestamp", 1910000000,
                "is_read", false, "content_data", EventRoutes.event(server.store(), server.store().get("events", FAN_ZONE), ADA)));
        NotificationsActivity notifications = show(NotificationsActivity.class, NotificationsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(notifications).contains("Derby Day Fan Zone starts soon"));
        click(notifications, "Derby Day Fan Zone starts soon");

        Intent details = startedBy(notifications);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());

        EventDetailsActivity a = showDetails(details);
        assertTrue(screenTexts(a).containsAll(List.of("Derby Day Fan Zone", "Music, food and the big screen before the derby.")));
    }

    @Test
    public void anEventPushOpensTheEvent() throws PendingIntent.CanceledException {
        signIn();
        // The push is handed to the FCM service with a custom payload naming the event by id, and
        // the service posts a system notification.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("fcm").addData("custom",
                "{\"i\":\"p-1\",\"a\":{\"type\":\"event_reminder\",\"id\":\"" + FAN_ZONE + "\",\"community_id\":\"101\",\"title\":\"Derby Day Fan Zone\",\"alert\":\"Starts soon\"}}").build());
        // Sending the first posted notification's content intent and idling the main looper
        // delivers the start of the page.
        shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The start is looked up on the application, since no activity of the test started it.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());

        EventDetailsActivity a = showDetails(details);
        assertTrue(screenTexts(a).containsAll(List.of("Derby Day Fan Zone", "Music, food and the big screen before the derby.")));
    }

    @Test
    public void aDeclinedInvitationLeavesTheEvent() {
        signIn();
        EventDetailsActivity a = open(AWARDS_DINNER, ADA);
        // The invite is declined straight from the page, without accepting first.
        pick(a, R.id.menu_event_details_activity_decline_menu_item);
        waitFor(() -> "declined".equals(Json.str(invite(AWARDS_DINNER, ADA), "status")));
        settle();
        // A declined invitation leaves the member not attending, and the decline item goes away.
        assertFalse(attends(AWARDS_DINNER, ADA));
        assertFalse(menuShows(a, R.id.menu_event_details_activity_decline_menu_item));
    }

    @Test
    public void theAttendeesStreamsAndTaggedGroupsOpenTheirScreens() {
        signIn();
        EventDetailsActivity a = open(FAN_ZONE, ADA);
        pick(a, R.id.menu_event_details_activity_view_attendees_menu_item);
        MembershipListActivity attendees = show(MembershipListActivity.class, startedBy(a));
        waitFor(() -> screenTexts(attendees).containsAll(List.of("Ben Okafor", "Cara Nolan")));

        a.findViewById(R.id.events_details_activity_related_streams_see_all_text).performClick();
        // Each link's started intent is checked right after its click, so every check reads the
        // most recent start.
        assertEquals(StreamsSearchActivity.class.getName(), startedBy(a).getComponent().getClassName());
        click(a, "Weekend Riders");
        assertEquals(GroupDetailActivity.class.getName(), startedBy(a).getComponent().getClassName());
    }

    @Test
    public void aSubEventListsItsParentAndSiblings() {
        signIn();
        EventDetailsActivity a = open(KIDS_CORNER, ADA);
        waitFor(() -> screenTexts(a).contains("Fan Zone: legends Q&A"));
        // A sub-event shows its parent and a sibling.
        assertTrue(screenTexts(a).containsAll(List.of("Derby Day Fan Zone", "Fan Zone: legends Q&A")));

        a.findViewById(R.id.events_details_activity_related_events_see_all_text).performClick();
        RelatedEventsListActivity related = show(RelatedEventsListActivity.class, startedBy(a));
        // The related screen's looper is advanced by 200 ms before the test polls for its rows.
        shadowOf(related.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> screenTexts(related).contains("Fan Zone: legends Q&A"));
        List<String> texts = screenTexts(related);
        assertTrue(texts.indexOf("Derby Day Fan Zone") < texts.indexOf("Fan Zone: legends Q&A"));
        // In the related list the parent precedes the sibling, and the sub-event itself is left
        // out.
        assertFalse(texts.contains("Fan Zone: kids corner"));
    }

    @Test
    public void sharesTheEventToTheFeed() {
        signIn();
        EventDetailsActivity a = open(FAN_ZONE, ADA);
        pick(a, R.id.menu_event_details_activity_share_menu_item);
        click(latestDialog(), "Confirm");
        // Exactly one post is required, so a double submit would fail the test.
        waitFor(() -> server.store().count("posts", p -> Json.is(p, "shared_event_id", FAN_ZONE) && Json.is(p, "author_id", ADA)) == 1);
        settle();
        // The toast comes after the server answers, hence the settle before it is read.
        assertEquals("Event shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEventTheMemberMayNotSeeIsNotShown() {
        signInAsCara();
        // Opening by id, the page fetches the event and, finding it hidden from this viewer, shows
        // a toast and none of its content.
        EventDetailsActivity a = showDetails(EventDetailsActivity.newIntent(context, COMMITTEE_EVENING, -1, false));
        assertEquals("The event could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertFalse(screenTexts(a).contains("Committee Planning Evening"));
    }
}
