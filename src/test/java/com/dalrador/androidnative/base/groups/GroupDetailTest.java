/*
 * Opens GroupDetailActivity for seeded groups as different members and checks both its texts and
 * the membership rows the stub server stores. Most tests tap a button by its string resource and
 * wait until standing for that group and member changes in the store. They then settle, so that
 * every answer and the toast it brings have been handled before the toast and header are read.
 * Actions behind the options icon go through two dialogs, a bottom sheet and then a confirmation
 * or report sheet, each read with latestDialog. One test turns the screen to landscape to check
 * that the feed comes back in the recreated activity.
 */
package com.dalrador.androidnative.base.groups;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.base.modules.groups.activities.GroupMembersActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.PushNotificationContent;
import com.dalrador.androidnative.core.util.PushUtils;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A group's page: its header, feed, members and more tabs, and the membership actions: join a
 * public group, ask to join a private one, answer an invitation, leave, report it with a reason;
 * opened by id from a push.
 */
public class GroupDetailTest extends GroupsTestCase {

    /**
     * The viewer id passed matches the member who signed in, for example open(204, CARA) after
     * signInAsCara.
     */
    private GroupDetailActivity open(int groupId, int viewerId) {
        return show(GroupDetailActivity.class, GroupDetailActivity.newIntent(context, group(groupId, viewerId)));
    }

    @Test
    public void headerFeedMembersAndMore() {
        signIn();
        GroupDetailActivity a = open(201, ADA);
        // Ada owns group 201. Its name, her Owner role and the count of 2 members are checked with
        // no wait.
        assertTrue(screenTexts(a).containsAll(List.of("Weekend Riders", "Owner", "2 members")));
        assertTabsReadable(a.findViewById(R.id.group_detail_tab_layout));
        // The feed post is matched with contains, because its text may sit inside a longer
        // TextView.
        waitFor(() -> screenTexts(a).stream().anyMatch(t -> t.contains("Saturday ride leaves the north gate at 9.")));

        ViewPager pager = a.findViewById(R.id.group_detail_view_pager);
        // Page 1 is the members tab, where Ben Okafor appears. Page 2 is the more tab, whose
        // members row starts GroupMembersActivity.
        pager.setCurrentItem(1);
        waitFor(() -> screenTexts(a).contains("Ben Okafor"));

        pager.setCurrentItem(2);
        a.findViewById(R.id.group_detail_more_fragment_members_row).performClick();
        assertEquals(GroupMembersActivity.class.getName(), startedBy(a).getComponent().getClassName());
    }

    @Test
    public void theFeedStillShowsOnceTheScreenTurns() {
        signIn();
        ActivityController<GroupDetailActivity> screen = Robolectric.buildActivity(GroupDetailActivity.class, GroupDetailActivity.newIntent(context, group(201, ADA))).setup();
        waitFor(() -> screenTexts(screen.get()).stream().anyMatch(t -> t.contains("Saturday ride leaves the north gate at 9.")));

        // The landscape qualifier plus a copy of the current configuration lets Robolectric
        // recreate the activity unless it handles the change itself, so screen.get() afterwards is
        // read again.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new Configuration(screen.get().getResources().getConfiguration())).visible();
        GroupDetailActivity a = screen.get();
        // advanceUntil, not waitFor, so that posts delayed on the looper clock after recreation
        // run too.
        advanceUntil(() -> screenTexts(a).stream().anyMatch(t -> t.contains("Saturday ride leaves the north gate at 9.")));
        screen.pause().stop().destroy();
    }

    @Test
    public void joinsPublicGroup() {
        signInAsCara();
        // Group 204 is public: Cara's join tap stores her standing straight as member, with no
        // request step.
        GroupDetailActivity a = open(204, CARA);
        click(a, context.getString(R.string.groups__group__join_group_button_title));
        waitFor(() -> standing(204, CARA) != null);
        assertEquals("member", Json.str(standing(204, CARA), "status"));
        // settle lets every answer that follows the join be handled before the toast and the
        // member count, now 3, are read.
        settle();
        assertEquals("You joined Photography Club", ShadowToast.getTextOfLatestToast());
        assertTrue(screenTexts(a).containsAll(List.of("Member", "3 members")));
    }

