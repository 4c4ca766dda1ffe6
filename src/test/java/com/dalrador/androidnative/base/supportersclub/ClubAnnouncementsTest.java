/*
 * These tests drive one seeded club's announcement screens as viewer 1. The list is checked for
 * which announcements appear, the creation form is filled in and saved, and an announcement is
 * opened from the list and deleted through its menu. Each test signs in first. It then checks both
 * the screen and the server's stored broadcasts, so an action counts only if it reaches the store.
 */
package com.dalrador.androidnative.base.supportersclub;

import android.widget.EditText;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementCreationActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementDetailsActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubAnnouncementsListActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A club's announcements: the list, posting one, and deleting one from its page.
 */
public class ClubAnnouncementsTest extends SupportersClubTestCase {

    /**
     * Opens the list for the club as viewer 1. It returns only once a known announcement is on
     * screen, so callers get a loaded list rather than an empty one.
     */
    private SupportersClubAnnouncementsListActivity showList() {
        SupportersClubAnnouncementsListActivity list = show(SupportersClubAnnouncementsListActivity.class,
                SupportersClubAnnouncementsListActivity.newIntent(context, club(LEEDS, 1)));
        waitFor(() -> screenTexts(list).contains("Tickets for the derby"));
        return list;
    }

    /**
     * Unlike showList, this waits for nothing before returning. Both creation tests pass null as
     * the intent's last argument.
     */
    private SupportersClubAnnouncementCreationActivity showCreation() {
        return show(SupportersClubAnnouncementCreationActivity.class,
                SupportersClubAnnouncementCreationActivity.newIntent(context, club(LEEDS, 1), null));
    }

    @Test
    public void theListShowsTheClubsAnnouncements() {
        signIn();
        SupportersClubAnnouncementsListActivity list = showList();
        assertTrue(screenTexts(list).contains("New meeting place"));
        // This seeded announcement must be left out, so a list that shows everything fails here.
        assertFalse(screenTexts(list).contains("Ride cancelled this Saturday"));
    }

    @Test
    public void anAdminPostsAnAnnouncement() {
        signIn();
        SupportersClubAnnouncementCreationActivity create = showCreation();
        ((EditText) create.findViewById(R.id.supporters_club_announcement_creation_title_edit_text)).setText("Coach seats left");
        ((EditText) create.findViewById(R.id.supporters_club_announcement_creation_description_edit_text)).setText("Six seats left for Saturday.");
        // Saving goes through the toolbar menu item, as a tap on it would.
        shadowOf(create).clickMenuItem(R.id.menu_supporters_club_announcement_creation_save_menu_item);

        // A finishing screen marks the save as done, and only then is the store counted.
        waitFor(create::isFinishing);
        // Exactly one broadcast must match this title and this club. A count of zero means the
        // save never reached the server, and two means it was sent twice.
        assertEquals(1, server.store().count("broadcasts", b -> Json.is(b, "title", "Coach seats left") && Json.is(b, "group_id", LEEDS)));
    }

    @Test
    public void anAnnouncementWithoutATitleIsNotPosted() {
        signIn();
        SupportersClubAnnouncementCreationActivity create = showCreation();
        ((EditText) create.findViewById(R.id.supporters_club_announcement_creation_description_edit_text)).setText("No title here.");
        shadowOf(create).clickMenuItem(R.id.menu_supporters_club_announcement_creation_save_menu_item);

        // Only the description is filled, so the title check must show its message and keep the
        // form open.
        waitFor(() -> screenTexts(create).contains("Please enter a title."));
        assertFalse(create.isFinishing());
        // The count is by message because there is no title. Zero proves no broadcast was stored.
        assertEquals(0, server.store().count("broadcasts", b -> Json.is(b, "message", "No title here.")));
    }

    @Test
    public void anAnnouncementIsDeletedFromItsPage() {
        signIn();
        SupportersClubAnnouncementsListActivity list = showList();
        click(list, "New meeting place");
        // The details screen is built from the intent the list started when the row was tapped.
        SupportersClubAnnouncementDetailsActivity details = show(SupportersClubAnnouncementDetailsActivity.class, startedBy(list));
        waitFor(() -> screenTexts(details).contains("We now meet at The Grove Inn before home games."));

        shadowOf(details).clickMenuItem(R.id.menu_supporters_club_announcement_details_more_menu_item);
        // Two dialogs follow in order: the options sheet, then a confirmation whose Delete choice
        // does the removal.
        click(latestDialog(), "Delete announcement");
        click(latestDialog(), "Delete");

        waitFor(details::isFinishing);
        // The stored row is gone, not just the screen closed.
        assertEquals(0, server.store().count("broadcasts", b -> Json.is(b, "title", "New meeting place")));
    }
}
