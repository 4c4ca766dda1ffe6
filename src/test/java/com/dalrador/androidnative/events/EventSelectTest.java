/*
 * Exercises event selection as a for-result picker. EventSelectActivity lists and searches events
 * and hands a chosen event back as JSON in its result intent. When an event has events of its own,
 * it defers to EventSearchDetailsActivity and passes that screen's result on. picked() is the
 * shared check of what a finished picker returned.
 */
package com.dalrador.androidnative.events;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalrador.androidnative.base.activities.EventsSearchActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.events.activities.EventSearchDetailsActivity;
import com.dalrador.androidnative.events.activities.EventSelectActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking an event: the community's main events and their search, an event's own events to pick
 * among, and the event search that ModuleUtils names under the events package.
 */
@Config(qualifiers = "h2000dp")
public class EventSelectTest extends EventsTestCase {

    /**
     * Valid only after a tap that ends the picker: it requires the activity to be finishing with
     * RESULT_OK, then parses the "data" extra with the app's Gson into an Event and returns its
     * id.
     */
    private static int picked(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return Dalrador.mGson.fromJson(shadowOf(activity).getResultIntent().getStringExtra("data"), Event.class).id;
    }

    private static void search(EventSelectActivity a, String text) {
        ((CustomSearchBar) a.findViewById(R.id.event_select_search_bar)).getEditText().setText(text);
        // Advancing the main looper 200 ms runs any search the text change posted with a delay, so
        // callers can then poll for the results.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void picksAMainEventFoundBySearch() {
        signIn();
        EventSelectActivity a = show(EventSelectActivity.class, EventSelectActivity.newIntent(context));
        waitFor(() -> screenTexts(a).containsAll(List.of("All events", "Derby Day Fan Zone", "Season Awards Dinner")));

        search(a, "zone");
        // Waiting for Season Awards Dinner to vanish confirms the filtered list replaced the full
        // one; "Fan Zone: kids corner" must stay absent, so the search covers only main events,
        // not an event's own events.
        waitFor(() -> screenTexts(a).contains("Search results") && !screenTexts(a).contains("Season Awards Dinner"));
        assertTrue(screenTexts(a).contains("Derby Day Fan Zone"));
        assertFalse(screenTexts(a).contains("Fan Zone: kids corner"));

        search(a, "dinner");
        waitFor(() -> !screenTexts(a).contains("Derby Day Fan Zone"));
        click(a, "Season Awards Dinner");
        assertEquals(AWARDS_DINNER, picked(a));
    }

    @Test
    public void anEventWithItsOwnEventsIsPickedAmongThem() {
        signIn();
        EventSelectActivity a = show(EventSelectActivity.class, EventSelectActivity.newIntent(context));
        waitFor(() -> screenTexts(a).contains("Derby Day Fan Zone"));
        click(a, "Derby Day Fan Zone");
        // Tapping an event with its own events starts the details screen for a result instead of
        // finishing; the recorded request is replayed below.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();

        EventSearchDetailsActivity details = show(EventSearchDetailsActivity.class, forResult.intent);
        waitFor(() -> screenTexts(details).containsAll(List.of("Main event", "Other events of this event",
                "Fan Zone: kids corner", "Fan Zone: legends Q&A")));
        click(details, "Fan Zone: legends Q&A");
        assertEquals(1003, picked(details));

        // The details screen's result intent is delivered to the picker as the system would, and
        // the picker must then finish with the same id, 1003, passing the choice through.
        shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertEquals(1003, picked(a));
    }

    @Test
    public void theEventSearchNamedInTheEventsPackageIsBasesEventSearch() {
        // Resolving the component reads the manifest; targetActivity is set for an activity-alias,
        // so this checks that the name in the events package is an alias of the base
        // EventsSearchActivity.
        Intent intent = new Intent().setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.EVENT_SEARCH_ACTIVITY));
        ResolveInfo found = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(EventsSearchActivity.class.getName(), found.activityInfo.targetActivity);
    }
}
