/*
 * Opens each events list the way the app reaches it and checks which fixture events each one
 * shows. The routes are the module's explicit intent, the group page's events row and a member's
 * events screen. The last test keeps a member's list open while the event's own page deletes the
 * event. The list must then drop the row without being reopened.
 */
package com.dalrador.androidnative.events;

import android.content.ComponentName;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.events.activities.EventDetailsActivity;
import com.dalrador.androidnative.events.activities.EventsActivity;
import com.dalrador.androidnative.events.activities.MembershipEventsActivity;
import com.dalrador.stubs.CoreRoutes;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The event lists: the community's (the events module's entry), a group's, and a member's, which
 * follows an event deleted on its page.
 */
@Config(qualifiers = "h2000dp")
public class EventsListTest extends EventsTestCase {

    @Test
    public void theCommunitysEventsOpenFromTheEventsModule() {
        signIn();
        // The explicit intent is only meaningful when the events module is loaded for the
        // signed-in community, so this is asserted first.
        assertTrue(ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT));
        Intent intent = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.EVENT_LIST_ACTIVITY));
        EventsActivity a = show(EventsActivity.class, intent);
        waitFor(() -> screenTexts(a).containsAll(List.of("Derby Day Fan Zone", "Season Awards Dinner", "Committee Planning Evening")));
        // "Ride to the Sea" is the event the group's list shows in the next test; the community
        // list must leave it out.
        assertFalse(screenTexts(a).contains("Ride to the Sea"));

        click(a, "Derby Day Fan Zone");
        assertEquals(EventDetailsActivity.class.getName(), startedBy(a).getComponent().getClassName());
    }

    @Test
    public void aGroupsEventsOpenFromTheGroupPage() {
        signIn();
        // The group is built the way event() builds events: the route's JSON for ADA as viewer,
        // parsed by the app's Gson, so the page gets what a list would hand it.
        Group group = Dalrador.mGson.fromJson(CoreRoutes.group(server.store(), server.store().get("groups", 201), ADA).toString(), Group.class);
        GroupDetailActivity groupPage = show(GroupDetailActivity.class, GroupDetailActivity.newIntent(context, group));
        ViewPager pager = groupPage.findViewById(com.dalrador.androidnative.base.R.id.group_detail_view_pager);
        // The events row lives on the pager's page at index 2, which is selected before the row is
        // clicked; the click must start EventsActivity, whose intent startedBy returns below.
        pager.setCurrentItem(2);
        groupPage.findViewById(com.dalrador.androidnative.base.R.id.group_detail_more_fragment_events_row).performClick();

        EventsActivity a = show(EventsActivity.class, startedBy(groupPage));
        waitFor(() -> screenTexts(a).contains("Ride to the Sea"));
        assertFalse(screenTexts(a).contains("Derby Day Fan Zone"));
    }

    @Test
    public void aMembersEventsOpenFromTheirProfile() {
        signIn();
        Intent intent = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.MEMBERSHIP_EVENTS_ACTIVITY));
        // The membership id travels in the "id" extra; for BEN the list shows his events and
        // leaves out COMMITTEE_EVENING.
        intent.putExtra("id", BEN);
        MembershipEventsActivity a = show(MembershipEventsActivity.class, intent);
        waitFor(() -> screenTexts(a).containsAll(List.of("Derby Day Fan Zone", "Season Awards Dinner")));
        assertFalse(screenTexts(a).contains("Committee Planning Evening"));
    }

    @Test
    public void anEventDeletedOnItsPageLeavesTheList() {
        signIn();
        // The list opens first and stays open, so the final check reads its existing views, not a
        // fresh load.
        MembershipEventsActivity list = show(MembershipEventsActivity.class, MembershipEventsActivity.newIntent(context, ADA));
        waitFor(() -> screenTexts(list).contains("Committee Planning Evening"));

        EventDetailsActivity page = showDetails(NavUtils.Events.getEventDetailsActivityIntent(context, event(COMMITTEE_EVENING, ADA)));
        pick(page, R.id.menu_event_details_activity_delete_menu_item);
        // Deletion asks for confirmation; Confirm in the latest dialog sends the request, and the
        // store row disappearing is the signal that it was handled.
        click(latestDialog(), "Confirm");
        waitFor(() -> server.store().get("events", COMMITTEE_EVENING) == null);
        settle();
        assertEquals("Event deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // find() returning null on the still-open list's window shows the list removed the row
        // after the page finished.
        assertNull(find(list.getWindow().getDecorView(), "Committee Planning Evening"));
    }
}
