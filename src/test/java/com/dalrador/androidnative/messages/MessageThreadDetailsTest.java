/*
 * Exercises MessageThreadDetailsActivity for a signed-in member against the stub server: loading
 * and paging back through a thread, sending from the comment box, messages that other members send
 * arriving live, the server refusing a send, deleting one's own message, and threads opened from a
 * push. A test reaches the screen either by tapping a thread's preview in the threads list or,
 * through openFromPush, by feeding a payload to MyFcmListenerService and firing the notification's
 * content intent. The stub server's store is then read back to confirm what the screen sent or
 * deleted.
 */
package com.dalrador.androidnative.messages;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fcm.MyFcmListenerService;
import com.dalrador.androidnative.messages.activities.MessageThreadDetailsActivity;
import com.dalrador.androidnative.messages.activities.MessageThreadsActivity;
import com.dalrador.androidnative.messages.views.MessageThreadView;
import com.dalrador.androidnative.messages.views.MessageView;
import com.dalrador.stubs.Json;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A thread's messages: paging back, sending, messages other members send arriving live, and the
 * thread a 'message' push opens.
 */
public class MessageThreadDetailsTest extends MessagesTestCase {

    /**
     * The last message in Ben's thread, thread 1, which is how its row is found in the list.
     */
    private static final String BENS_LAST = "See you at the ground at two?";

    /** What the thread's list of messages shows. */
    private static List<String> messages(MessageThreadDetailsActivity thread) {
        // Only rows the RecyclerView has bound show up here, so paging is checked through these
        // texts.
        return texts(thread.findViewById(R.id.message_thread_details_recycler_view));
    }

