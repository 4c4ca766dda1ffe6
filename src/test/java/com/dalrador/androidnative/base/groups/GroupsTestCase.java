/*
 * Shared base for the group and community tests, adding fixture accounts and lookups on top of the
 * community content base. It builds a Group from the fixture route's output for a given viewer,
 * reads a member's standing from the store, and finds views by the text they show: a whole list
 * row, or simply whether the text appears at all. A tab readability check compares the selected
 * tab's text colour with the tab bar's fill.
 */
package com.dalrador.androidnative.base.groups;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.CommunityContentTestCase;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.stubs.CoreRoutes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;


import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Group and community screens: a group handed over as the group lists present it, a member's
 * standing in a group, rows found by the text they show, and waiting on screens that load after
 * a delay.
 */
public abstract class GroupsTestCase extends CommunityContentTestCase {

    /**
     * These ids serve both as the viewer passed to group and as the membership id passed to
     * standing.
     */
    protected static final int ADA = 1;
    protected static final int BEN = 2;
    protected static final int CARA = 3;

    /**
     * Each sign-in helper passes one fixture account's credentials; plain signIn is used for the
     * ADA account throughout these tests.
     */
    protected void signInAsBen() {
        signIn("ben@example.com", "dalrador-ben");
    }

    protected void signInAsCara() {
        signIn("cara@example.com", "dalrador-cara");
    }

    /** The group as the server shows it to the viewer, the way a group list hands it on. */
    protected Group group(int id, int viewerId) {
        // The fixture route renders the stored group for the viewer, and its JSON text is parsed
        // with the app's Gson, so the Group includes whatever viewer-specific fields that route
        // adds.
        JsonObject group = CoreRoutes.group(server.store(), server.store().get("groups", id), viewerId);
        return Dalrador.mGson.fromJson(group.toString(), Group.class);
    }

    /** The member's record in the group (status member, invited or requested), or null. */
    protected JsonObject standing(int groupId, int membershipId) {
        // Returns null when the member has no record in the group, which is how the tests detect a
        // declined, cancelled or left membership.
        return CoreRoutes.groupMember(server.store(), groupId, membershipId);
    }

    /** The list row (a direct child of a list under the root) that shows the text. */
    protected static View row(View root, String text) {
        // The assertion message names the missing text, so a failure says which row was expected.
        View view = find(root, text);
        assertNotNull("no row shows " + text, view);
        // Climbs from the view that matched the text until its parent is a RecyclerView. The text
        // must lie inside one: above the view root the parent is no longer a View and the cast
        // throws.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The selected tab's title is drawn in another colour than the tab bar's background. */
    protected static void assertTabsReadable(TabLayout tabs) {
        // Casting the background requires the tab bar to be drawn with a MaterialShapeDrawable.
        // The selected-state colour is looked up with 0 as the fallback.
        assertNotEquals(((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor(), tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
    }

    protected static boolean shows(View root, String text) {
        // True when find locates a view under the root showing the text.
        return find(root, text) != null;
    }
}
