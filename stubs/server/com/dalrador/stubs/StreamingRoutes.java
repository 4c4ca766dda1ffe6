package com.dalrador.stubs;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Endpoints of the streaming package: the go-live settings of the three places a stream lives in
 * (a member's, the community's, a group's), the live-stream search the broadcaster finds its new
 * stream with, a live stream's viewers (the members the realtime server has in its room), muting
 * them ("stream_mutes": stream_id, membership_id) and terminating a stream. Saving the settings
 * stands in for the ingest server, which would create the stream when the camera starts
 * publishing: it creates the live stream with the place's stream key, and ends the place's earlier
 * live stream. The ingest's end (the camera's, when its publishing under that key ends) ends the
 * live stream. Stream details and lists are BaseStreamRoutes'.
 */
public class StreamingRoutes implements Routes {

    /** The ingest the camera publishes a stream to, at this URL's /{stream key}. */
    private static final String INGEST_URL = "https://ingest.video.example/live";

    /** The three places, with the path prefix of each one's stream endpoints. */
    private enum Place {
        COMMUNITY("community/streams/{stream}/", "viewers/"),
        MEMBER("streams/{stream}/", "viewers/"),
        GROUP("groups/{group}/streams/{stream}/", "chat/");

        final String stream;
        /** Where the muting paths sit under the stream: viewers/{member}/mute/ or chat/{member}/mute/. */
        final String muting;

        Place(String stream, String muting) {
            this.stream = stream;
            this.muting = muting;
        }
    }

    @Override
    public void register(Router r) {
        r.get("settings/streams/dashboard/update/", c -> settings(c, memberSettings(c)));
        r.post("settings/streams/dashboard/update/", c -> goLive(c, memberSettings(c), null, c.viewerId()));
        r.get("community/settings/streams/dashboard/update/", c -> settings(c, communitySettings(c)));
        r.post("community/settings/streams/dashboard/update/", c -> goLive(c, communitySettings(c), null, null));
        r.get("groups/{group}/settings/streams/dashboard/update/", c -> settings(c, groupSettings(c)));
        r.post("groups/{group}/settings/streams/dashboard/update/", c -> goLive(c, groupSettings(c), c.id("group"), null));
        r.post("groups/{group}/membership/settings/streams/dashboard/update/", c -> {
            int group = groupOf(c, false);
            return goLive(c, Json.obj("place", "group_member", "owner_id", c.viewerId(), "group_id", group), group, c.viewerId());
        });
        r.get("streams/search/", c -> Json.obj("data", Json.array(search(c))));
        r.post("/live/{key}/end/", c -> {
            JsonObject live = c.store.first("streams", s -> Json.is(s, "key", c.path("key")) && Json.bool(s, "is_online"));
            if (live == null) {
                throw ApiError.notFound();
            }
            end(c, live, false);
            return new JsonObject();
        });

        for (Place place : Place.values()) {
            r.get(place.stream + "viewers/", c -> c.page(viewers(c, liveStream(c, place))));
            r.get(place.stream + (place == Place.GROUP ? "chat/muted/" : "viewers/muted/"), c -> c.page(muted(c, liveStream(c, place))));
            r.post(place.stream + place.muting + "{member}/mute/", c -> mute(c, liveStream(c, place), true));
            r.post(place.stream + place.muting + "{member}/unmute/", c -> mute(c, liveStream(c, place), false));
            r.post(place.stream + "terminate/", c -> terminate(c, liveStream(c, place)));
        }
    }

    // region settings and going live

    /** The caller's own settings; 403 without the right to stream. */
    private static JsonObject memberSettings(Call c) {
        if (!Json.bool(Json.child(c.member(), "permissions"), "write_streams")) {
            throw ApiError.forbidden();
        }
        return Json.obj("place", "member", "owner_id", c.viewerId());
    }

    private static JsonObject communitySettings(Call c) {
        if (!Json.bool(Json.child(c.member(), "permissions"), "write_admin_streams")) {
            throw ApiError.forbidden();
        }
        return Json.obj("place", "community", "owner_id", c.communityId());
    }

    private static JsonObject groupSettings(Call c) {
        return Json.obj("place", "group", "owner_id", groupOf(c, true));
    }

    /** The path's group, where the caller is a member (and an admin when asAdmin); else 403. */
    private static int groupOf(Call c, boolean asAdmin) {
        int group = Json.integer(c.store.require("groups", c.id("group")), "id");
        JsonObject gm = CoreRoutes.groupMember(c.store, group, c.viewerId());
        if (gm == null || !Json.is(gm, "status", "member") || (asAdmin && Json.is(gm, "role", "member"))) {
            throw ApiError.forbidden();
        }
        return group;
    }

    private static JsonObject stored(Call c, JsonObject owner) {
        return c.store.first("stream_settings", s -> Json.is(s, "place", Json.str(owner, "place"))
                && Json.is(s, "owner_id", Json.integer(owner, "owner_id")) && Json.is(s, "group_id", Json.str(owner, "group_id")));
    }

