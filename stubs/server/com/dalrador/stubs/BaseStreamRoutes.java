package com.dalrador.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Endpoints of the base package's streams: the stream lists (recorded ones, and with the
 * "scheduled" filter the scheduled ones), a member's streams, a stream's details, its markers and
 * the members tagged in them, deleting and sharing a stream, and scheduling: the time check, the
 * video upload that creates a scheduled stream, its update and its cancelling. A stream lives in
 * one of three places: the community's (no author, no group), a member's (author, no group) or a
 * group's.
 */
public class BaseStreamRoutes implements Routes {

    /** The three places, with the path prefix of each one's stream endpoints. */
    private enum Place {
        COMMUNITY("community/streams/"),
        MEMBER("streams/"),
        GROUP("groups/{group}/streams/");

        final String prefix;

        Place(String prefix) {
            this.prefix = prefix;
        }
    }

    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO_UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("streams/", c -> c.page(listStreams(c, s -> Json.is(s, "group_id", null))));
        r.get("groups/{group}/streams/", c -> {
            int group = Json.integer(c.store.require("groups", c.id("group")), "id");
            return c.page(listStreams(c, s -> Json.is(s, "group_id", group)));
        });
        r.get("account/memberships/{member}/streams/", c -> {
            int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
            return c.page(sorted(c, s -> Json.is(s, "author_id", member) && !Json.bool(s, "is_scheduled"),
                    Comparator.comparingLong((JsonObject s) -> Json.integer(s, "timestamp")).reversed()));
        });

        for (Place place : Place.values()) {
            // The literal paths go before the stream templates that would also match them.
            r.post(place.prefix + "check-time-availability/", c -> {
                checkTime(c, place, c.integer("stream_id", 0));
                return new JsonObject();
            });
            r.post(place.prefix + "create/", c -> createScheduled(c, place));
            String stream = place.prefix + "{stream}/";
            String marker = stream + "markers/{marker}/";
            r.get(stream, c -> stream(c, findStream(c, place)));
            r.post(stream + "update/", c -> updateScheduled(c, findStream(c, place)));
            r.post(stream + "delete/", c -> deleteStream(c, findStream(c, place)));
            r.post(stream + "shares/create/", c -> {
                JsonObject s = findStream(c, place);
                return BasePostRoutes.share(c, Json.obj("group_id", s.get("group_id"), "shared_stream_id", s.get("id")));
            });
            r.get(stream + "markers/", c -> markers(c, findStream(c, place)));
            r.post(marker + "edit/", c -> editMarker(c, findStream(c, place)));
            r.post(marker + "delete/", c -> deleteMarker(c, findStream(c, place)));
        }
        r.get("streams/{stream}/markers/{marker}/tagged-members/", this::taggedMembers);

