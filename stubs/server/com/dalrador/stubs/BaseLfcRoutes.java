package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Endpoints of base's supporters club, points and member profile screens (modules/lfc). Supporters
 * clubs are core's groups; a club's locations are kept in "membership_locations" (a place from
 * BaseContentRoutes' "locations", a name and an uploaded photo, bytes in "blobs"), its events are the
 * "events" with its group_id, points earned in "points_activities" and the rewards to earn in
 * "rewards". account/memberships/{id}/ answers as CoreRoutes does, and adds what the lfc screens
 * read: a membership's last_group_joined_id (the group of its newest member link, the member's
 * supporters club) and a club's primary location, cover photo and avatar (getGroupDetails asks the
 * same path). A group event's details are EventRoutes'.
 */
public class BaseLfcRoutes implements Routes {

    private final Router mCore = new Router();

    @Override
    public void register(Router r) {
        new CoreRoutes().register(mCore);
        r.get("account/memberships/{member}/", this::profile);
        r.get("account/memberships/{member}/points/activity/", this::pointsActivity);

        r.get("community/directory/groups/search/", this::searchClubs);

        r.get("groups/{group}/locations/", this::locations);
        r.post("groups/{group}/locations/create/", this::createLocation);
        r.post("groups/{group}/locations/{location}/update/", this::updateLocation);
        r.post("groups/{group}/locations/{location}/delete/", this::deleteLocation);

        r.get("groups/{group}/events/", this::events);

        r.get("rewards/{member}/bounties/", this::bounties);
        r.get("rewards/{reward}/outgoing/", this::outgoing);
    }

    // region clubs

    /** CoreRoutes' answer, with a membership's supporters club or a club's location and photos. */
    private Object profile(Call c) {
        String id = c.path("member");
        Object answer = mCore.dispatch(Router.API + "account/memberships/" + id + "/", c);
        if (answer instanceof JsonObject && id.matches("\\d+")) {
            JsonObject profile = (JsonObject) answer;
            int number = Integer.parseInt(id);
            if (c.store.get("memberships", number) != null) {
                profile.add("last_group_joined_id", Json.value(lastGroupJoined(c.store, number)));
            } else if (c.store.get("groups", number) != null) {
                addClubDetails(c, profile);
            }
        }
        return answer;
    }

    /** The group of the membership's newest member link, or null when it belongs to none. */
    private static Integer lastGroupJoined(Store s, int membershipId) {
        JsonObject newest = null;
        for (JsonObject link : s.where("group_members", gm -> Json.is(gm, "membership_id", membershipId) && Json.is(gm, "status", "member"))) {
            if (newest == null || Json.integer(link, "id") > Json.integer(newest, "id")) {
                newest = link;
            }
        }
        return newest == null ? null : Json.integer(newest, "group_id");
    }

    /** A group as CoreRoutes presents it, with its primary location and cover photo. */
    private static JsonObject club(Call c, JsonObject g) {
        return addClubDetails(c, CoreRoutes.group(c.store, g, c.viewerId()));
    }

    private static JsonObject addClubDetails(Call c, JsonObject club) {
        int id = Json.integer(club, "id");
        JsonObject primary = c.store.first("membership_locations", l -> Json.is(l, "group_id", id) && Json.bool(l, "is_primary"));
        club.add("primary_location", primary == null ? null : location(c, primary));
        String cover = Json.str(club, "cover_key");
        if (cover != null) {
            String url = mediaUrl(c, cover);
            club.add("cover_photo", Json.obj("image", Json.obj("universal", url)));
            club.add("avatar", Json.obj("small", url, "large", url));
        }
        return club;
    }