    /** The settings in the app's StreamOptions form; a place never saved has the app's defaults. */
    private static JsonObject settings(Call c, JsonObject owner) {
        JsonObject s = stored(c, owner);
        if (s == null) {
            return Json.obj("title", "", "description", "", "is_chat_enabled", true, "keep_recording", true,
                    "post_to_feed", true, "event_id", null, "streamCategory", null);
        }
        return Json.obj("title", Json.str(s, "title"), "description", Json.str(s, "description"),
                "is_chat_enabled", Json.bool(s, "is_chat_enabled"), "keep_recording", Json.bool(s, "keep_recording"),
                "post_to_feed", Json.bool(s, "post_to_feed"), "event_id", Json.is(s, "event_id", null) ? null : Json.integer(s, "event_id"),
                "streamCategory", Json.is(s, "category_id", null) ? null : c.store.get("categories", Json.integer(s, "category_id")));
    }

    /**
     * Saves the place's settings (switches are "on" when set) and starts its live stream under its
     * stream key; the place's stream that was live until now ends.
     */
    private static Object goLive(Call c, JsonObject owner, Integer groupId, Integer authorId) {
        JsonObject fields = Json.obj(
                "title", c.str("title") == null ? "" : c.str("title"),
                "description", c.str("description") == null ? "" : c.str("description"),
                "is_chat_enabled", "on".equals(c.str("is_chat_enabled")),
                "keep_recording", "on".equals(c.str("keep_recording")),
                "post_to_feed", "on".equals(c.str("post_to_feed")),
                "category_id", c.str("category") == null ? null : c.integer("category", 0),
                "event_id", c.str("event_id") == null ? null : c.integer("event_id", 0));
        JsonObject s = stored(c, owner);
        if (s == null) {
            owner.entrySet().forEach(e -> fields.add(e.getKey(), e.getValue()));
            c.store.create("stream_settings", fields);
        } else {
            c.store.update("stream_settings", Json.integer(s, "id"), fields);
        }

        for (JsonObject live : c.store.where("streams", inPlace(c, groupId, authorId).and(l -> Json.bool(l, "is_online")))) {
            end(c, live, false);
        }
        String key = Json.str(ingest(owner), "key");
        c.store.create("streams", Json.obj(
                "community_id", c.communityId(), "author_id", authorId, "group_id", groupId,
                "event_id", fields.get("event_id"), "created_by_id", c.viewerId(), "title", fields.get("title"),
                "description", fields.get("description"), "timestamp", CoreRoutes.now(), "is_online", true,
                "is_scheduled", false, "is_chat_enabled", fields.get("is_chat_enabled"),
                "keep_recording", fields.get("keep_recording"), "post_to_feed", fields.get("post_to_feed"),
                "category_id", fields.get("category_id"), "key", key, "viewers", Json.obj("count", 0),
                "urls", Json.obj("live", Json.obj("hls", "https://video.example/live/" + key + "/index.m3u8"))));
        return settings(c, owner);
    }

    /** The place's stream key, which its live streams carry, and where the camera publishes them. */
    static JsonObject ingest(JsonObject owner) {
        return Json.obj("key", UUID.nameUUIDFromBytes(owner.toString().getBytes(StandardCharsets.UTF_8)).toString(), "url", INGEST_URL);
    }

    private static Predicate<JsonObject> inPlace(Call c, Integer groupId, Integer authorId) {
        return s -> Json.is(s, "community_id", c.communityId()) && Json.is(s, "group_id", groupId)
                && Json.is(s, "author_id", authorId);
    }