        r.get("community/categories/", c -> {
            String type = c.str("type");
            return Json.array(c.store.where("categories", k -> Json.is(k, "community_id", c.communityId())
                    && (type == null || Json.is(k, "type", type))));
        });
        r.get("account/memberships/{member}/groups/", this::memberGroups);
    }

    // region lists and details

    /**
     * With "scheduled" among the filters: the scheduled streams not cancelled, soonest first, kept
     * to the caller's own with "personal", to the community's with "community" and to those started
     * as the group with "group". Otherwise the streams that are not scheduled, newest first.
     */
    private static List<JsonObject> listStreams(Call c, Predicate<JsonObject> inPlace) {
        List<String> filters = c.list("filters");
        if (!filters.contains("scheduled")) {
            return sorted(c, inPlace.and(s -> !Json.bool(s, "is_scheduled")),
                    Comparator.comparingLong((JsonObject s) -> Json.integer(s, "timestamp")).reversed());
        }
        int viewer = c.viewerId();
        Predicate<JsonObject> filter = inPlace.and(s -> Json.bool(s, "is_scheduled") && !Json.bool(s, "is_scheduled_canceled"));
        if (filters.contains("personal")) {
            filter = filter.and(s -> Json.is(s, "author_id", viewer));
        } else if (filters.contains("community") || filters.contains("group")) {
            filter = filter.and(s -> Json.is(s, "author_id", null));
        }
        return sorted(c, filter, Comparator.comparing((JsonObject s) -> Json.str(s, "scheduled_start")));
    }

    private static List<JsonObject> sorted(Call c, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> found = c.store.where("streams", s -> Json.is(s, "community_id", c.communityId()) && filter.test(s));
        found.sort(order);
        List<JsonObject> streams = new ArrayList<>();
        for (JsonObject s : found) {
            streams.add(stream(c, s));
        }
        return streams;
    }

    /** The stream of the path in that place; 404 when it lives elsewhere. */
    private static JsonObject findStream(Call c, Place place) {
        JsonObject s = c.store.require("streams", c.id("stream"));
        boolean inPlace;
        switch (place) {
            case GROUP:
                inPlace = Json.is(s, "group_id", c.id("group"));
                break;
            case COMMUNITY:
                inPlace = Json.is(s, "group_id", null) && Json.is(s, "author_id", null);
                break;
            default:
                inPlace = Json.is(s, "group_id", null) && !Json.is(s, "author_id", null);
        }
        if (!inPlace || !Json.is(s, "community_id", c.communityId())) {
            throw ApiError.notFound();
        }
        return s;
    }

    /** A stream with its author, group, category and creation time. */
    static JsonObject stream(Call c, JsonObject s) {
        s.addProperty("content_type", "stream");
        if (!Json.is(s, "author_id", null)) {
            s.add("author", CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(s, "author_id")), c.viewerId()));
        }
        if (!Json.is(s, "group_id", null)) {
            s.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(s, "group_id")), c.viewerId()));
        }
        if (!Json.is(s, "category_id", null)) {
            s.add("category", c.store.get("categories", Json.integer(s, "category_id")));
        }
        String created = ISO_UTC.format(Instant.ofEpochSecond(Json.integer(s, "timestamp")));
        s.add("datetime", Json.obj("created", Json.obj("utc", created, "utc_formatted", created)));
        return s;
    }

    /**
     * The caller's groups in which they may stream, as the stream-in choice asks for them; each
     * group's permissions carry the stream ones besides the group's own.
     */
    private Object memberGroups(Call c) {
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        List<String> wanted = c.list("permissions");
        boolean any = !"and".equals(c.str("operator"));
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject gm : c.store.where("group_members", gm -> Json.is(gm, "membership_id", member) && Json.is(gm, "status", "member"))) {
            JsonObject g = c.store.get("groups", Json.integer(gm, "group_id"));
            if (g == null || !Json.is(g, "community_id", c.communityId())) {
                continue;
            }
            JsonObject permissions = streamPermissions(gm);
            boolean matches = !any;
            for (String permission : wanted) {
                matches = any ? matches || Json.bool(permissions, permission) : matches && Json.bool(permissions, permission);
            }
            if (wanted.isEmpty() || matches) {
                JsonObject group = CoreRoutes.group(c.store, g, c.viewerId());
                JsonObject membership = Json.child(group, "membership");
                JsonObject merged = Json.child(membership, "permissions");
                if (merged == null) {
                    merged = new JsonObject();
                    membership.add("permissions", merged);
                }
                for (String name : permissions.keySet()) {
                    merged.add(name, permissions.get(name));
                }
                groups.add(group);
            }
        }
        return c.page(groups);
    }

    /** Group admins stream as the group or as themselves; members only as themselves. */
    private static JsonObject streamPermissions(JsonObject groupMember) {
        boolean admin = !Json.is(groupMember, "role", "member");
        return Json.obj("write_streams", true, "write_admin_streams", admin);
    }

    // endregion

    // region markers

    private static Object markers(Call c, JsonObject s) {
        int streamId = Json.integer(s, "id");
        List<JsonObject> markers = c.store.where("stream_markers", m -> Json.is(m, "stream_id", streamId));
        markers.sort(Comparator.comparingInt(m -> Json.integer(m, "start_time")));
        for (JsonObject m : markers) {
            marker(m);
        }
        return c.page(markers);
    }

    private static JsonObject marker(JsonObject m) {
        m.addProperty("content_type", "stream_marker");
        JsonElement tagged = m.get("tagged_member_ids");
        m.add("tagged_members", Json.obj("count", tagged != null && tagged.isJsonArray() ? tagged.getAsJsonArray().size() : 0));
        return m;
    }

    private static JsonObject findMarker(Call c, JsonObject s) {
        JsonObject m = c.store.require("stream_markers", c.id("marker"));
        if (!Json.is(m, "stream_id", Json.integer(s, "id"))) {
            throw ApiError.notFound();
        }
        return m;
    }

    private Object editMarker(Call c, JsonObject s) {
        JsonObject m = findMarker(c, s);
        requireMarkerEditor(c, s, false);
        String description = c.str("description");
        return marker(c.store.update("stream_markers", Json.integer(m, "id"), Json.obj(
                "title", c.required("title"), "description", description == null ? "" : description)));
    }

    private Object deleteMarker(Call c, JsonObject s) {
        JsonObject m = findMarker(c, s);
        requireMarkerEditor(c, s, true);
        c.store.delete("stream_markers", Json.integer(m, "id"));
        return new JsonObject();
    }

    /**
     * A community stream's markers are the stream admins', a group stream's the group admins' (or
     * its author's), a member stream's its author's; deleting is also open to moderators.
     */
    private static void requireMarkerEditor(Call c, JsonObject s, boolean deleting) {
        JsonObject viewer = c.member();
        int viewerId = Json.integer(viewer, "id");
        JsonObject permissions = Json.child(viewer, "permissions");
        boolean author = Json.is(s, "author_id", viewerId);
        boolean allowed;
        if (!Json.is(s, "group_id", null)) {
            JsonObject gm = CoreRoutes.groupMember(c.store, Json.integer(s, "group_id"), viewerId);
            allowed = gm != null && Json.is(gm, "status", "member") && (!Json.is(gm, "role", "member") || author);
        } else if (Json.is(s, "author_id", null)) {
            allowed = Json.bool(permissions, "write_admin_streams");
        } else {
            allowed = author || (deleting && Json.bool(permissions, "write_admin_flags"));
        }
        if (!allowed) {
            throw ApiError.forbidden();
        }
    }

    /** Deletes the stream with its markers; who may is as for deleting its markers. */
    private Object deleteStream(Call c, JsonObject s) {
        requireMarkerEditor(c, s, true);
        int id = Json.integer(s, "id");
        c.store.delete("stream_markers", m -> Json.is(m, "stream_id", id));
        c.store.delete("streams", id);
        return Json.obj("id", id);
    }

    private Object taggedMembers(Call c) {
        JsonObject s = c.store.require("streams", c.id("stream"));
        JsonObject m = findMarker(c, s);
        List<JsonObject> members = new ArrayList<>();
        JsonElement tagged = m.get("tagged_member_ids");
        if (tagged != null && tagged.isJsonArray()) {
            for (JsonElement id : tagged.getAsJsonArray()) {
                JsonObject member = c.store.get("memberships", id.getAsInt());
                if (member != null) {
                    members.add(CoreRoutes.member(c.store, member, c.viewerId()));
                }
            }
        }
        return c.page(members);
    }

    // endregion

    // region scheduling

    /**
     * 400 unless the start lies in the future and the stream, for its duration, does not overlap
     * another scheduled stream of the same place (the same author, the community, or the group).
     */
    private static void checkTime(Call c, Place place, int streamId) {
        long start = startOf(c);
        long end = start + seconds(c.required("duration"));
        if (start <= CoreRoutes.now()) {
            throw ApiError.field("scheduled_start", "The stream must start in the future.");
        }
        Predicate<JsonObject> samePlace = samePlace(c, place);
        for (JsonObject other : c.store.where("streams", s -> Json.bool(s, "is_scheduled")
                && !Json.bool(s, "is_scheduled_canceled") && Json.integer(s, "id") != streamId && samePlace.test(s))) {
            long otherStart = Instant.from(ISO_UTC.parse(Json.str(other, "scheduled_start"))).getEpochSecond();
            long otherEnd = otherStart + Json.integer(other, "duration");
            if (start < otherEnd && otherStart < end) {
                throw ApiError.field("scheduled_start", "Another stream is scheduled at this time.");
            }
        }
    }

    private static Predicate<JsonObject> samePlace(Call c, Place place) {
        switch (place) {
            case GROUP:
                int group = Json.integer(c.store.require("groups", c.id("group")), "id");
                return s -> Json.is(s, "group_id", group);
            case COMMUNITY:
                return s -> Json.is(s, "group_id", null) && Json.is(s, "author_id", null);
            default:
                int viewer = c.viewerId();
                return s -> Json.is(s, "group_id", null) && Json.is(s, "author_id", viewer);
        }
    }

    /** scheduled_start, a wall-clock time in scheduled_timezone, as epoch seconds. */
    private static long startOf(Call c) {
        try {
            return LocalDateTime.parse(c.required("scheduled_start"), LOCAL_TIME)
                    .atZone(TimeZone.getTimeZone(c.required("scheduled_timezone")).toZoneId()).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw ApiError.field("scheduled_start", "Enter a valid date and time.");
        }
    }

    /** "HH:MM:SS" or "MM:SS" as seconds. */
    private static long seconds(String duration) {
        long total = 0;
        try {
            for (String part : duration.split(":")) {
                total = total * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            throw ApiError.field("duration", "Enter a valid duration.");
        }
        return total;
    }

    /**
     * Creates the scheduled stream from the uploaded video. In a group, started_by "G" starts it as
     * the group and "M" as the caller; the community's are started as the community.
     */
    private Object createScheduled(Call c, Place place) {
        JsonObject viewer = c.member();
        int viewerId = Json.integer(viewer, "id");
        Integer groupId = null;
        Integer authorId = viewerId;
        if (place == Place.GROUP) {
            groupId = Json.integer(c.store.require("groups", c.id("group")), "id");
            JsonObject gm = CoreRoutes.groupMember(c.store, groupId, viewerId);
            boolean asGroup = "G".equals(c.str("started_by"));
            if (gm == null || !Json.is(gm, "status", "member") || (asGroup && Json.is(gm, "role", "member"))) {
                throw ApiError.forbidden();
            }
            authorId = asGroup ? null : viewerId;
        } else if (place == Place.COMMUNITY) {
            if (!Json.bool(Json.child(viewer, "permissions"), "write_admin_streams")) {
                throw ApiError.forbidden();
            }
            authorId = null;
        }
        String title = c.required("title");
        Call.Part file = c.file();
        if (file == null) {
            throw ApiError.required("file");
        }
        checkTime(c, place, 0);

        String description = c.str("description");
        JsonObject s = Json.obj(
                "community_id", c.communityId(), "author_id", authorId, "group_id", groupId, "event_id", null,
                "created_by_id", viewerId, "title", title, "description", description == null ? "" : description,
                "timestamp", CoreRoutes.now(), "is_online", false, "is_scheduled", true, "is_scheduled_canceled", false,
                "file_name", file.filename, "file_size", file.data.length);
        for (Map.Entry<String, JsonElement> field : scheduleFields(c).entrySet()) {
            s.add(field.getKey(), field.getValue());
        }
        return stream(c, c.store.create("streams", s));
    }

    /**
     * Changes a scheduled stream; is_scheduled_canceled "on" cancels it, which takes it off the
     * scheduled lists.
     */
    private Object updateScheduled(Call c, JsonObject s) {
        JsonObject viewer = c.member();
        int viewerId = Json.integer(viewer, "id");
        boolean allowed;
        if (!Json.is(s, "group_id", null)) {
            JsonObject gm = CoreRoutes.groupMember(c.store, Json.integer(s, "group_id"), viewerId);
            allowed = gm != null && Json.is(gm, "status", "member") && (!Json.is(gm, "role", "member") || Json.is(s, "author_id", viewerId));
        } else if (Json.is(s, "author_id", null)) {
            allowed = Json.bool(Json.child(viewer, "permissions"), "write_admin_streams");
        } else {
            allowed = Json.is(s, "author_id", viewerId);
        }
        if (!allowed) {
            throw ApiError.forbidden();
        }
        if (!Json.bool(s, "is_scheduled") || Json.bool(s, "is_scheduled_canceled")) {
            throw ApiError.of(400, "Only a scheduled stream can be changed.");
        }
        int id = Json.integer(s, "id");
        if ("on".equals(c.str("is_scheduled_canceled"))) {
            return stream(c, c.store.update("streams", id, Json.obj(
                    "is_scheduled_canceled", true, "scheduled_canceled", c.str("scheduled_canceled"))));
        }
        JsonObject changes = scheduleFields(c);
        changes.remove("duration");
        changes.addProperty("title", c.required("title"));
        String description = c.str("description");
        changes.addProperty("description", description == null ? "" : description);
        return stream(c, c.store.update("streams", id, changes));
    }

    /** The start, time zone, duration, category and switches a create or update sends. */
    private static JsonObject scheduleFields(Call c) {
        long start = startOf(c);
        JsonObject fields = Json.obj(
                "scheduled_start", ISO_UTC.format(Instant.ofEpochSecond(start)),
                "scheduled_timezone", c.required("scheduled_timezone"),
                "is_chat_enabled", "on".equals(c.str("is_chat_enabled")),
                "keep_recording", "on".equals(c.str("keep_recording")),
                "post_to_feed", "on".equals(c.str("post_to_feed")),
                "category_id", c.str("category") == null ? null : c.integer("category", 0));
        if (c.str("duration") != null) {
            fields.addProperty("duration", seconds(c.str("duration")));
        }
        return fields;
    }

    // endregion
}
