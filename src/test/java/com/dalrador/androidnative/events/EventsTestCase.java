/*
 * Base for the event tests, layered on CommunityContentTestCase's server and sign-in. It fixes the
 * fixture ids and turns server JSON into the Event models that screens receive. It also opens the
 * event page, drives its options menu, and reads attendance and invite rows straight from the
 * store. Helpers that touch a screen idle the main looper so callers see the outcome.
 */
package com.dalrador.androidnative.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import com.dalrador.androidnative.base.CommunityContentTestCase;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.views.DirectoryRowView;
import com.dalrador.androidnative.events.activities.EventDetailsActivity;
import com.dalrador.androidnative.events.activities.EventInviteCreateActivity;
import com.dalrador.stubs.EventRoutes;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Event screens: an event handed over as the lists present it, the event page opened as on a
 * device, its menu, and who attends or is invited on the server.
 */
public abstract class EventsTestCase extends CommunityContentTestCase {

    /**
     * Membership ids used both as viewers when building models and as keys in store queries.
     */
    protected static final int ADA = 1;
    protected static final int BEN = 2;
    protected static final int CARA = 3;
    protected static final int DAN = 302;

    /**
     * Event ids looked up in the store's "events" table by event() and by the row queries below.
     */
    protected static final int FAN_ZONE = 1001;
    protected static final int KIDS_CORNER = 1002;
    protected static final int AWARDS_DINNER = 1004;
    protected static final int COMMITTEE_EVENING = 1005;
    protected static final int SEASON_REVIEW = 1006;

    protected void signInAsBen() {
        signIn("ben@example.com", "dalrador-ben");
    }

    protected void signInAsCara() {
        signIn("cara@example.com", "dalrador-cara");
    }

    /** The event as the server shows it to the viewer, the way an event list hands it on. */
    protected Event event(int id, int viewerId) {
        // EventRoutes.event shapes the stored row for the given viewer, so fields that depend on
        // who is looking are filled as that membership sees them; the JSON is then parsed back
        // with the app's Gson.
        JsonObject event = EventRoutes.event(server.store(), server.store().get("events", id), viewerId);
        return Dalrador.mGson.fromJson(event.toString(), Event.class);
    }

    /** Opens the event page as the lists open it, shown once the details have arrived. */
    protected EventDetailsActivity showDetails(Intent intent) {
        EventDetailsActivity page = show(EventDetailsActivity.class, intent);
        // Calling settle() after show() lets the page's details request finish, so its options
        // menu reflects the loaded event.
        settle();
        return page;
    }

    protected static boolean menuShows(Activity activity, int itemId) {
        // Reads visibility from the menu Robolectric captured; the item id must belong to that
        // screen's menu.
        return shadowOf(activity).getOptionsMenu().findItem(itemId).isVisible();
    }

    /** Picks the item of the screen's options menu, which must be showing. */
    protected static void pick(Activity activity, int itemId) {
        assertTrue("menu item hidden", menuShows(activity, itemId));
        // Calls onOptionsItemSelected directly instead of tapping, then idles the main looper so
        // any dialog or activity it posts is ready for the caller.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the page's invite screen and taps the invite button of the member's directory row. */
    protected EventInviteCreateActivity inviteFrom(EventDetailsActivity page, String member) {
        pick(page, R.id.menu_event_details_activity_invite_menu_item);
        EventInviteCreateActivity invite = show(EventInviteCreateActivity.class, startedBy(page));
        // Advancing 150 ms lets delayed work from the invite screen's start run before polling for
        // the member's name.
        shadowOf(invite.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> screenTexts(invite).contains(member));

        // The name's text view sits somewhere below its directory row, so the walk climbs parents
        // to the DirectoryRowView that owns the invite button; the member's name must be inside
        // such a row.
        ViewParent row = find(invite.getWindow().getDecorView(), member).getParent();
        while (!(row instanceof DirectoryRowView)) {
            row = row.getParent();
        }
        ((View) row).findViewById(com.dalrador.androidnative.core.R.id.directory_row_event_invite_button).performClick();
        return invite;
    }

    protected boolean attends(int eventId, int membershipId) {
        // True when at least one attendee row links the event and the membership.
        return server.store().count("event_attendees", a -> Json.is(a, "event_id", eventId) && Json.is(a, "membership_id", membershipId)) > 0;
    }

    protected JsonObject invite(int eventId, int membershipId) {
        // Returns the first matching invite row; callers poll it against null until the invite is
        // stored.
        return server.store().first("event_invites", i -> Json.is(i, "event_id", eventId) && Json.is(i, "membership_id", membershipId));
    }
}
