package com.dalrador.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToIntFunction;

/**
 * Endpoints of the explore package: the caller's community's members, pages, groups, events and
 * media, paged and sorted by the sort parameter. "popular" ranks members and pages by followers,
 * groups by members, events by attendees and media by unique viewers ("stream_views": stream_id,
 * membership_id); "a-z" and "z-a" order by name; "upcoming" keeps the events not yet started,
 * soonest first. Members exclude the caller. Events are those of the community that are public or
 * in a group the caller belongs to; the community's first entry in "featured_events" (event_id) is
 * answered as featured_event and left out of the list. Media are the community's streams outside
 * groups, except scheduled ones. Following a member is CoreRoutes' and joining a group BaseGroupRoutes'.
 */
public class ExploreRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("explore/members/", c -> c.page(memberships(c, "M")));
        r.get("explore/pages/", c -> c.page(memberships(c, "P")));
        r.get("explore/groups/", c -> c.page(groups(c)));
        r.get("explore/events/", this::events);
        r.get("explore/media/", c -> c.page(media(c)));
    }

    private static String sort(Call c) {
        return c.str("sort") == null ? "popular" : c.str("sort");
    }

    /** Most first by the count, then by name; or by name for a-z and z-a. */
    private static List<JsonObject> sorted(Call c, List<JsonObject> items, String nameKey, ToIntFunction<JsonObject> count) {
        Comparator<JsonObject> byName = Comparator.comparing(o -> Json.str(o, nameKey).toLowerCase(Locale.ROOT));
        switch (sort(c)) {
            case "a-z":
                items.sort(byName);
                break;
            case "z-a":
                items.sort(byName.reversed());
                break;
            default:
                items.sort(Comparator.comparingInt(count).reversed().thenComparing(byName));
        }
        return items;
    }

    private static List<JsonObject> memberships(Call c, String type) {
        int viewer = c.viewerId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : c.store.where("memberships", m -> Json.is(m, "community_id", c.communityId())
                && Json.is(m, "type", type) && !Json.is(m, "id", viewer))) {
            found.add(CoreRoutes.member(c.store, m, viewer));
        }
        return sorted(c, found, "display_name",
                m -> Json.integer(Json.child(Json.child(m, "statistics"), "followers"), "count"));
    }

    private static List<JsonObject> groups(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : c.store.where("groups", g -> Json.is(g, "community_id", c.communityId()))) {
            found.add(CoreRoutes.group(c.store, g, c.viewerId()));
        }
        return sorted(c, found, "display_name",
                g -> Json.integer(Json.child(Json.child(g, "statistics"), "members"), "count"));
    }

    private Object events(Call c) {
        int viewer = c.viewerId();
        JsonObject featured = null;
        for (JsonObject f : c.store.all("featured_events")) {
            JsonObject e = c.store.get("events", Json.integer(f, "event_id"));
            if (featured == null && e != null && Json.is(e, "community_id", c.communityId())) {
                featured = event(c, e);
            }
        }
        int featuredId = featured == null ? 0 : Json.integer(featured, "id");
        boolean upcoming = sort(c).equals("upcoming");
        long now = CoreRoutes.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : c.store.where("events", e -> Json.is(e, "community_id", c.communityId()))) {
            boolean visible = Json.bool(e, "is_public") || (!Json.is(e, "group_id", null)
                    && "member".equals(Json.str(CoreRoutes.groupMember(c.store, Json.integer(e, "group_id"), viewer), "status")));
            if (visible && Json.integer(e, "id") != featuredId && (!upcoming || start(e) >= now)) {
                found.add(event(c, e));
            }
        }
        Comparator<JsonObject> soonest = Comparator.comparingLong(ExploreRoutes::start);
        if (upcoming) {
            found.sort(soonest);
        } else {
            found.sort(Comparator.comparingInt((JsonObject e) -> Json.integer(Json.child(e, "attendees"), "count"))
                    .reversed().thenComparing(soonest));
        }
        JsonObject page = c.page(found);
        page.add("featured_event", featured);
        return page;
    }

    private static long start(JsonObject e) {
        return e.has("timestamp") && !e.get("timestamp").isJsonNull() ? e.get("timestamp").getAsLong() : 0;
    }

    /** An event with its attendee count and whether the caller attends, and its group. */
    private static JsonObject event(Call c, JsonObject e) {
        int id = Json.integer(e, "id");
        e.addProperty("content_type", "event");
        e.add("attendees", Json.obj(
                "count", c.store.count("event_attendees", a -> Json.is(a, "event_id", id)),
                "membership_attends", c.store.count("event_attendees", a -> Json.is(a, "event_id", id) && Json.is(a, "membership_id", c.viewerId())) > 0));
        if (!Json.is(e, "group_id", null)) {
            e.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(e, "group_id")), c.viewerId()));
        }
        return e;
    }

    private static List<JsonObject> media(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : c.store.where("streams", s -> Json.is(s, "community_id", c.communityId())
                && Json.is(s, "group_id", null) && !Json.bool(s, "is_scheduled"))) {
            int id = Json.integer(s, "id");
            List<Integer> viewers = new ArrayList<>();
            for (JsonObject view : c.store.where("stream_views", v -> Json.is(v, "stream_id", id))) {
                if (!viewers.contains(Json.integer(view, "membership_id"))) {
                    viewers.add(Json.integer(view, "membership_id"));
                }
            }
            s.addProperty("content_type", "stream");
            s.add("viewers", Json.obj("count", c.store.count("stream_views", v -> Json.is(v, "stream_id", id)),
                    "unique", Json.obj("count", viewers.size())));
            if (!Json.is(s, "author_id", null)) {
                s.add("author", CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(s, "author_id")), c.viewerId()));
            }
            found.add(s);
        }
        return sorted(c, found, "title",
                s -> Json.integer(Json.child(Json.child(s, "viewers"), "unique"), "count"));
    }
}