    /**
     * Idling the main looper runs the click's main-thread work before returning; the server's
     * reply can still be pending, which is why callers then wait.
     */
    private static void send(MessageThreadDetailsActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.message_thread_details_comment_edit_text)).setText(text);
        thread.findViewById(R.id.message_thread_details_comment_send_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MessageThreadDetailsActivity openFromPush(String threadId) throws Exception {
        // The payload has type "message", the thread id, the current community id and a title, and
        // sits under the "custom" data key of the remote message.
        String push = "{\"i\":\"p-" + threadId + "\",\"a\":{\"type\":\"message\",\"id\":\"" + threadId + "\","
                + "\"community_id\":\"" + Dalrador.getCommunityId() + "\",\"title\":\"Ben Okafor\",\"alert\":\"New message\"}}";
        Robolectric.setupService(MyFcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("custom", push).build());
        // get(0) takes the first notification posted, which is this push's only when none was
        // posted earlier in the test.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Sending the content intent starts the activity, which is then read from the
        // application's shadow.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return show(MessageThreadDetailsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void showsTheThreadsMessagesAndPagesBackToTheFirst() {
        signIn();
        MessageThreadDetailsActivity thread = openThread(openThreads(), BENS_LAST);

        assertEquals("Ben Okafor", thread.getSupportActionBar().getTitle());
        RecyclerView list = thread.findViewById(R.id.message_thread_details_recycler_view);
        // Once the 24 newest messages are in the adapter, scrolling to position 0 asks for older
        // ones; the thread's first message appearing shows that paging reached the start.
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        list.scrollToPosition(0);
        waitFor(() -> messages(thread).contains("Are you going to the away game on Saturday?"));
    }

    @Test
    public void sendsAMessageThatTheThreadShows() throws Exception {
        signIn();
        MessageThreadDetailsActivity thread = openThread(openThreads(), BENS_LAST);
        waitForRealtime(thread);

        // The surrounding spaces are trimmed before sending, so the thread and the store both hold
        // the trimmed text.
        send(thread, "  Two is fine, see you there. ");

        waitFor(() -> messages(thread).contains("Two is fine, see you there."));
        assertEquals(1, server.store().count("direct_messages", m -> Json.is(m, "thread_id", 1)
                && Json.is(m, "author_id", 1) && Json.is(m, "text", "Two is fine, see you there.")));
        // The box is emptied once the send has gone through.
        assertEquals("", ((EditText) thread.findViewById(R.id.message_thread_details_comment_edit_text)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsNotSentButTheNextOneIs() {
        signIn();
        MessageThreadDetailsActivity thread = openThread(openThreads(), BENS_LAST);
        int before = server.store().count("direct_messages", m -> Json.is(m, "thread_id", 1));

        // A message of spaces alone is neither sent nor answered with a toast, and the next
        // message is still sent.
        send(thread, "   ");
        send(thread, "On my way.");

        waitFor(() -> messages(thread).contains("On my way."));
        // Only one message was added, so the blank one never reached the server.
        assertEquals(before + 1, server.store().count("direct_messages", m -> Json.is(m, "thread_id", 1)));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void messagesOtherMembersSendArriveLiveAndUpdateTheList() throws Exception {
        signIn();
        MessageThreadsActivity threads = openThreads();
        MessageThreadDetailsActivity thread = openThread(threads, BENS_LAST);
        waitForRealtime(thread);

        // Cara's message goes to thread "2" and Ben's to thread "1"; only Ben's belongs in the
        // open thread.
        sendAs("cara@example.com", "dalrador-cara", "2", "Minibus is full now.");
        sendAs("ben@example.com", "dalrador-ben", "1", "Running late, save me a seat.");

        waitFor(() -> messages(thread).contains("Running late, save me a seat."));
        assertFalse(messages(thread).contains("Minibus is full now."));
        // The threads list, still open underneath, also takes the new message as the thread's
        // preview.
        waitFor(() -> screenTexts(threads).contains("Running late, save me a seat."));
    }

    @Test
    public void aMessageTheServerRefusesShowsTheScreensError() {
        signIn();
        MessageThreadDetailsActivity thread = openThread(openThreads(), BENS_LAST);
        // Taking member 1 out of thread 1 makes the server refuse the next send.
        server.store().delete("message_thread_members", m -> Json.is(m, "thread_id", 1) && Json.is(m, "membership_id", 1));

        send(thread, "Hello?");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.messages__message_thread_details__send_message_error), ShadowToast.getTextOfLatestToast());
        // After the refusal the text stays in the box so it can be sent again.
        assertEquals("Hello?", ((EditText) thread.findViewById(R.id.message_thread_details_comment_edit_text)).getText().toString());
    }

    @Test
    public void deletingOwnMessageTakesItOffTheThread() {
        signIn();
        MessageThreadDetailsActivity thread = openThread(openThreads(), BENS_LAST);
        View row = thread.findViewById(R.id.message_thread_details_recycler_view);
        row = find(row, "Train tickets booked.");
        // The search finds the text view, so the loop climbs its parents up to the MessageView row
        // that holds the options button.
        while (!(row instanceof MessageView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.message_view_content_options).performClick();
        click(latestDialog(), context.getString(R.string.messages__message_thread_details__delete_message_action));

        waitFor(() -> !messages(thread).contains("Train tickets booked."));
        assertEquals(0, server.store().count("direct_messages", m -> Json.is(m, "text", "Train tickets booked.")));
    }

    @Test
    public void aMessagePushOpensItsThread() throws Exception {
        signIn();
        MessageThreadDetailsActivity thread = openFromPush("2");

        waitAdvancing(() -> messages(thread).contains("Minibus leaves at 9 from the club car park."));
        // Thread 2 is the group thread, so the title is the group string even though the push's
        // title is "Ben Okafor".
        assertEquals(context.getString(R.string.messages__message_thread_details__group_title), thread.getSupportActionBar().getTitle());
        assertTrue(messages(thread).contains("Put me down, please."));
    }

    @Test
    public void aPushForAThreadTheMemberDeletedOpensItEmptyWithoutTheLoader() throws Exception {
        signIn();
        MessageThreadsActivity threads = openThreads();
        View row = find(threads.getWindow().getDecorView(), "Minibus leaves at 9 from the club car park.");
        while (!(row instanceof MessageThreadView)) {
            row = (View) row.getParent();
        }
        // Deleting the thread from the list comes before the push.
        row.findViewById(R.id.message_thread_more_content_options).performClick();
        click(latestDialog(), context.getString(R.string.messages__message_thread_details__delete_message_action));
        waitFor(() -> !screenTexts(threads).contains("Minibus leaves at 9 from the club car park."));

        MessageThreadDetailsActivity thread = openFromPush("2");

        // Once the loader is gone the thread has finished loading, and it shows no messages.
        waitAdvancing(() -> thread.findViewById(R.id.message_thread_details_overlay_loader).getVisibility() == View.GONE);
        assertTrue(messages(thread).isEmpty());
    }

    @Test
    public void aPushForAThreadThatIsGoneShowsTheLoadError() throws Exception {
        signIn();
        // Thread "99" is not in the store, so loading fails and the list's load error shows as a
        // toast.
        openFromPush("99");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.messages__message_thread_list__get_messages_error), ShadowToast.getTextOfLatestToast());
    }
}
