/*
 * Base for the streaming tests, where other members are Member objects. Each one signs in over the
 * stub server's REST API, ties a fresh session key to its token and joins one stream's chat room
 * as its own socket.io client on the /stream namespace. A Member records what the room sends it in
 * thread-safe lists that tests poll, and can speak in the room or POST to the API as itself. Every
 * Member is kept in mMembers so that leaveStreams disconnects them after each test, and
 * waitAdvancing wraps waitFor so that each poll also moves the main looper's clock.
 */
package com.dalrador.androidnative.streaming;

import android.os.Looper;

import com.dalrador.androidnative.base.CommunityContentTestCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;

import java.io.IOException;
import java.net.URISyntaxException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The live stream screens against the stub servers, with other members on the realtime server as
 * socket.io clients of their own, and time passing for the steps that wait.
 */
public abstract class StreamingTestCase extends CommunityContentTestCase {

    protected static final String BEN = "ben@example.com";
    protected static final String BEN_PASSWORD = "dalrador-ben";
    protected static final String CARA = "cara@example.com";
    protected static final String CARA_PASSWORD = "dalrador-cara";

    private final List<Member> mMembers = new ArrayList<>();

    /** Another member, signed in over the REST API, in one stream's chat room. */
    protected final class Member {
        final String accessToken;
        final Socket socket;
        /** The texts of the chat messages the room sent this member. */
        final List<String> messages = new CopyOnWriteArrayList<>();
        /** The "stream muting" and "stream error" events this member got, as JSON. */
        final List<String> mutings = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        /**
         * Written on the socket's event thread and read by the polling test thread, hence
         * volatile.
         */
        volatile boolean joined;

        Member(String email, String password, String streamKey) {
            accessToken = signInOverApi(email, password);
            String session = UUID.randomUUID().toString();
            // The GET carries the new session key with the token, tying them together before the
            // socket presents the same key when it joins.
            call("GET", "settings/countries/", session, accessToken);
            IO.Options options = new IO.Options();
            // forceNew gives each Member its own connection instead of a shared manager, and the
            // websocket-only transport skips long polling.
            options.forceNew = true;
            options.transports = new String[]{"websocket"};
            try {
                socket = IO.socket(server.url() + "/stream", options);
            } catch (URISyntaxException e) {
                throw new AssertionError(e);
            }
            // Joining is this post connect emit carrying the session and stream keys; the server
            // answering with its own post connect marks the Member joined.
            socket.on(Socket.EVENT_CONNECT, args -> socket.emit("post connect",
                    json("{\"dalrador_session_key\": \"" + session + "\", \"stream_key\": \"" + streamKey + "\"}")));
            socket.on("post connect", args -> joined = true);
            socket.on("new message", args -> {
                // The message sits at data[0].message, e.g. {"data":[{"message":{"text":"Hi"}}]}
                // records Hi; a message without text is skipped.
                JsonObject message = JsonParser.parseString(args[0].toString()).getAsJsonObject()
                        .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("message");
                if (message.has("text")) {
                    messages.add(message.get("text").getAsString());
                }
            });
            socket.on("stream muting", args -> mutings.add(args[0].toString()));
            socket.on("stream error", args -> errors.add(args[0].toString()));
            socket.connect();
            // Registered before the wait, so leaveStreams still disconnects the socket if the join
            // never comes.
            mMembers.add(this);
            waitFor(() -> joined);
        }

        void say(String text) {
            socket.emit("new message", json("{\"text\": \"" + text + "\"}"));
        }

        /** A POST to the REST API as this member, answering the status. */
        int post(String path) {
            return call("POST", path, null, accessToken);
        }
    }

    @After
    public void leaveStreams() {
        for (Member member : mMembers) {
            member.socket.disconnect();
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private String signInOverApi(String email, String password) {
        String body = "{\"grant_type\": \"password\", \"username\": \"" + email + "\", \"password\": \"" + password + "\"}";
        try (Response response = send("POST", "oauth/token/", null, null, body)) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A call to the REST API; the session header ties the session key to the caller's token. */
    private int call(String method, String path, String session, String accessToken) {
        // OkHttp requires a body for POST and forbids one for GET, so POST gets an empty JSON
        // object and everything else gets none.
        try (Response response = send(method, path, session, accessToken, method.equals("POST") ? "{}" : null)) {
            return response.code();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private Response send(String method, String path, String session, String accessToken, String body) throws IOException {
        // Paths are relative to the versioned API root: streams/701/terminate/ becomes
        // server.url() + /v3.1.0/streams/701/terminate/.
        Request.Builder request = new Request.Builder().url(server.url() + "/v3.1.0/" + path)
                .method(method, body == null ? null : RequestBody.create(body, MediaType.get("application/json")));
        if (session != null) {
            request.header("dalrador_session_key", session);
        }
        if (accessToken != null) {
            request.header("Authorization", "Bearer " + accessToken);
        }
        // A blocking call on a new client; callers close the response with try-with-resources.
        return new OkHttpClient().newCall(request.build()).execute();
    }

    /** Like waitFor, for screens that wait on delayed steps: the clock moves on while it waits. */
    protected static void waitAdvancing(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll first runs whatever the main looper has due within the next 50 ms of its
            // clock, so a step delayed by 2 seconds is reached after about 40 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
