package com.dalrador.stubs;

import com.corundumstudio.socketio.BroadcastOperations;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's realtime server (socket.io at realtime.platform.example), which cannot be
 * had here. It listens on a free loopback port (ApiServer puts it behind its own port, see
 * SharedPort) with two namespaces: /message pushes new direct messages to the members of their
 * thread, and /stream runs one chat room per live stream with its viewer count, muting and end.
 * A client names itself in "post connect" by the session key the REST server handed out, which
 * ApiServer ties to the caller's access token in the store's "sessions"; a stream client also
 * names the stream by its key. The REST routes report what happens there through messageCreated,
 * streamMuting and streamEnded. State is guarded by the store's lock, which the REST routes hold
 * when they call in, so the two servers never wait on each other's locks.
 */
public class RealtimeServer {

    private static final ObjectMapper JACKSON = new ObjectMapper();
    private static final String SESSION_KEY = "dalrador_session_key";
    private static final String STREAM_KEY = "stream_key";
    /** What a stream client is attached to, kept on its connection. */
    private static final String MEMBERSHIP_ID = "membership_id";
    private static final String STREAM_ID = "stream_id";

    private final Store mStore;
    private final SocketIOServer mServer;
    private final SocketIONamespace mMessages;
    private final SocketIONamespace mStreams;
    /** Stream id to the members its broadcaster muted. */
    private final Map<Integer, Set<Integer>> mMuted = new HashMap<>();
    private volatile Channel mChannel;

    private RealtimeServer(Store store) {
        mStore = store;
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(0);
        configuration.setBossThreads(1);
        configuration.setWorkerThreads(2);
        mServer = new SocketIOServer(configuration) {
            @Override
            protected void applyConnectionOptions(ServerBootstrap bootstrap) {
                super.applyConnectionOptions(bootstrap);
                bootstrap.handler(new ChannelInboundHandlerAdapter() {
                    @Override
                    public void handlerAdded(ChannelHandlerContext context) {
                        mChannel = context.channel();
                    }
                });
            }
        };
        mMessages = mServer.addNamespace("/message");
        mMessages.addEventListener("post connect", JsonNode.class, (client, data, ack) -> attachMessaging(client, data));
        mStreams = mServer.addNamespace("/stream");
        mStreams.addEventListener("post connect", JsonNode.class, (client, data, ack) -> attachStream(client, data));
        mStreams.addEventListener("new message", JsonNode.class, (client, data, ack) -> chat(client, text(data, "text")));
        mStreams.addDisconnectListener(this::detach);
        mServer.start();
    }

