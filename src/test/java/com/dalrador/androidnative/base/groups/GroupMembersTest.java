/*
 * Opens GroupMembersActivity, and from it the pending invitations screen, for group 201. It checks
 * the tabs, the rows, and the membership rows the stub server stores. Admin tests move the
 * ViewPager to a tab, wait for a name, tap a button inside that name's row and wait for standing
 * to change on the server. The search and failure tests settle first, so that the initial loads
 * are no longer in flight.
 */
package com.dalrador.androidnative.base.groups;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.groups.activities.GroupMembersActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupPendingInvitationsActivity;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's member management, as its admins see it: the members, the requests to join with
 * accept, the community's members to invite, and the pending invitations with cancel. Other
 * members see the members alone.
 */
public class GroupMembersTest extends GroupsTestCase {

    @Test
    public void adminAcceptsRequest() {
        signIn();
        GroupMembersActivity a = show(GroupMembersActivity.class, GroupMembersActivity.newIntent(context, group(201, ADA)));
        // As an admin of 201, Ada sees all three tab titles, and the first tab lists the members.
        assertTrue(screenTexts(a).containsAll(List.of("Members", "Requests", "Invitations")));
        assertTabsReadable(a.findViewById(R.id.group_members_tab_layout));
        waitFor(() -> screenTexts(a).contains("Ben Okafor"));

        ((ViewPager) a.findViewById(R.id.group_members_view_pager)).setCurrentItem(1);
        // Page 1 holds the requests to join, where Cara Nolan is waiting.
        View requests = a.findViewById(R.id.membership_invite_recycler_layout);
        waitFor(() -> texts(requests).contains("Cara Nolan"));
        // click searches only under the row it is given, so the accept button it finds is Cara's.
        // Accepting turns her standing into member.
        click(row(requests, "Cara Nolan"), context.getString(R.string.group_row__accept));
        waitFor(() -> "member".equals(Json.str(standing(201, CARA), "status")));
    }

    @Test
    public void adminInvitesThenCancelsInvitation() {
        signIn();
        GroupMembersActivity a = show(GroupMembersActivity.class, GroupMembersActivity.newIntent(context, group(201, ADA)));
        ((ViewPager) a.findViewById(R.id.group_members_view_pager)).setCurrentItem(2);
        // Page 2 lists community members to invite; inviting Cara stores her standing as invited.
        View invites = a.findViewById(R.id.group_invites_recycler_layout);
        waitFor(() -> texts(invites).contains("Cara Nolan"));
        click(row(invites, "Cara Nolan"), context.getString(R.string.group_row__invite));
        waitFor(() -> "invited".equals(Json.str(standing(201, CARA), "status")));

        click(a, context.getString(R.string.groups__pending_invitations_title));
        // The pending invitations title starts GroupPendingInvitationsActivity. Its intent is
        // opened as a screen that must list Cara, and cancelling in her row deletes her standing.
        Intent pending = startedBy(a);
        GroupPendingInvitationsActivity p = show(GroupPendingInvitationsActivity.class, pending);
        advanceUntil(() -> screenTexts(p).contains("Cara Nolan"));
        click(row(p.getWindow().getDecorView(), "Cara Nolan"), context.getString(R.string.cancel));
        waitFor(() -> standing(201, CARA) == null);
    }

    @Test
    public void membersSeeMembersOnly() {
        signInAsBen();
        GroupMembersActivity a = show(GroupMembersActivity.class, GroupMembersActivity.newIntent(context, group(201, BEN)));
        waitFor(() -> screenTexts(a).contains("Ada Lovelace"));
        // Ben is a plain member of 201: there is no Requests text and the tab layout is GONE.
        assertFalse(screenTexts(a).contains("Requests"));
        assertEquals(View.GONE, a.findViewById(R.id.group_members_tab_layout).getVisibility());
    }

    /** Text typed while the members search is still waiting for its answer is searched next. */
    @Test
    public void typingOnWhileASearchIsAnsweredSearchesTheNewText() {
        signIn();
        GroupMembersActivity a = show(GroupMembersActivity.class, GroupMembersActivity.newIntent(context, group(201, ADA)));
        View members = a.findViewById(R.id.group_directory_recycler_layout);
        waitFor(() -> texts(members).contains("Ben Okafor"));
        // settle so that the only request in flight later is the search for "Ben".
        settle();

        CustomSearchBar bar = a.findViewById(R.id.group_directory_search_bar);
        bar.getEditText().setText("Ben");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the search for "Ben" is sent
        // This text is typed while the "Ben" answer is still pending. Ben Okafor leaves the list
        // only if "Bex" is searched too, since the "Ben" result keeps him.
        bar.getEditText().setText("Bex");
        advanceUntil(() -> !texts(members).contains("Ben Okafor"));
    }

    /** Requests that fail to load once the admin has left the screen close it quietly. */
    @Test
    public void requestsFailingAfterTheScreenIsClosedCloseItQuietly() {
        signIn();
        ActivityController<GroupMembersActivity> screen = Robolectric.buildActivity(GroupMembersActivity.class, GroupMembersActivity.newIntent(context, group(201, ADA))).setup();
        waitFor(() -> screenTexts(screen.get()).contains("Ben Okafor"));
        // settle so that the members load is over and only the requests load below can fail.
        settle();

        synchronized (server.store()) { // the requests' answer waits until the screen is closed
            server.store().delete("groups", 201); // so the requests fail
            ((ViewPager) screen.get().findViewById(R.id.group_members_view_pager)).setCurrentItem(1);
            // Moving to page 1 starts the requests load, and the screen is destroyed while the
            // store is still held.
            screen.pause().stop().destroy();
        }
        // settle runs the looper until the failed answer is handled. The test has no assertion: it
        // passes as long as handling it on the destroyed screen throws nothing.
        settle();
    }
}
