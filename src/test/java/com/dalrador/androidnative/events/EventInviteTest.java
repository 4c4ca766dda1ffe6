/*
 * Drives the event page's invite flow against the stub server: the host picks a member on the
 * invite screen, the test waits for the stored invite and then signs in as the invitee to see the
 * notification. The second test checks that the invite menu item depends on who is viewing the
 * event.
 */
package com.dalrador.androidnative.events;

import com.dalrador.androidnative.base.activities.NotificationsActivity;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.events.activities.EventDetailsActivity;
import com.dalrador.androidnative.events.activities.EventInviteCreateActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Inviting members to an event from its page: who may invite, the invitation sent from the member
 * directory, and the invitee's notification.
 */
public class EventInviteTest extends EventsTestCase {

    @Test
    public void theHostInvitesAMemberWhoIsNotified() {
        signIn();
        EventDetailsActivity page = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(COMMITTEE_EVENING, ADA)));
        EventInviteCreateActivity invite = inviteFrom(page, "Ben Okafor");
        // The invite is written asynchronously, so the store is polled until the COMMITTEE_EVENING
        // and BEN row exists; settle() then lets the row's label change to Invited before it is
        // read.
        waitFor(() -> invite(COMMITTEE_EVENING, BEN) != null);
        settle();
        assertEquals("pending", Json.str(invite(COMMITTEE_EVENING, BEN), "status"));
        assertTrue(screenTexts(invite).stream().anyMatch("Invited"::equalsIgnoreCase));

        // Signing in as BEN means the notification list is fetched for the invitee, so its text
        // shows the invite reached that member and not just the store.
        signInAsBen();
        NotificationsActivity notifications = show(NotificationsActivity.class, NotificationsActivity.newIntent(context, null));
        waitFor(() -> screenTexts(notifications).contains("Ada Lovelace invited you to Committee Planning Evening"));
    }

    @Test
    public void anAttendeeOfAnOpenEventMayInviteOthersMayNot() {
        signInAsBen();
        // The same event is built once per viewer because event() shapes the server's JSON for
        // that membership, and the menu's visibility follows that data.
        EventDetailsActivity attending = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(FAN_ZONE, BEN)));
        assertTrue(menuShows(attending, R.id.menu_event_details_activity_invite_menu_item));

        signIn();
        EventDetailsActivity notAttending = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(FAN_ZONE, ADA)));
        assertFalse(menuShows(notAttending, R.id.menu_event_details_activity_invite_menu_item));
    }
}