    /**
     * The live streams of a place, newest first: "community" the community's, "group" those started
     * as the group group_id, otherwise ("live") membership_id's, in group_id when given.
     */
    private static List<JsonObject> search(Call c) {
        String filter = c.str("filters");
        Integer group = c.str("group_id") == null ? null : c.integer("group_id", 0);
        Predicate<JsonObject> place;
        if ("community".equals(filter)) {
            place = inPlace(c, null, null);
        } else if ("group".equals(filter)) {
            place = inPlace(c, group, null);
        } else {
            place = inPlace(c, group, c.integer("membership_id", 0));
        }
        List<JsonObject> found = c.store.where("streams", place.and(s -> Json.bool(s, "is_online")));
        found.sort(Comparator.comparingLong((JsonObject s) -> Json.integer(s, "timestamp")).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject s) -> Json.integer(s, "id")).reversed()));
        for (JsonObject s : found) {
            withPeople(c, s);
        }
        return found;
    }

    /** The stream with its author and group, as the app's Stream model reads them. */
    private static JsonObject withPeople(Call c, JsonObject s) {
        s.addProperty("content_type", "stream");
        if (!Json.is(s, "author_id", null)) {
            s.add("author", CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(s, "author_id")), c.viewerId()));
        }
        if (!Json.is(s, "group_id", null)) {
            s.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(s, "group_id")), c.viewerId()));
        }
        return s;
    }

    // endregion

    // region viewers, muting and ending

    /** The live stream of the path in that place; 404 when it lives elsewhere or is not live. */
    private static JsonObject liveStream(Call c, Place place) {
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
        if (!inPlace || !Json.is(s, "community_id", c.communityId()) || !Json.bool(s, "is_online")) {
            throw ApiError.notFound();
        }
        return s;
    }

    private static boolean isMuted(Call c, int streamId, int membershipId) {
        return c.store.count("stream_mutes", m -> Json.is(m, "stream_id", streamId) && Json.is(m, "membership_id", membershipId)) > 0;
    }

    /** A member as a viewers list shows them: with their mute state in this stream. */
    private static JsonObject viewer(Call c, int streamId, int membershipId) {
        JsonObject m = CoreRoutes.member(c.store, c.store.get("memberships", membershipId), c.viewerId());
        m.add("stream", Json.obj("id", streamId, "is_muted", isMuted(c, streamId, membershipId)));
        return m;
    }

    /** The members watching now, by name. */
    private static List<JsonObject> viewers(Call c, JsonObject s) {
        int streamId = Json.integer(s, "id");
        List<JsonObject> viewers = new ArrayList<>();
        for (int id : c.realtime.viewerIds(streamId)) {
            viewers.add(viewer(c, streamId, id));
        }
        viewers.sort(Comparator.comparing(m -> Json.str(m, "display_name")));
        return viewers;
    }

    /** The members muted in the stream, latest first. */
    private static List<JsonObject> muted(Call c, JsonObject s) {
        requireBroadcaster(c, s);
        int streamId = Json.integer(s, "id");
        List<JsonObject> mutes = c.store.where("stream_mutes", m -> Json.is(m, "stream_id", streamId));
        mutes.sort(Comparator.comparingInt((JsonObject m) -> Json.integer(m, "id")).reversed());
        List<JsonObject> muted = new ArrayList<>();
        for (JsonObject m : mutes) {
            muted.add(viewer(c, streamId, Json.integer(m, "membership_id")));
        }
        return muted;
    }

    /** Mutes or unmutes the path's member in the stream's chat and tells its room. */
    private static Object mute(Call c, JsonObject s, boolean muted) {
        requireBroadcaster(c, s);
        int streamId = Json.integer(s, "id");
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        if (member == c.viewerId()) {
            throw ApiError.of(400, "You cannot mute yourself.");
        }
        if (muted && !isMuted(c, streamId, member)) {
            c.store.create("stream_mutes", Json.obj("stream_id", streamId, "membership_id", member));
        } else if (!muted) {
            c.store.delete("stream_mutes", m -> Json.is(m, "stream_id", streamId) && Json.is(m, "membership_id", member));
        }
        c.realtime.streamMuting(streamId, member, muted);
        return viewer(c, streamId, member);
    }

    /**
     * A member stream is its author's to manage, a group stream its author's or the group admins',
     * a community stream the stream admins'.
     */
    private static void requireBroadcaster(Call c, JsonObject s) {
        int viewerId = Json.integer(c.member(), "id");
        boolean allowed = Json.is(s, "author_id", viewerId);
        if (!allowed && !Json.is(s, "group_id", null)) {
            JsonObject gm = CoreRoutes.groupMember(c.store, Json.integer(s, "group_id"), viewerId);
            allowed = gm != null && Json.is(gm, "status", "member") && !Json.is(gm, "role", "member");
        } else if (!allowed && Json.is(s, "author_id", null)) {
            allowed = Json.bool(Json.child(c.member(), "permissions"), "write_admin_streams");
        }
        if (!allowed) {
            throw ApiError.forbidden();
        }
    }

    /** An admin ends someone's live stream: in a group the group admins, elsewhere the stream admins. */
    private static Object terminate(Call c, JsonObject s) {
        JsonObject viewer = c.member();
        boolean allowed;
        if (!Json.is(s, "group_id", null)) {
            JsonObject gm = CoreRoutes.groupMember(c.store, Json.integer(s, "group_id"), Json.integer(viewer, "id"));
            allowed = gm != null && Json.is(gm, "status", "member") && !Json.is(gm, "role", "member");
        } else {
            allowed = Json.bool(Json.child(viewer, "permissions"), "write_admin_streams");
        }
        if (!allowed) {
            throw ApiError.forbidden();
        }
        end(c, s, true);
        return new JsonObject();
    }

    private static void end(Call c, JsonObject s, boolean terminated) {
        int id = Json.integer(s, "id");
        c.store.update("streams", id, Json.obj("is_online", false, "terminated", terminated));
        c.realtime.streamEnded(id, terminated);
    }

    // endregion
}
