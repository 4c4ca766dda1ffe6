/*
 * Opens the event details screen for one seeded event of the LEEDS club and checks the title and
 * address it shows. It then changes the event's title in the server's store and checks that a
 * pull-to-refresh brings the new title onto the screen.
 */
package com.dalrador.androidnative.base.supportersclub;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubEventDetailsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.stubs.Json;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * A club event's page, opened as an upcoming event row opens it, and refreshed from the server.
 */
public class ClubEventsTest extends SupportersClubTestCase {

    @Test
    public void anEventShowsItsDetailsAndRefreshes() throws ReflectiveOperationException {
        signIn();
        // The stored event JSON is parsed with the app's own Gson instance, so the Event handed to
        // the screen is built the way the app builds it.
        Event event = Dalrador.mGson.fromJson(server.store().get("events", 7202).toString(), Event.class);
        SupportersClubEventDetailsActivity details = show(SupportersClubEventDetailsActivity.class,
                SupportersClubEventDetailsActivity.newIntent(context, club(LEEDS, 1), event));
        waitFor(() -> screenTexts(details).contains("Coach to the derby"));
        assertTrue(screenTexts(details).contains("Leeds Station, New Station Street, Leeds"));

        // Only the title changes in the store. The screen can show it only by fetching again,
        // which the pull below triggers.
        server.store().update("events", 7202, Json.obj("title", "Coach to the derby (full)"));
        pullToRefresh(details.findViewById(R.id.supporters_club_event_details_swipe_refresh_layout));
        waitFor(() -> screenTexts(details).contains("Coach to the derby (full)"));
    }
}
