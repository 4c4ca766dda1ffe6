package com.dalrador.androidnative.events;

import android.view.View;
import android.view.ViewParent;

import com.dalrador.androidnative.base.activities.NotificationsActivity;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.events.activities.EventDetailsActivity;
import com.dalrador.androidnative.events.activities.EventInviteCreateActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting members to an event from its page: who may invite, the invitation sent from the member
 * directory, and the invitee's notification.
 */
public class EventInviteTest extends EventsTestCase {

    @Test
    public void theHostInvitesAMemberWhoIsNotified() {
        signIn();
        EventDetailsActivity page = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(COMMITTEE_EVENING, ADA)));
        pick(page, R.id.menu_event_details_activity_invite_menu_item);
        EventInviteCreateActivity invite = show(EventInviteCreateActivity.class, startedBy(page));
        shadowOf(invite.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> screenTexts(invite).contains("Ben Okafor"));

        ViewParent row = find(invite.getWindow().getDecorView(), "Ben Okafor").getParent();
        while (!(row instanceof DirectoryRowView)) {
            row = row.getParent();
        }
        ((View) row).findViewById(com.dalrador.androidnative.core.R.id.directory_row_event_invite_button).performClick();
        waitFor(() -> invite(COMMITTEE_EVENING, BEN) != null);
        settle();
        assertEquals("pending", Json.str(invite(COMMITTEE_EVENING, BEN), "status"));
        assertTrue(screenTexts(invite).stream().anyMatch("Invited"::equalsIgnoreCase));

        signInAsBen();
        NotificationsActivity notifications = show(NotificationsActivity.class, NotificationsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(notifications).contains("Ada Lovelace invited you to Committee Planning Evening"));
    }

    @Test
    public void anAttendeeOfAnOpenEventMayInviteOthersMayNot() {
        signInAsBen();
        EventDetailsActivity attending = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(FAN_ZONE, BEN)));
        assertTrue(menuShows(attending, R.id.menu_event_details_activity_invite_menu_item));

        signIn();
        EventDetailsActivity notAttending = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(FAN_ZONE, ADA)));
        assertFalse(menuShows(notAttending, R.id.menu_event_details_activity_invite_menu_item));
    }
}