    /** The community's groups whose name, description or primary address holds q. */
    private Object searchClubs(Call c) {
        c.token();
        String q = c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : c.store.where("groups", g -> Json.is(g, "community_id", c.communityId()))) {
            JsonObject club = club(c, g);
            JsonObject primary = Json.child(club, "primary_location");
            String text = (Json.str(club, "display_name") + " " + Json.str(club, "info") + " "
                    + Json.str(primary, "full_address")).toLowerCase(Locale.ROOT);
            if (text.contains(q)) {
                found.add(club);
            }
        }
        found.sort(Comparator.comparing(g -> Json.str(g, "display_name")));
        return c.page(found);
    }

    private static boolean isGroupAdmin(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member") && !Json.is(link, "role", "member");
    }

    private static boolean isGroupMember(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member");
    }

    private static int groupId(Call c) {
        return Json.integer(c.store.require("groups", c.id("group")), "id");
    }

    // endregion

    // region locations

    /** A club location: its name, the place's address and coordinates, and its photo. */
    private static JsonObject location(Call c, JsonObject l) {
        JsonObject place = c.store.first("locations", p -> Json.is(p, "place_id", Json.str(l, "place_id")));
        JsonArray photos = new JsonArray();
        if (Json.str(l, "photo_key") != null) {
            String url = mediaUrl(c, Json.str(l, "photo_key"));
            photos.add(Json.obj("original", url, "thumbnails", Json.obj("small", url, "large", url)));
        }
        JsonObject data = place == null ? null : Json.obj(
                "id", Json.str(place, "place_id"),
                "place_id", place.get("place_id"),
                "name", place.get("name"),
                "formatted_address", place.get("formatted_address"),
                "vicinity", place.get("vicinity"),
                "geometry", Json.obj("location", Json.obj("lat", Json.str(place, "lat"), "lng", Json.str(place, "lng"))));
        return Json.obj(
                "id", l.get("id"),
                "name", l.get("name"),
                "full_address", place == null ? null : place.get("formatted_address"),
                "location", data == null ? null : Json.obj("id", place.get("id"), "google", Json.obj("place", Json.obj("data", data))),
                "photos", photos,
                "points", l.get("points"),
                "is_primary", Json.bool(l, "is_primary"));
    }

    private Object locations(Call c) {
        int group = groupId(c);
        if (!isGroupMember(c.store, group, Json.integer(c.member(), "id"))) {
            throw ApiError.forbidden();
        }
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject l : c.store.where("membership_locations", l -> Json.is(l, "group_id", group))) {
            answer.add(location(c, l));
        }
        answer.sort(Comparator.comparing((JsonObject l) -> !Json.bool(l, "is_primary")).thenComparing(l -> Json.str(l, "name")));
        return c.page(answer);
    }

    private static JsonObject findLocation(Call c, int group) {
        JsonObject l = c.store.require("membership_locations", c.id("location"));
        if (!Json.is(l, "group_id", group)) {
            throw ApiError.notFound();
        }
        return l;
    }

    private static int requireAdmin(Call c) {
        int group = groupId(c);
        if (!isGroupAdmin(c.store, group, Json.integer(c.member(), "id"))) {
            throw ApiError.forbidden();
        }
        return group;
    }

    /** The place named by location_id, from the places the location search offers. */
    private static String placeId(Call c) {
        String placeId = c.required("location_id");
        if (c.store.first("locations", p -> Json.is(p, "place_id", placeId)) == null) {
            throw ApiError.field("location_id", "Unknown place.");
        }
        return placeId;
    }

    /** The uploaded photo_1, kept in "blobs"; null when none was sent. */
    private static String photo(Call c) {
        Call.Part file = c.file();
        if (file == null) {
            return null;
        }
        String type = file.contentType != null ? file.contentType : URLConnection.guessContentTypeFromName(file.filename);
        String key = UUID.randomUUID().toString();
        c.store.create("blobs", Json.obj("key", key, "content_type", type != null ? type : "image/jpeg",
                "data", Base64.getEncoder().encodeToString(file.data)));
        return key;
    }

    private Object createLocation(Call c) {
        int group = requireAdmin(c);
        String name = c.required("name").trim();
        String placeId = placeId(c);
        String photo = photo(c);
        if (photo == null) {
            throw ApiError.field("photo_1", "No file was submitted.");
        }
        boolean first = c.store.count("membership_locations", l -> Json.is(l, "group_id", group)) == 0;
        JsonObject l = c.store.create("membership_locations", Json.obj("group_id", group, "name", name,
                "place_id", placeId, "photo_key", photo, "points", 0, "is_primary", first));
        return location(c, l);
    }

    private Object updateLocation(Call c) {
        int group = requireAdmin(c);
        JsonObject l = findLocation(c, group);
        JsonObject changes = Json.obj("name", c.required("name").trim(), "place_id", placeId(c));
        String photo = photo(c);
        if (photo != null) {
            c.store.delete("blobs", b -> Json.is(b, "key", Json.str(l, "photo_key")));
            changes.addProperty("photo_key", photo);
        }
        return location(c, c.store.update("membership_locations", Json.integer(l, "id"), changes));
    }

    /** The primary location stays; it is the club's own address. */
    private Object deleteLocation(Call c) {
        int group = requireAdmin(c);
        JsonObject l = findLocation(c, group);
        if (Json.bool(l, "is_primary")) {
            throw ApiError.of(400, "The primary location cannot be deleted.");
        }
        c.store.delete("membership_locations", Json.integer(l, "id"));
        c.store.delete("blobs", b -> Json.is(b, "key", Json.str(l, "photo_key")));
        return location(c, l);
    }

    // endregion

    // region events

    private static JsonObject event(Call c, JsonObject e) {
        e.addProperty("content_type", "event");
        e.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(e, "group_id")), c.viewerId()));
        return e;
    }

    private static long start(JsonObject e) {
        return Json.integer(e, "timestamp");
    }

    /** The club's events still to come, soonest first; members only. */
    private Object events(Call c) {
        int group = groupId(c);
        if (!isGroupMember(c.store, group, Json.integer(c.member(), "id"))) {
            throw ApiError.forbidden();
        }
        long now = CoreRoutes.now();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject e : c.store.where("events", e -> Json.is(e, "group_id", group) && start(e) >= now)) {
            answer.add(event(c, e));
        }
        answer.sort(Comparator.comparingLong(BaseLfcRoutes::start));
        return c.page(answer);
    }

    // endregion

    // region points

    private static JsonObject reward(JsonObject r) {
        r.addProperty("content_type", "reward");
        return r;
    }

    /**
     * The member's points activity, each entry with the reward it came from; filter sorts it
     * (date_desc by default, date_asc, points_desc, points_asc) and reward_type keeps one kind.
     */
    private Object pointsActivity(Call c) {
        c.token();
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        String rewardType = c.str("reward_type");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject a : c.store.where("points_activities", a -> Json.is(a, "membership_id", member))) {
            JsonObject r = c.store.get("rewards", Json.integer(a, "reward_id"));
            if (rewardType != null && !Json.is(r, "type", rewardType)) {
                continue;
            }
            a.add("reward", r == null ? null : reward(r));
            a.addProperty("content_type", "reward");
            answer.add(a);
        }
        String filter = c.str("filter") == null ? "date_desc" : c.str("filter");
        Comparator<JsonObject> order = filter.startsWith("points")
                ? Comparator.comparingInt(a -> Json.integer(a, "points"))
                : Comparator.comparing(a -> Json.str(a, "created"));
        answer.sort(filter.endsWith("desc") ? order.reversed() : order);
        return c.page(answer);
    }

    private static boolean earned(Store s, int member, int reward) {
        return s.count("points_activities", a -> Json.is(a, "membership_id", member) && Json.is(a, "reward_id", reward)) > 0;
    }

    /**
     * The rewards of the member's community still to earn (an outgoing link earns once): offers only
     * with offer=on, one kind with reward_type.
     */
    private Object bounties(Call c) {
        c.token();
        JsonObject member = c.store.require("memberships", c.id("member"));
        int memberId = Json.integer(member, "id");
        boolean offers = "on".equals(c.str("offer"));
        String rewardType = c.str("reward_type");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject r : c.store.where("rewards", r -> Json.is(r, "community_id", Json.integer(member, "community_id")))) {
            if ((offers && !Json.bool(r, "is_offer")) || (rewardType != null && !Json.is(r, "type", rewardType))
                    || (Json.is(r, "type", "O") && earned(c.store, memberId, Json.integer(r, "id")))) {
                continue;
            }
            answer.add(reward(r));
        }
        JsonObject page = c.page(answer);
        page.add("rewards", page.remove("data"));
        return page;
    }

    /** Following an outgoing reward's link earns its points once. */
    private Object outgoing(Call c) {
        JsonObject me = c.member();
        int memberId = Json.integer(me, "id");
        JsonObject r = c.store.require("rewards", c.id("reward"));
        if (!Json.is(r, "type", "O")) {
            throw ApiError.of(400, "This reward is not an outgoing link.");
        }
        if (earned(c.store, memberId, Json.integer(r, "id"))) {
            throw ApiError.of(400, "You have already earned this reward.");
        }
        int points = Json.integer(r, "points");
        JsonObject activity = c.store.create("points_activities", Json.obj("membership_id", memberId,
                "associated_community_id", me.get("community_id"), "reward_id", r.get("id"), "points", points,
                "created", java.time.Instant.ofEpochSecond(CoreRoutes.now()).toString()));
        c.store.update("memberships", memberId, Json.obj("points_balance", Json.integer(me, "points_balance") + points));
        activity.add("reward", reward(r));
        return activity;
    }

    // endregion

    private static String mediaUrl(Call c, String key) {
        return c.baseUrl() + "/media/" + key;
    }
}
