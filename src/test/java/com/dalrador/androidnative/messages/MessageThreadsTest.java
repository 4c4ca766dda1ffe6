/*
 * Covers the threads list, both as its own screen and as the second page of Home's Inbox, together
 * with its unread state, a thread's participants, deleting a thread, and starting a thread from
 * the list's menu or from a member's profile. Tests read what a row hands on by decoding the
 * MessageThread JSON that the started intent carries under "data" with Dalrador.mGson. They then
 * confirm the changes through the stub server's threads, members and messages.
 */
package com.dalrador.androidnative.messages;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.MessageThread;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.androidnative.messages.activities.MessageThreadCreateActivity;
import com.dalrador.androidnative.messages.activities.MessageThreadDetailsActivity;
import com.dalrador.androidnative.messages.activities.MessageThreadParticipantsActivity;
import com.dalrador.androidnative.messages.activities.MessageThreadsActivity;
import com.dalrador.androidnative.messages.views.MessageThreadView;
import com.dalrador.stubs.CoreRoutes;
import com.dalrador.stubs.Json;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The threads list (its own screen and Home's Inbox tab) with its unread state, a thread's
 * participants, and starting a thread from the list's menu or from a member's profile.
 */
public class MessageThreadsTest extends MessagesTestCase {

    /**
     * Previews that tell Ben's one-to-one thread from the group thread.
     */
    private static final String BENS_LAST = "See you at the ground at two?";
    private static final String GROUPS_LAST = "Minibus leaves at 9 from the club car park.";

    /** The thread a row hands to the thread screen when tapped. */
    private static MessageThread tapped(MessageThreadsActivity threads, String preview) {
        click(threads, preview);
        return Dalrador.mGson.fromJson(startedBy(threads).getStringExtra("data"), MessageThread.class);
    }

    /**
     * The preview search finds a text view; its parents are climbed up to the MessageThreadView
     * row that owns the options button.
     */
    private static View row(MessageThreadsActivity threads, String preview) {
        View view = find(threads.getWindow().getDecorView(), preview);
        while (!(view instanceof MessageThreadView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void listsTheMembersThreadsLatestFirstWithTheirUnreadState() {
        signIn();
        MessageThreadsActivity threads = openThreads();

        List<String> texts = screenTexts(threads);
        // A one-to-one thread is titled with the other member's name, a group thread with its
        // members' names joined by ", ".
        assertTrue(texts.contains("Ben Okafor"));
        assertTrue(texts.contains("Ben Okafor, Cara Nolan"));
        // A smaller index means higher in the list, so Ben's thread, with the later message, comes
        // first.
        assertTrue(texts.indexOf(BENS_LAST) < texts.indexOf(GROUPS_LAST));
        assertFalse(texts.contains("Sure, send me the details."));
        // The first tap shows Ben's thread as unread and the second shows the group thread as
        // read.
        assertTrue(tapped(threads, BENS_LAST).unread);
        assertFalse(tapped(threads, GROUPS_LAST).unread);
    }

    @Test
    public void homesInboxListsTheThreadsAndOpensOne() {
        signIn();
        HomeActivity home = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        ((ViewGroup) home.findViewById(com.dalrador.androidnative.home.R.id.home_bottom_navigation_view)).getChildAt(3).performClick();
        ViewPager inbox = home.findViewById(com.dalrador.androidnative.home.R.id.inbox_view_pager);
        // The Inbox pager has two pages, and page 1 holds the threads.
        waitAdvancing(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() == 2);
        inbox.setCurrentItem(1);
        waitAdvancing(() -> screenTexts(home).containsAll(List.of(BENS_LAST, GROUPS_LAST)));

        click(home, BENS_LAST);
        Intent thread = startedBy(home);
        assertEquals(MessageThreadDetailsActivity.class.getName(), thread.getComponent().getClassName());
        // The Inbox passes the thread's unread state on to the thread screen, as the threads
        // screen does.
        assertTrue(Dalrador.mGson.fromJson(thread.getStringExtra("data"), MessageThread.class).unread);
    }

    @Test
    public void readingAThreadMarksItRead() {
        signIn();
        openThread(openThreads(), BENS_LAST);

        JsonObject adas = server.store().first("message_thread_members", m -> Json.is(m, "thread_id", 1) && Json.is(m, "membership_id", 1));
        JsonObject last = server.store().first("direct_messages", m -> Json.is(m, "text", BENS_LAST));
        // Opening the thread sets the member's last_read to the timestamp of its latest message,
        // so a freshly loaded list shows it as read.
        assertEquals(last.get("timestamp").getAsLong(), adas.get("last_read").getAsLong());
        assertFalse(tapped(openThreads(), BENS_LAST).unread);
    }

    @Test
    public void aThreadsOptionsShowItsParticipantsWhoseProfilesOpen() {
        signIn();
        MessageThreadsActivity threads = openThreads();
        row(threads, GROUPS_LAST).findViewById(R.id.message_thread_more_content_options).performClick();
        click(latestDialog(), context.getString(R.string.action_view_participants));

        MessageThreadParticipantsActivity participants = show(MessageThreadParticipantsActivity.class, startedBy(threads));
        List<String> texts = screenTexts(participants);
        assertTrue(texts.contains("Ben Okafor"));
        assertTrue(texts.contains("Cara Nolan"));
        // The signed-in member, membership 1, is left out of the participants shown.
        assertFalse(texts.contains("Ada Lovelace"));

        click(participants, "Cara Nolan");
        // Tapping a participant opens that member's profile with membership 3's data.
        assertEquals(3, Dalrador.mGson.fromJson(startedBy(participants).getStringExtra("data"), Membership.class).id);
    }

    @Test
    public void deletingAThreadTakesItOffTheMembersList() {
        signIn();
        MessageThreadsActivity threads = openThreads();
        row(threads, GROUPS_LAST).findViewById(R.id.message_thread_more_content_options).performClick();
        click(latestDialog(), context.getString(R.string.messages__message_thread_details__delete_message_action));

        waitFor(() -> !screenTexts(threads).contains(GROUPS_LAST));
        assertEquals(context.getString(R.string.messages__message_thread_list__thread_deleted_success_title), ShadowToast.getTextOfLatestToast());
        // Deleting only sets the member's cleared time on their membership row, so the thread
        // stays in the store while a new list leaves it out.
        assertTrue(server.store().first("message_thread_members", m -> Json.is(m, "thread_id", 2)
                && Json.is(m, "membership_id", 1)).get("cleared").getAsLong() > 0);
        assertFalse(screenTexts(openThreads()).contains(GROUPS_LAST));
    }

    @Test
    public void startsAThreadWithAPickedMemberThatHeadsTheList() {
        signIn();
        MessageThreadsActivity threads = openThreads();
        shadowOf(threads).clickMenuItem(R.id.menu_message_thread_fragment_create_menu_item);
        MessageThreadCreateActivity create = show(MessageThreadCreateActivity.class, startedBy(threads));

        ((EditText) create.findViewById(R.id.message_thread_create_recipients_edit_text)).setText("car");
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && find(popup.getContentView(), "Cara Nolan") != null;
        });
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Cara Nolan");
        assertTrue(screenTexts(create).contains("Cara Nolan"));
        ((EditText) create.findViewById(R.id.message_thread_create_message_edit_text)).setText("Can I borrow your flag?");
        click(create, "Send");

        waitFor(create::isFinishing);
        MessageThread started = Dalrador.mGson.fromJson(startedBy(create).getStringExtra("data"), MessageThread.class);
        // The started thread's participants exclude the sender, so Cara is first.
        assertEquals("Cara Nolan", started.participants[0].displayName);
        int threadId = Integer.parseInt(started.id);
        // The new thread has exactly the two members, 1 and 3, and holds the first message.
        assertEquals(2, server.store().count("message_thread_members", m -> Json.is(m, "thread_id", threadId)
                && (Json.is(m, "membership_id", 1) || Json.is(m, "membership_id", 3))));
        assertEquals(1, server.store().count("direct_messages", m -> Json.is(m, "thread_id", threadId) && Json.is(m, "text", "Can I borrow your flag?")));
        waitFor(() -> screenTexts(threads).contains("Can I borrow your flag?"));
        // The new thread, having the latest message, heads the still-open list above Ben's thread.
        assertTrue(screenTexts(threads).indexOf("Can I borrow your flag?") < screenTexts(threads).indexOf(BENS_LAST));
    }

    @Test
    public void messagingAMemberFromTheirProfileContinuesTheirThread() {
        signIn();
        // Ben's member JSON from membership 2, in the form the stub server returns it, goes in as
        // the "data" extra a profile would pass.
        JsonObject ben = CoreRoutes.member(server.store(), server.store().get("memberships", 2), 1);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("data", ben.toString())
                .setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.MESSAGE_THREAD_CREATE_ACTIVITY));
        MessageThreadCreateActivity create = show(MessageThreadCreateActivity.class, intent);
        assertTrue(screenTexts(create).contains("Ben Okafor"));

        ((EditText) create.findViewById(R.id.message_thread_create_message_edit_text)).setText("Got the tickets.");
        click(create, "Send");

        waitFor(create::isFinishing);
        // Messaging Ben goes into their existing thread "1", and no new thread is stored.
        assertEquals("1", Dalrador.mGson.fromJson(startedBy(create).getStringExtra("data"), MessageThread.class).id);
        assertEquals(3, server.store().all("message_threads").size());
        assertEquals(1, server.store().count("direct_messages", m -> Json.is(m, "thread_id", 1) && Json.is(m, "text", "Got the tickets.")));
    }

    @Test
    public void aThreadNeedsAMemberAndAMessage() {
        signIn();
        JsonObject ben = CoreRoutes.member(server.store(), server.store().get("memberships", 2), 1);
        MessageThreadCreateActivity create = show(MessageThreadCreateActivity.class,
                MessageThreadCreateActivity.newIntent(context).putExtra("data", ben.toString()));

        // With a recipient but no text, Send stops with the message-required toast.
        click(create, "Send");
        assertEquals(context.getString(R.string.messages__message_thread_create__message_required_error), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.message_thread_recipient_remove).performClick();
        assertFalse(screenTexts(create).contains("Ben Okafor"));
        ((EditText) create.findViewById(R.id.message_thread_create_message_edit_text)).setText("Hello?");
        click(create, "Send");
        // With text but no recipient, Send stops with the recipients-required toast.
        assertEquals(context.getString(R.string.messages__message_thread_create__recipients_required_error), ShadowToast.getTextOfLatestToast());

        // After 100 more of idle time the screen is still open and no message was stored, so
        // neither refused Send reached the server.
        idleFor(100);
        assertFalse(create.isFinishing());
        assertEquals(0, server.store().count("direct_messages", m -> Json.is(m, "text", "Hello?")));
    }
}
