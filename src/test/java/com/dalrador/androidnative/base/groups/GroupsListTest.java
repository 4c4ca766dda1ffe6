/*
 * Covers the groups list screen, its filter and its rows, plus a member's groups opened from a
 * profile. The list starts filtered to the viewer's own groups; picking the all filter in a
 * separate selection activity refreshes the same list view in place. Tapping a row starts the
 * group page with the group encoded as JSON, and for a group the viewer belongs to that page's
 * options menu offers posting.
 */
package com.dalrador.androidnative.base.groups;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.GroupsActivity;
import com.dalrador.androidnative.base.activities.MemberGroupsActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.FilterSelectActivity;
import com.dalrador.androidnative.core.models.Group;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The groups screen (my groups, or all groups once that filter is picked), a group row opening the
 * group, and a member's groups from their profile, where one of mine opens with its post button.
 */
public class GroupsListTest extends GroupsTestCase {

    @Test
    public void myGroupsThenAllGroupsThenOneGroup() {
        signIn();
        GroupsActivity a = show(GroupsActivity.class, GroupsActivity.newIntent(context));
        View list = a.findViewById(R.id.group_recycler_layout);
        waitFor(() -> texts(list).containsAll(List.of("Committee", "Photography Club", "Weekend Riders")));
        // The default filter lists only the viewer's own groups, so a group the viewer is not in
        // is absent until all groups is picked.
        assertFalse(texts(list).contains("Youth Coaches"));

        click(a, context.getString(R.string.filter_groups_my_groups));
        // The filter picker is shown from the intent the groups screen started, and the same list
        // view is checked afterwards.
        FilterSelectActivity filters = show(FilterSelectActivity.class, startedBy(a));
        click(filters, context.getString(R.string.filter_groups_all));
        waitFor(() -> texts(list).containsAll(List.of("Youth Coaches", "Season Ticket Holders", "Committee")));

        click(list, "Youth Coaches");
        Intent detail = startedBy(a);
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the group as JSON in the data extra; parsing it with the app's
        // Gson shows that the tapped row's group, id 205, was passed on.
        assertEquals(205, Dalrador.mGson.fromJson(detail.getStringExtra("data"), Group.class).id);
    }

    @Test
    public void membersGroups() {
        signIn();
        MemberGroupsActivity a = show(MemberGroupsActivity.class, MemberGroupsActivity.newIntent(context, BEN));
        waitFor(() -> screenTexts(a).containsAll(List.of("Photography Club", "Season Ticket Holders", "Weekend Riders", "Youth Coaches")));
        // The BEN member's list holds only the groups that member belongs to, so Committee is left
        // out.
        assertFalse(screenTexts(a).contains("Committee"));
    }

    @Test
    public void aGroupFromMyGroupsOffersToPostInIt() {
        signIn();
        MemberGroupsActivity a = show(MemberGroupsActivity.class, MemberGroupsActivity.newIntent(context, ADA));
        waitFor(() -> screenTexts(a).contains("Weekend Riders"));
        click(a, "Weekend Riders");
        GroupDetailActivity detail = show(GroupDetailActivity.class, startedBy(a));
        // The test builds the options menu itself with RoboMenu and onCreatePanelMenu, so the
        // create-post item's visibility can be read for a group the viewer belongs to.
        Menu menu = new RoboMenu(detail);
        detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.menu_group_details_activity_create_post).isVisible());
    }
}