    @Test
    public void asksToJoinPrivateGroup() {
        signIn();
        GroupDetailActivity a = open(205, ADA);
        // Group 205 is private, so the request tap stores a standing with status requested, and
        // the header then shows the pending text.
        click(a, context.getString(R.string.groups__group__request_join_group_button_title));
        waitFor(() -> standing(205, ADA) != null);
        assertEquals("requested", Json.str(standing(205, ADA), "status"));
        settle();
        assertTrue(screenTexts(a).contains(context.getString(R.string.groups__group_detail__request_pending)));
    }

    @Test
    public void refusedRequestIsUndone() {
        signInAsBen();
        // The server refuses Ben's request for group 203. The error toast shows, the request
        // button is back, and no standing is stored.
        GroupDetailActivity a = open(203, BEN);
        String request = context.getString(R.string.groups__group__request_join_group_button_title);
        click(a, request);
        settle();
        assertEquals(context.getString(R.string.error_group_request_membership), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(a.getWindow().getDecorView(), request));
        assertNull(standing(203, BEN));
    }

    @Test
    public void acceptsInvitation() {
        signIn();
        GroupDetailActivity a = open(202, ADA);
        // Ada is invited to group 202; accepting turns her invited standing into member.
        click(a, context.getString(R.string.groups__group_detail__accept_invitation));
        waitFor(() -> "member".equals(Json.str(standing(202, ADA), "status")));
        settle();
        assertEquals("You joined Season Ticket Holders", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupInvitePushOpensTheGroupByItsId() {
        signIn();
        // A group_invite push carrying group_id 202. The intent PushUtils builds from it opens
        // that group, which shows its name and, for Ada, the accept button.
        PushNotificationContent push = Dalrador.mGson.fromJson(
                "{\"i\":\"p-1\",\"a\":{\"type\":\"group_invite\",\"id\":\"202\",\"group_id\":\"202\"}}", PushNotificationContent.class);
        GroupDetailActivity a = show(GroupDetailActivity.class, PushUtils.getIntent(context, push));
        waitFor(() -> screenTexts(a).contains("Season Ticket Holders"));
        assertTrue(shows(a.getWindow().getDecorView(), context.getString(R.string.groups__group_detail__accept_invitation)));
    }

    @Test
    public void declinesInvitationOnceConfirmed() {
        signIn();
        GroupDetailActivity a = open(202, ADA);
        // settle before the tap, so the screen's own loads are over.
        settle();
        click(a, context.getString(R.string.groups__group_detail__decline_invitation));
        // The decline tap only opens a confirmation dialog: the standing stays invited until
        // confirm is tapped, and is deleted after that.
        assertEquals("invited", Json.str(standing(202, ADA), "status"));

        click(latestDialog(), context.getString(R.string.action_confirm));
        waitFor(() -> standing(202, ADA) == null);
        settle();
        assertEquals(context.getString(R.string.snackbar_decline_group_invitation_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavesGroupOnceConfirmed() {
        signIn();
        GroupDetailActivity a = open(204, ADA);
        // The options icon opens a bottom sheet. Its leave entry opens a confirmation dialog, and
        // latestDialog returns each dialog in turn.
        a.findViewById(R.id.group_detail_content_options_icon).performClick();
        click(latestDialog(), context.getString(R.string.bottom_sheet_group_detail_options__leave_group));
        click(latestDialog(), context.getString(R.string.action_confirm));
        waitFor(() -> standing(204, ADA) == null);
        settle();
        assertEquals("You left Photography Club", ShadowToast.getTextOfLatestToast());
        // After leaving, the header offers join again and no longer shows the Member role.
        View header = a.findViewById(R.id.group_detail_header_view);
        assertTrue(shows(header, context.getString(R.string.groups__group__join_group_button_title)));
        assertFalse(texts(header).contains("Member"));
    }

    @Test
    public void reportsGroupWithTheTypedReason() {
        signIn();
        GroupDetailActivity a = open(204, ADA);
        a.findViewById(R.id.group_detail_content_options_icon).performClick();
        click(latestDialog(), context.getString(R.string.bottom_sheet_group_detail_options__report_group));
        // The report sheet is the last dialog shown, and the text typed into its message field is
        // what the server must store.
        Dialog sheet = latestDialog();
        ((EditText) sheet.findViewById(R.id.report_dialog_report_message_edit_text)).setText("Selling tickets above face value");
        click(sheet, context.getString(R.string.action_report));
        // Waits for exactly one flag on content 204, then checks that it carries the typed reason.
        waitFor(() -> server.store().count("flags", f -> Json.is(f, "content_id", 204)) == 1);
        assertEquals(1, server.store().count("flags", f -> Json.is(f, "reason", "Selling tickets above face value")));
    }
}
