package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Endpoints of the messages package: the viewer's threads (newest first, with their unread
 * state), a thread with a page of its messages (reading it marks it read), starting a thread or
 * sending a message (both at messages/threads/messages/create/; the realtime server then pushes
 * the message to the thread's members), and deleting a message or the viewer's copy of a thread.
 * Threads ("message_threads") have members ("message_thread_members": last_read, and cleared, the
 * time the member deleted the thread up to); message timestamps are epoch milliseconds, as the
 * app shows them.
 */
public class MessageRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("messages/threads/", this::threads);
        r.post("messages/threads/messages/create/", this::create);
        r.get("messages/threads/{thread}/", this::threadDetails);
        r.post("messages/threads/{thread}/delete/", this::deleteThread);
        r.post("messages/threads/{thread}/messages/{message}/delete/", this::deleteMessage);
    }

    private static long nowMillis() {
        return Instant.now().toEpochMilli();
    }

    // region presentation

    private static JsonObject membership(Store s, int threadId, int membershipId) {
        return s.first("message_thread_members", m -> Json.is(m, "thread_id", threadId) && Json.is(m, "membership_id", membershipId));
    }

    private static List<Integer> memberIds(Store s, int threadId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject m : s.where("message_thread_members", m -> Json.is(m, "thread_id", threadId))) {
            ids.add(Json.integer(m, "membership_id"));
        }
        return ids;
    }

    private static long time(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** The thread's messages the member has not deleted, oldest first. */
    private static List<JsonObject> visibleMessages(Store s, int threadId, JsonObject mine) {
        long cleared = time(mine, "cleared");
        List<JsonObject> messages = s.where("direct_messages", m -> Json.is(m, "thread_id", threadId) && time(m, "timestamp") > cleared);
        messages.sort(Comparator.comparingLong((JsonObject m) -> time(m, "timestamp")).thenComparingInt(m -> Json.integer(m, "id")));
        return messages;
    }

    /** A message as the app's Message model reads it; read is from the viewer's side (0: nobody's). */
    private static JsonObject message(Call c, JsonObject m, int viewerId, long lastRead) {
        Store s = c.store;
        int authorId = Json.integer(m, "author_id");
        JsonArray media = new JsonArray();
        if (!Json.is(m, "drive_file_id", null)) {
            JsonObject file = s.get("drive_files", Json.integer(m, "drive_file_id"));
            if (file != null) {
                String url = c.baseUrl() + "/media/" + Json.str(file, "key");
                file.add("urls", Json.obj("original", url, "download", url, "preview", url));
                media.add(file);
            }
        }
        return Json.obj(
                "message_id", String.valueOf(Json.integer(m, "id")),
                "thread_id", String.valueOf(Json.integer(m, "thread_id")),
                "author_id", authorId,
                "author", CoreRoutes.member(s, s.get("memberships", authorId), viewerId),
                "text", Json.obj("plain", Json.str(m, "text"), "rich", Json.str(m, "text")),
                "media", media,
                "read", viewerId != 0 && (authorId == viewerId || time(m, "timestamp") <= lastRead),
                "timestamp", time(m, "timestamp"));
    }

    /** A thread as the viewer sees it: the other members as participants, its latest message and whether that side is unread. */
    private static JsonObject thread(Store s, JsonObject t, int viewerId) {
        int id = Json.integer(t, "id");
        JsonObject mine = membership(s, id, viewerId);
        long lastRead = time(mine, "last_read");
        JsonArray participants = new JsonArray();
        JsonArray recipientIds = new JsonArray();
        for (int memberId : memberIds(s, id)) {
            if (memberId != viewerId) {
                participants.add(CoreRoutes.member(s, s.get("memberships", memberId), viewerId));
                recipientIds.add(memberId);
            }
        }
        List<JsonObject> messages = visibleMessages(s, id, mine);
        JsonObject latest = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        boolean unread = messages.stream().anyMatch(m -> !Json.is(m, "author_id", viewerId) && time(m, "timestamp") > lastRead);
        return Json.obj(
                "id", String.valueOf(id),
                "title", t.get("title"),
                "owner_id", t.get("owner_id"),
                "recipient_ids", recipientIds,
                "participants", participants,
                "latest", latest == null ? 0 : time(latest, "timestamp"),
                "preview", latest == null ? null : Json.str(latest, "text"),
                "unread", unread);
    }

    // endregion

    /** The thread of the path, when the viewer is one of its members; 404 otherwise. */
    private static JsonObject requireThread(Call c, int threadId) {
        JsonObject thread = c.store.get("message_threads", threadId);
        if (thread == null || membership(c.store, threadId, Json.integer(c.member(), "id")) == null) {
            throw ApiError.notFound();
        }
        return thread;
    }

    /** The viewer's threads that hold a message they have not deleted, latest message first. */
    private Object threads(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> threads = new ArrayList<>();
        for (JsonObject mine : c.store.where("message_thread_members", m -> Json.is(m, "membership_id", me))) {
            JsonObject t = c.store.get("message_threads", Json.integer(mine, "thread_id"));
            if (t != null && !visibleMessages(c.store, Json.integer(t, "id"), mine).isEmpty()) {
                threads.add(thread(c.store, t, me));
            }
        }
        threads.sort(Comparator.comparingLong((JsonObject t) -> time(t, "latest")).reversed());
        return Json.array(threads);
    }

    /**
     * The thread with up to limit of its latest messages older than before (all of them without
     * it), oldest first. The viewer has then read the thread.
     */
    private Object threadDetails(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject t = requireThread(c, c.id("thread"));
        int id = Json.integer(t, "id");
        JsonObject mine = membership(c.store, id, me);
        int limit = Math.max(1, c.integer("limit", 20));
        String before = c.str("before");
        long beforeTime = before == null || before.isEmpty() ? Long.MAX_VALUE : (long) Double.parseDouble(before);

        List<JsonObject> all = visibleMessages(c.store, id, mine);
        if (!all.isEmpty()) {
            long latest = time(all.get(all.size() - 1), "timestamp");
            if (latest > time(mine, "last_read")) {
                mine = c.store.update("message_thread_members", Json.integer(mine, "id"), Json.obj("last_read", latest));
            }
        }
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject m : all) {
            if (time(m, "timestamp") < beforeTime) {
                older.add(m);
            }
        }
        JsonArray page = new JsonArray();
        long lastRead = time(mine, "last_read");
        for (JsonObject m : older.subList(Math.max(0, older.size() - limit), older.size())) {
            page.add(message(c, m, me, lastRead));
        }
        JsonObject answer = thread(c.store, t, me);
        answer.add("messages", page);
        return answer;
    }

    /**
     * With thread_id, sends a message to that thread and answers the message. Without it, starts a
     * thread with the members of recipient_ids (or continues the thread those members already
     * share) and answers the thread. A message needs a body or a Drive file (file_key).
     */
    private Object create(Call c) {
        JsonObject me = c.member();
        int myId = Json.integer(me, "id");
        if (!Json.bool(Json.child(me, "permissions"), "write_message")) {
            throw ApiError.forbidden();
        }
        String body = c.str("body") == null ? "" : c.str("body").trim();
        JsonObject file = null;
        String fileKey = c.str("file_key");
        if (fileKey != null) {
            file = c.store.first("drive_files", f -> Json.is(f, "key", fileKey));
            if (file == null) {
                throw ApiError.field("file_key", "Invalid file.");
            }
        }
        if (body.isEmpty() && file == null) {
            throw ApiError.required("body");
        }

        String threadParam = c.str("thread_id");
        JsonObject thread;
        if (threadParam != null) {
            int threadId;
            try {
                threadId = Integer.parseInt(threadParam);
            } catch (NumberFormatException e) {
                throw ApiError.notFound();
            }
            thread = requireThread(c, threadId);
        } else {
            thread = threadWith(c, me, recipients(c, me));
        }

        int threadId = Json.integer(thread, "id");
        List<JsonObject> messages = c.store.where("direct_messages", m -> Json.is(m, "thread_id", threadId));
        long timestamp = nowMillis();
        for (JsonObject m : messages) {
            timestamp = Math.max(timestamp, time(m, "timestamp") + 1);
        }
        JsonObject message = c.store.create("direct_messages", Json.obj("thread_id", threadId, "author_id", myId,
                "text", body, "timestamp", timestamp, "drive_file_id", file == null ? null : file.get("id")));
        JsonObject mine = membership(c.store, threadId, myId);
        c.store.update("message_thread_members", Json.integer(mine, "id"), Json.obj("last_read", timestamp));

        c.realtime.messageCreated(message(c, message, 0, 0), memberIds(c.store, threadId));
        return threadParam != null ? message(c, message, myId, timestamp) : thread(c.store, thread, myId);
    }

    /** The members of recipient_ids other than the sender: at least one, each of the sender's community. */
    private static Set<Integer> recipients(Call c, JsonObject me) {
        Set<Integer> ids = new TreeSet<>(c.ids("recipient_ids"));
        ids.remove(Json.integer(me, "id"));
        if (ids.isEmpty()) {
            throw ApiError.required("recipient_ids");
        }
        for (int id : ids) {
            JsonObject member = c.store.get("memberships", id);
            if (member == null || !Json.is(member, "community_id", Json.integer(me, "community_id"))) {
                throw ApiError.field("recipient_ids", "Invalid member.");
            }
        }
        return ids;
    }

    /** The thread of exactly these members and the sender, made when there is none yet. */
    private static JsonObject threadWith(Call c, JsonObject me, Set<Integer> recipients) {
        int myId = Json.integer(me, "id");
        Set<Integer> members = new TreeSet<>(recipients);
        members.add(myId);
        for (JsonObject t : c.store.all("message_threads")) {
            if (new TreeSet<>(memberIds(c.store, Json.integer(t, "id"))).equals(members)) {
                return t;
            }
        }
        JsonObject thread = c.store.create("message_threads", Json.obj("owner_id", myId, "title", null));
        for (int memberId : members) {
            c.store.create("message_thread_members", Json.obj("thread_id", thread.get("id"), "membership_id", memberId,
                    "last_read", 0, "cleared", 0));
        }
        return thread;
    }

    /** Removes the thread's messages so far from the viewer's side; a later message brings it back. */
    private Object deleteThread(Call c) {
        JsonObject t = requireThread(c, c.id("thread"));
        int id = Json.integer(t, "id");
        JsonObject mine = membership(c.store, id, c.viewerId());
        List<JsonObject> messages = visibleMessages(c.store, id, mine);
        long upTo = messages.isEmpty() ? time(mine, "cleared") : time(messages.get(messages.size() - 1), "timestamp");
        c.store.update("message_thread_members", Json.integer(mine, "id"), Json.obj("cleared", upTo));
        return new JsonObject();
    }

    /** Deletes one of the viewer's own messages of the thread. */
    private Object deleteMessage(Call c) {
        int threadId = Json.integer(requireThread(c, c.id("thread")), "id");
        int messageId = c.id("message");
        JsonObject message = c.store.first("direct_messages", m -> Json.is(m, "id", messageId) && Json.is(m, "thread_id", threadId));
        if (message == null) {
            throw ApiError.notFound();
        }
        if (!Json.is(message, "author_id", c.viewerId())) {
            throw ApiError.forbidden();
        }
        c.store.delete("direct_messages", messageId);
        return new JsonObject();
    }
}