    public static RealtimeServer start(Store store) {
        return new RealtimeServer(store);
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    int port() {
        return ((InetSocketAddress) mChannel.localAddress()).getPort();
    }

    /**
     * Closes the port and the connections at once; the server's threads wind down in the
     * background, as Netty keeps them for a quiet period first.
     */
    public void stop() {
        mChannel.close().syncUninterruptibly();
        for (SocketIONamespace namespace : List.of(mMessages, mStreams)) {
            for (SocketIOClient client : namespace.getAllClients()) {
                client.disconnect();
            }
        }
        Thread stopping = new Thread(mServer::stop, "RealtimeServer stop");
        stopping.setDaemon(true);
        stopping.start();
    }

    // region direct messages

    private void attachMessaging(SocketIOClient client, JsonNode data) {
        JsonObject token = token(text(data, SESSION_KEY));
        int membershipId = Json.integer(token, MEMBERSHIP_ID);
        if (membershipId == 0) {
            client.sendEvent("messaging error", node(error(401, true)));
            return;
        }
        client.joinRoom(memberRoom(membershipId));
        client.sendEvent("post connect");
    }

    /**
     * Pushes a new direct message (as the app's Message JSON) to every socket of the given
     * members: the members of its thread, the sender too, whose screen shows it from here.
     */
    public void messageCreated(JsonObject message, Collection<Integer> membershipIds) {
        JsonObject event = Json.obj("latest", message.get("timestamp"), "data", list(Json.obj("message", message)));
        for (int membershipId : membershipIds) {
            mMessages.getRoomOperations(memberRoom(membershipId)).sendEvent("new message", node(event));
        }
    }

    private static String memberRoom(int membershipId) {
        return "membership-" + membershipId;
    }

    // endregion

    // region live streams

    /**
     * Joins the client to the stream's room, as a member or anonymously; a session the REST server
     * does not know, or a stream key of no stream that is live, is answered with "stream error".
     */
    private void attachStream(SocketIOClient client, JsonNode data) {
        synchronized (mStore) {
            detach(client);
            JsonObject token = token(text(data, SESSION_KEY));
            if (token == null) {
                client.sendEvent("stream error", node(error(401, false)));
                return;
            }
            String streamKey = text(data, STREAM_KEY);
            JsonObject stream = streamKey == null ? null
                    : mStore.first("streams", s -> Json.is(s, "key", streamKey) && Json.bool(s, "is_online"));
            if (stream == null) {
                client.sendEvent("stream error", node(error(404, false)));
                return;
            }
            int streamId = Json.integer(stream, "id");
            client.set(STREAM_ID, streamId);
            client.set(MEMBERSHIP_ID, Json.integer(token, MEMBERSHIP_ID));
            client.joinRoom(streamRoom(streamId));
            client.sendEvent("post connect");
            updateViewers(streamId);
        }
    }

    private void detach(SocketIOClient client) {
        synchronized (mStore) {
            Integer streamId = client.get(STREAM_ID);
            if (streamId == null) {
                return;
            }
            client.del(STREAM_ID);
            client.leaveRoom(streamRoom(streamId));
            updateViewers(streamId);
        }
    }

    /** Relays a chat line to everyone in the room, the sender too, unless the sender is anonymous or muted. */
    private void chat(SocketIOClient client, String text) {
        synchronized (mStore) {
            Integer streamId = client.get(STREAM_ID);
            if (streamId == null) {
                return;
            }
            int membershipId = client.get(MEMBERSHIP_ID);
            if (membershipId == 0 || text == null || text.trim().isEmpty()
                    || mMuted.getOrDefault(streamId, Set.of()).contains(membershipId)) {
                return;
            }
            JsonObject message = Json.obj("author", author(membershipId), "text", text.trim(),
                    "type", "message", "timestamp", System.currentTimeMillis() / 1000);
            room(streamId).sendEvent("new message", node(Json.obj("data", list(Json.obj("message", message)))));
        }
    }

    /** Tells the stream's room that its broadcaster muted or unmuted the member, whose chat is then refused or let through. */
    public void streamMuting(int streamId, int membershipId, boolean muted) {
        synchronized (mStore) {
            Set<Integer> mutedIds = mMuted.computeIfAbsent(streamId, id -> new HashSet<>());
            if (muted) {
                mutedIds.add(membershipId);
            } else {
                mutedIds.remove(membershipId);
            }
            JsonObject message = Json.obj("author", author(membershipId), "muted", muted);
            room(streamId).sendEvent("stream muting", node(Json.obj("data", list(Json.obj("message", message)))));
        }
    }

    /**
     * Ends the stream's room: a stream terminated by an admin first gets a "terminate" chat message,
     * then every client gets a fatal "stream error" and leaves the room.
     */
    public void streamEnded(int streamId, boolean terminated) {
        synchronized (mStore) {
            if (terminated) {
                JsonObject message = Json.obj("type", "terminate", "timestamp", System.currentTimeMillis() / 1000);
                room(streamId).sendEvent("new message", node(Json.obj("data", list(Json.obj("message", message)))));
            }
            room(streamId).sendEvent("stream error", node(error(410, true)));
            for (SocketIOClient client : room(streamId).getClients()) {
                client.del(STREAM_ID);
                client.leaveRoom(streamRoom(streamId));
            }
        }
    }

    /** The members watching the stream now (not its broadcaster), for the REST viewers list. */
    public List<Integer> viewerIds(int streamId) {
        synchronized (mStore) {
            Set<Integer> ids = new TreeSet<>();
            for (SocketIOClient client : viewers(streamId)) {
                if (client.<Integer>get(MEMBERSHIP_ID) != 0) {
                    ids.add(client.get(MEMBERSHIP_ID));
                }
            }
            return new ArrayList<>(ids);
        }
    }

    private void updateViewers(int streamId) {
        JsonObject count = Json.obj("count", viewers(streamId).size());
        room(streamId).sendEvent("update viewers", node(Json.obj("viewers", Json.obj("current", count))));
    }

    /** The room's connections but the broadcaster's: the author's, or on a group's or the community's stream its starter's. */
    private List<SocketIOClient> viewers(int streamId) {
        JsonObject stream = mStore.get("streams", streamId);
        int authorId = Json.integer(stream, "author_id");
        int broadcasterId = authorId != 0 ? authorId : Json.integer(stream, "created_by_id");
        List<SocketIOClient> viewers = new ArrayList<>();
        for (SocketIOClient client : room(streamId).getClients()) {
            if (broadcasterId == 0 || client.<Integer>get(MEMBERSHIP_ID) != broadcasterId) {
                viewers.add(client);
            }
        }
        return viewers;
    }

    private BroadcastOperations room(int streamId) {
        return mStreams.getRoomOperations(streamRoom(streamId));
    }

    private static String streamRoom(int streamId) {
        return "stream-" + streamId;
    }

    // endregion

    /** The token the session was last used with, or null when the session is not known. */
    private JsonObject token(String sessionKey) {
        JsonObject session = sessionKey == null ? null : mStore.first("sessions", s -> Json.is(s, "session_key", sessionKey));
        String accessToken = Json.str(session, "access_token");
        return accessToken == null ? null : mStore.first("tokens", t -> Json.is(t, "access_token", accessToken));
    }

    /** The member as chat and muting events show an author. */
    private JsonObject author(int membershipId) {
        JsonObject member = mStore.get("memberships", membershipId);
        JsonObject author = Json.obj("id", membershipId, "display_name", Json.str(member, "display_name"));
        if (Json.child(member, "avatar") != null) {
            author.add("avatar", Json.child(member, "avatar"));
        }
        return author;
    }

    private static JsonObject error(int code, boolean fatal) {
        return Json.obj("error", Json.obj("code", code, "is_fatal", fatal));
    }

    private static JsonArray list(JsonElement item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static String text(JsonNode data, String key) {
        return data == null || !data.hasNonNull(key) ? null : data.get(key).asText();
    }

    /** socket.io writes event data with Jackson. */
    private static JsonNode node(JsonElement json) {
        try {
            return JACKSON.readTree(json.toString());
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
