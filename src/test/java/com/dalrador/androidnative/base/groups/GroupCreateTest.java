/*
 * Exercises the group creation form end to end. Fields are filled directly, the category is chosen
 * in a separate selection activity whose result is handed back to the form by hand, and the create
 * menu item sends the group to the fixture server. The assertions read the stored group record and
 * the creator's standing, then the toast and the group page that opens. A second case shows that a
 * blank name is stopped on the client, with no request and no navigation.
 */
package com.dalrador.androidnative.base.groups;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.groups.activities.GroupCategorySelectActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupCreateActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a group: name, description, privacy and a category picked from the community's group
 * categories; the creator owns it and its page opens. A group needs a name.
 */
public class GroupCreateTest extends GroupsTestCase {

    @Test
    public void createsPrivateGroupInChosenCategory() {
        signIn();
        GroupCreateActivity a = show(GroupCreateActivity.class, GroupCreateActivity.newIntent(context));
        ((EditText) a.findViewById(R.id.group_create_name_edit_text)).setText("Night Runners");
        ((EditText) a.findViewById(R.id.group_create_description_edit_text)).setText("Laps after dark.");
        ((SwitchCompat) a.findViewById(R.id.group_create_private_switch)).setChecked(true);

        // With no category chosen yet, the form shows the none label, and clicking it is what
        // opens the category picker.
        click(a, context.getString(R.string.group_create__category_none));
        Intent pick = startedBy(a);
        GroupCategorySelectActivity categories = show(GroupCategorySelectActivity.class, pick);
        View list = categories.findViewById(R.id.category_select_recycler_layout);
        waitFor(() -> texts(list).containsAll(List.of("Sport", "Supporters", "Volunteering")));
        // Only the community's group categories are offered, so a category outside that set must
        // not be listed.
        assertFalse(texts(list).contains("Tickets"));
        click(list, "Volunteering");
        // The test feeds the picker's result code and intent back into the form itself, then
        // checks that the chosen name now shows on the form.
        shadowOf(a).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertTrue(screenTexts(a).contains("Volunteering"));

        menu(a, R.id.menu_group_create_activity_create_item);
        // The server assigns the id, so the new group is found in the store by its display name;
        // the first matching record is read again on the next line.
        waitFor(() -> server.store().first("groups", g -> Json.is(g, "display_name", "Night Runners")) != null);
        JsonObject group = server.store().first("groups", g -> Json.is(g, "display_name", "Night Runners"));
        assertEquals("Laps after dark.", Json.str(group, "info"));
        assertFalse(Json.bool(group, "is_public"));
        // After picking Volunteering, the stored category id must be 503, which shows that the
        // chosen category was sent rather than left at none.
        assertEquals(503, Json.integer(group, "category_id"));
        // The creator's standing is looked up with ADA as the membership id, and its role must be
        // owner.
        assertEquals("owner", Json.str(standing(Json.integer(group, "id"), ADA), "role"));

        // Waiting for the form to finish puts the toast and started-activity checks after the
        // create response has been handled.
        waitFor(a::isFinishing);
        assertEquals("Night Runners was created", ShadowToast.getTextOfLatestToast());
        assertEquals(GroupDetailActivity.class.getName(), startedBy(a).getComponent().getClassName());
    }

    @Test
    public void groupWithoutNameIsNotSent() {
        signIn();
        // The group count is taken before the attempt, so the final check proves nothing was
        // added, whatever the fixture already holds.
        int groups = server.store().all("groups").size();
        GroupCreateActivity a = show(GroupCreateActivity.class, GroupCreateActivity.newIntent(context));
        ((EditText) a.findViewById(R.id.group_create_name_edit_text)).setText("   ");

        menu(a, R.id.menu_group_create_activity_create_item);
        settle();
        // A name of only spaces counts as missing: the error appears on the name field itself.
        assertEquals("Please enter a name for the group.",
                ((EditText) a.findViewById(R.id.group_create_name_edit_text)).getError().toString());
        // The store's group count is unchanged and no activity was started, so nothing was sent
        // and the form stayed open.
        assertEquals(groups, server.store().all("groups").size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
