/*
 * Base class for the message screen tests. It opens the message screens with the same intents the
 * app uses and keeps every opened screen so it can be torn down after the test. It moves the main
 * looper's clock forward for screens that wait on delayed steps, and it plays other members
 * through the REST API. The usual order is openThreads, then openThread with a preview that a
 * thread row shows, then waitForRealtime before sendAs, so that the socket has joined its room
 * before a message arrives.
 */
package com.dalrador.androidnative.messages;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalrador.androidnative.AppTestCase;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.messages.activities.MessageThreadDetailsActivity;
import com.dalrador.androidnative.messages.activities.MessageThreadsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Message screens opened as the app opens them (the More screen's MessageThreadsActivity, a thread
 * row's MessageThreadDetailsActivity), and other members sending over the REST API.
 */
public abstract class MessagesTestCase extends AppTestCase {

    /**
     * Controllers of every screen that show opened in the current test, in opening order;
     * closeScreens walks this list backwards.
     */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();

    /** Opens the screen and closes it after the test, which unregisters its receivers and its socket. */
    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() takes the activity through creation, start and resume, so the screen is laid out
        // and its first requests are sent before it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    @After
    public void closeScreens() {
        // Walks backwards so that screens opened later, such as a thread opened from the list, are
        // torn down before the screens that opened them, as a back stack would be.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            mScreens.get(i).pause().stop().destroy();
        }
    }

    protected static void idleFor(long ms) {
        // Moves the main looper's clock ms milliseconds ahead and runs every task due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** MessageThreadsActivity as the More screen starts it, once its threads are shown. */
    protected MessageThreadsActivity openThreads() {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(context, ModuleUtils.ExplicitIntents.MESSAGE_THREADS_ACTIVITY));
        MessageThreadsActivity threads = show(MessageThreadsActivity.class, intent);
        // Lets posted work run first; more than two texts on screen is then taken as the sign that
        // thread rows have been bound.
        idleFor(100);
        waitFor(() -> screenTexts(threads).size() > 2);
        return threads;
    }

    /**
     * The thread whose row shows this preview, tapped in the threads list, once it shows its latest
     * message (the screen scrolls down to it a second after the first page arrives).
     */
    protected MessageThreadDetailsActivity openThread(MessageThreadsActivity threads, String preview) {
        click(threads, preview);
        // startedBy(threads) gives back the intent that the row tap launched, so the details
        // screen opens with exactly the extras the list put on it.
        MessageThreadDetailsActivity thread = show(MessageThreadDetailsActivity.class, startedBy(threads));
        // A plain waitFor would never reach the scroll that comes a second later, because the
        // clock would not move while it polls.
        waitAdvancing(() -> texts(thread.findViewById(R.id.message_thread_details_recycler_view)).contains(preview));
        return thread;
    }

    /** Like waitFor, for screens that wait on delayed steps: the clock moves on while it waits. */
    protected static void waitAdvancing(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the clock 50 ms, so the one-second delayed scroll is due after about
            // 20 polls, provided waitFor keeps polling that long.
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until the screen's socket has joined its member's room on the realtime server, which
     * answers each "post connect" in turn: an answer to one sent after the screen's comes after it.
     */
    protected static void waitForRealtime(MessageThreadDetailsActivity thread) throws Exception {
        // The screen keeps its socket in a private field, so it is read by reflection; renaming
        // that field breaks this lookup.
        Field field = MessageThreadDetailsActivity.class.getDeclaredField("mSocket");
        field.setAccessible(true);
        Socket socket = (Socket) field.get(thread);
        // The join is sent only once the socket reports that it is connected.
        waitFor(socket::connected);
        AtomicBoolean joined = new AtomicBoolean();
        // The one-time listener is registered before the emit so the answer cannot arrive unheard;
        // because the server answers in order, this answer means the screen's own earlier join has
        // already completed.
        socket.once("post connect", args -> joined.set(true));
        socket.emit("post connect", new JSONObject().put("dalrador_session_key", Dalrador.getSessionId()));
        waitFor(joined::get);
    }

    /** Sends a message to the thread as another member, signed in over the REST API on their own device. */
    protected void sendAs(String email, String password, String threadId, String text) throws IOException {
        String token;
        // A password grant for the other member; the access_token from its JSON answer signs the
        // send that follows.
        try (Response signIn = post("oauth/token/", null, "{\"grant_type\": \"password\", \"username\": \"" + email
                + "\", \"password\": \"" + password + "\"}")) {
            token = JsonParser.parseString(signIn.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
        JsonObject body = new JsonObject();
        body.addProperty("thread_id", threadId);
        body.addProperty("body", text);
        try (Response sent = post("messages/threads/messages/create/", token, body.toString())) {
            // A failed send fails the test at this point rather than as a timeout in a later wait
            // for the message.
            assertEquals(200, sent.code());
        }
    }

    private Response post(String path, String accessToken, String body) throws IOException {
        // Every path is resolved under /v3.1.0/ on the test server and sent as a JSON POST.
        Request.Builder request = new Request.Builder().url(server.url() + "/v3.1.0/" + path)
                .post(RequestBody.create(body, MediaType.get("application/json")));
        // The sign-in call passes null and so goes out without an Authorization header.
        if (accessToken != null) {
            request.header("Authorization", "Bearer " + accessToken);
        }
        // The call is synchronous, on a new client each time; the callers close the Response in
        // try-with-resources.
        return new OkHttpClient().newCall(request.build()).execute();
    }
}
