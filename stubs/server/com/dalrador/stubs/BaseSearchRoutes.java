package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Endpoints of base's search and directory area: the aggregate search (which result types match),
 * suggestions, and the per-type searches over people, pages, groups, posts, hashtags and streams
 * with their filters; the member, page and group directories; the event stream list (the
 * community and group stream lists are BaseStreamRoutes'); the event list and search; followers,
 * following and event attendees.
 * Reads memberships, groups and group_members (core), followers (core), posts (BasePostRoutes: text is
 * plain, author_id null for a community post), hashtags (BaseContentRoutes: one record per use of a tag),
 * streams (author_id, group_id, event_id, "title", "description"), stream_markers (stream_id),
 * events (parent_id for a sub-event), event_attendees (event_id, membership_id) and page_admins
 * (page_id, membership_id). A record with "is_verified": true passes the verified filters.
 */
public class BaseSearchRoutes implements Routes {

    private static final int SUGGESTION_LIMIT = 10;

    @Override
    public void register(Router r) {
        r.get("search/", this::aggregate);
        r.get("search/suggestions/", this::suggestions);
        r.get("search/people/", c -> c.page(people(c, "M")));
        r.get("search/pages/", c -> c.page(people(c, "P")));
        r.get("search/groups/", c -> c.page(groups(c)));
        r.get("search/posts/", c -> c.page(posts(c)));
        r.get("search/tags/", c -> c.page(tags(c)));
        r.get("search/streams/", c -> c.page(streamResults(c)));

        // Endpoints.members carries a leading slash, so the app asks for this doubled path.
        r.get(Router.API + "/community/directory/members/", c -> c.page(people(c, "M")));
        r.get("community/directory/pages/", c -> c.page(people(c, "P")));
        r.get("community/directory/groups/", c -> c.page(groups(c)));

        r.get("calendar/events/{event}/streams/", c -> {
            int event = Json.integer(c.store.require("events", c.id("event")), "id");
            JsonObject page = c.page(streams(c, s -> Json.is(s, "event_id", event)));
            page.add("data", Json.obj("streams", page.get("data")));
            return page;
        });

        r.get("calendar/events/", c -> c.page(events(c, false)));
        r.get("calendar/events/search/", c -> c.page(events(c, true)));

        r.get("account/memberships/{member}/followers/", c -> follows(c, "membership_id", "follower_id"));
        r.get("account/memberships/{member}/following/", c -> follows(c, "follower_id", "membership_id"));
        r.get("calendar/events/{event}/attendees/", c -> attendees(c, c.store.require("events", c.id("event"))));
        r.get("groups/{group}/events/{event}/attendees/", c -> {
            JsonObject event = c.store.require("events", c.id("event"));
            if (!Json.is(event, "group_id", c.id("group"))) {
                throw ApiError.notFound();
            }
            return attendees(c, event);
        });
    }

    // region matching

    private static String q(Call c) {
        return c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
    }

    /** True when any of the texts contains the query, ignoring case; an empty query matches all. */
    private static boolean matches(String q, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    /** "on", "true" or "1", the forms the app sends for a checked filter. */
    private static boolean on(Call c, String name) {
        return "on".equalsIgnoreCase(c.str(name)) || c.bool(name);
    }

    /** The item's "timestamp" seconds, 0 when it has none. */
    private static long time(JsonObject item) {
        return item.has("timestamp") && !item.get("timestamp").isJsonNull() ? item.get("timestamp").getAsLong() : 0;
    }

    private static boolean isGroupMember(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member");
    }

    private static boolean follows(Store s, int followerId, int membershipId) {
        return s.count("followers", f -> Json.is(f, "follower_id", followerId) && Json.is(f, "membership_id", membershipId)) > 0;
    }

    private static boolean isVerified(Store s, String collection, JsonObject item, String idKey) {
        return !Json.is(item, idKey, null) && Json.bool(s.get(collection, Json.integer(item, idKey)), "is_verified");
    }

    // endregion

    // region search

    /** The result types that have matches, each with its count, in the order the app lists blocks. */
    private Object aggregate(Call c) {
        JsonArray types = new JsonArray();
        addType(types, "people", people(c, "M").size());
        addType(types, "pages", people(c, "P").size());
        addType(types, "groups", groups(c).size());
        addType(types, "posts", posts(c).size());
        addType(types, "tags", tags(c).size());
        addType(types, "streams", streamResults(c).size());
        return types;
    }

    private static void addType(JsonArray types, String type, int count) {
        if (count > 0) {
            types.add(Json.obj("type", type, "count", count));
        }
    }

    /** Names of members, pages and groups, hashtags and stream titles containing the text. */
    private Object suggestions(Call c) {
        if (on(c, "only_listings")) {
            return StoreRoutes.listingSuggestions(c);
        }
        Set<String> texts = new LinkedHashSet<>();
        for (JsonObject m : people(c, "M")) {
            texts.add(Json.str(m, "display_name"));
        }
        for (JsonObject p : people(c, "P")) {
            texts.add(Json.str(p, "display_name"));
        }
        for (JsonObject g : groups(c)) {
            texts.add(Json.str(g, "display_name"));
        }
        for (JsonObject t : tags(c)) {
            texts.add(Json.str(t, "text"));
        }
        String q = q(c);
        for (JsonObject s : c.store.where("streams", s -> Json.is(s, "community_id", c.communityId()))) {
            if (matches(q, Json.str(s, "title"))) {
                texts.add(Json.str(s, "title"));
            }
        }
        JsonArray answer = new JsonArray();
        for (String text : texts) {
            if (answer.size() < SUGGESTION_LIMIT) {
                answer.add(Json.obj("text", text));
            }
        }
        return answer;
    }

    /**
     * Members ("M") or pages ("P") of the caller's community whose names contain q, by name.
     * verified=on keeps verified ones; managed_pages=on keeps the pages the caller manages.
     */
    private static List<JsonObject> people(Call c, String type) {
        String q = q(c);
        int viewer = c.viewerId();
        boolean verified = on(c, "verified");
        boolean managed = on(c, "managed_pages");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : c.store.where("memberships", m -> Json.is(m, "community_id", c.communityId()) && Json.is(m, "type", type))) {
            int id = Json.integer(m, "id");
            if (matches(q, Json.str(m, "display_name"), Json.str(m, "first_name") + " " + Json.str(m, "last_name"))
                    && (!verified || Json.bool(m, "is_verified"))
                    && (!managed || c.store.count("page_admins", a -> Json.is(a, "page_id", id) && Json.is(a, "membership_id", viewer)) > 0)) {
                found.add(CoreRoutes.member(c.store, m, viewer));
            }
        }
        found.sort(Comparator.comparing(m -> Json.str(m, "display_name")));
        return found;
    }

    /**
     * Groups of the caller's community whose name or info contains q, by name. verified=on,
     * show_only=public|private and membership=my_groups|owned_groups|admin_groups narrow them.
     */
    private static List<JsonObject> groups(Call c) {
        String q = q(c);
        int viewer = c.viewerId();
        boolean verified = on(c, "verified");
        String showOnly = c.str("show_only") == null ? "" : c.str("show_only");
        String membership = c.str("membership") == null ? "" : c.str("membership");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : c.store.where("groups", g -> Json.is(g, "community_id", c.communityId()))) {
            JsonObject link = CoreRoutes.groupMember(c.store, Json.integer(g, "id"), viewer);
            boolean member = link != null && Json.is(link, "status", "member");
            boolean mine;
            switch (membership) {
                case "my_groups":
                    mine = member;
                    break;
                case "owned_groups":
                    mine = member && Json.is(link, "role", "owner");
                    break;
                case "admin_groups":
                    mine = member && !Json.is(link, "role", "member");
                    break;
                default:
                    mine = true;
                    break;
            }
            boolean privacy = showOnly.isEmpty() || (showOnly.equals("public") == Json.bool(g, "is_public"));
            if (matches(q, Json.str(g, "display_name"), Json.str(g, "info")) && (!verified || Json.bool(g, "is_verified")) && privacy && mine) {
                found.add(CoreRoutes.group(c.store, g, viewer));
            }
        }
        found.sort(Comparator.comparing(g -> Json.str(g, "display_name")));
        return found;
    }

    /**
     * Posts of the caller's community whose title or text contains q, newest first; a group's
     * posts only when the group is public or the caller belongs to it. posts_from=followed|verified
     * narrows by author, groups=my_groups to posts in the caller's groups.
     */
    private static List<JsonObject> posts(Call c) {
        String q = q(c);
        int viewer = c.viewerId();
        String from = c.str("posts_from") == null ? "" : c.str("posts_from");
        boolean myGroups = "my_groups".equals(c.str("groups"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : c.store.where("posts", p -> Json.is(p, "community_id", c.communityId()))) {
            boolean inGroup = !Json.is(p, "group_id", null);
            int group = Json.integer(p, "group_id");
            boolean visible = !inGroup || Json.bool(c.store.get("groups", group), "is_public") || isGroupMember(c.store, group, viewer);
            boolean author = from.equals("followed") ? follows(c.store, viewer, Json.integer(p, "author_id"))
                    : !from.equals("verified") || isVerified(c.store, "memberships", p, "author_id");
            if (visible && author && (!myGroups || (inGroup && isGroupMember(c.store, group, viewer)))
                    && matches(q, Json.str(p, "title"), Json.str(p, "text"))) {
                found.add(post(c, p));
            }
        }
        found.sort(Comparator.comparingLong(BaseSearchRoutes::time).reversed());
        return found;
    }

    /** A post as the search lists it: its text, author, group and counts. */
    private static JsonObject post(Call c, JsonObject p) {
        Store s = c.store;
        int id = Json.integer(p, "id");
        JsonObject answer = Json.obj(
                "id", id,
                "content_type", "post",
                "timestamp", p.get("timestamp"),
                "title", p.get("title"),
                "is_community_post", Json.is(p, "author_id", null),
                "text", Json.obj("plain", Json.str(p, "text"), "rich", Json.str(p, "text")),
                "media", new JsonArray(),
                "likes", Json.obj("count", s.count("post_likes", l -> Json.is(l, "post_id", id))),
                "shares", Json.obj("count", s.count("posts", o -> Json.is(o, "shared_post_id", id))),
                "comments", Json.obj("count", s.count("post_comments", k -> Json.is(k, "post_id", id))));
        if (!Json.is(p, "author_id", null)) {
            answer.add("author", CoreRoutes.member(s, s.get("memberships", Json.integer(p, "author_id")), c.viewerId()));
        }
        if (!Json.is(p, "group_id", null)) {
            answer.add("group", CoreRoutes.group(s, s.get("groups", Json.integer(p, "group_id")), c.viewerId()));
        }
        return answer;
    }

    /** The community's hashtags containing q (a leading "#" in q is ignored), most used first. */
    private static List<JsonObject> tags(Call c) {
        String q = q(c).startsWith("#") ? q(c).substring(1) : q(c);
        List<String> texts = new ArrayList<>();
        List<Integer> uses = new ArrayList<>();
        for (JsonObject use : c.store.where("hashtags", t -> Json.is(t, "community_id", c.communityId()))) {
            String text = Json.str(use, "text");
            if (matches(q, text)) {
                int index = texts.indexOf(text);
                if (index < 0) {
                    texts.add(text);
                    uses.add(1);
                } else {
                    uses.set(index, uses.get(index) + 1);
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            found.add(Json.obj("text", texts.get(i), "count", uses.get(i)));
        }
        found.sort(Comparator.comparingInt((JsonObject t) -> Json.integer(t, "count")).reversed()
                .thenComparing(t -> Json.str(t, "text")));
        return found;
    }

    /**
     * Streams and stream markers whose title or description contains q, newest first.
     * type=full|markers keeps one kind; streamers=community|people|pages|groups keeps streams made
     * by the community, a member, a page or in a group; verified=on keeps those of verified authors
     * or groups; groups=my_groups those in the caller's groups. A marker is judged by its stream.
     */
    private static List<JsonObject> streamResults(Call c) {
        String q = q(c);
        String type = c.str("type") == null ? "" : c.str("type");
        String streamers = c.str("streamers") == null ? "" : c.str("streamers");
        boolean verified = on(c, "verified");
        boolean myGroups = "my_groups".equals(c.str("groups"));
        int viewer = c.viewerId();
        Predicate<JsonObject> streamFilter = s -> {
            String by;
            if (!Json.is(s, "group_id", null)) {
                by = "groups";
            } else if (Json.is(s, "author_id", null)) {
                by = "community";
            } else {
                by = Json.is(c.store.get("memberships", Json.integer(s, "author_id")), "type", "P") ? "pages" : "people";
            }
            return Json.is(s, "community_id", c.communityId())
                    && (streamers.isEmpty() || streamers.equals(by))
                    && (!verified || isVerified(c.store, "memberships", s, "author_id") || isVerified(c.store, "groups", s, "group_id"))
                    && (!myGroups || (!Json.is(s, "group_id", null) && isGroupMember(c.store, Json.integer(s, "group_id"), viewer)));
        };

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : c.store.where("streams", streamFilter)) {
            if (!type.equals("markers") && matches(q, Json.str(s, "title"), Json.str(s, "description"))) {
                found.add(stream(c, s));
            }
            if (!type.equals("full")) {
                int streamId = Json.integer(s, "id");
                for (JsonObject marker : c.store.where("stream_markers", m -> Json.is(m, "stream_id", streamId))) {
                    if (matches(q, Json.str(marker, "title"), Json.str(marker, "description"))) {
                        marker.addProperty("content_type", "stream_marker");
                        marker.addProperty("timestamp", time(s));
                        marker.add("stream", stream(c, s));
                        found.add(marker);
                    }
                }
            }
        }
        found.sort(Comparator.comparingLong(BaseSearchRoutes::time).reversed());
        return found;
    }

    // endregion

    // region streams and events

    private static List<JsonObject> streams(Call c, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : c.store.where("streams", s -> Json.is(s, "community_id", c.communityId()) && filter.test(s))) {
            found.add(stream(c, s));
        }
        found.sort(Comparator.comparingLong(BaseSearchRoutes::time).reversed());
        return found;
    }

    /** A stream with its author and group. */
    private static JsonObject stream(Call c, JsonObject s) {
        s.addProperty("content_type", "stream");
        if (!Json.is(s, "author_id", null)) {
            s.add("author", CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(s, "author_id")), c.viewerId()));
        }
        if (!Json.is(s, "group_id", null)) {
            s.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(s, "group_id")), c.viewerId()));
        }
        return s;
    }

    /**
     * The community's events (filter=community) soonest first; a search keeps those whose title or
     * description contains q, and filter=parent_events leaves out sub-events.
     */
    private static List<JsonObject> events(Call c, boolean search) {
        String q = search ? q(c) : "";
        List<String> filters = c.list("filter");
        boolean community = filters.contains("community");
        boolean parents = filters.contains("parent_events");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : c.store.where("events", e -> Json.is(e, "community_id", c.communityId()))) {
            if ((!community || Json.is(e, "group_id", null)) && (!parents || Json.is(e, "parent_id", null))
                    && matches(q, Json.str(e, "title"), Json.str(Json.child(e, "description"), "plain"))) {
                found.add(event(c, e));
            }
        }
        found.sort(Comparator.comparingLong(BaseSearchRoutes::time));
        return found;
    }

    /** An event with its attendee and sub-event counts, whether the caller attends, and its group. */
    private static JsonObject event(Call c, JsonObject e) {
        int id = Json.integer(e, "id");
        e.addProperty("content_type", "event");
        e.add("sub_events", Json.obj("count", c.store.count("events", sub -> Json.is(sub, "parent_id", id))));
        e.add("attendees", Json.obj(
                "count", c.store.count("event_attendees", a -> Json.is(a, "event_id", id)),
                "membership_attends", c.store.count("event_attendees", a -> Json.is(a, "event_id", id) && Json.is(a, "membership_id", c.viewerId())) > 0));
        if (!Json.is(e, "group_id", null)) {
            e.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(e, "group_id")), c.viewerId()));
        }
        return e;
    }

    // endregion

    // region membership lists

    /**
     * The memberships linked to {member} in "followers": matching on the key, listing the other
     * side; filtered by q and sorted by name.
     */
    private static Object follows(Call c, String key, String other) {
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject link : c.store.where("followers", f -> Json.is(f, key, member))) {
            found.add(c.store.get("memberships", Json.integer(link, other)));
        }
        return c.page(memberList(c, found));
    }

    private static Object attendees(Call c, JsonObject event) {
        int id = Json.integer(event, "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject link : c.store.where("event_attendees", a -> Json.is(a, "event_id", id))) {
            found.add(c.store.get("memberships", Json.integer(link, "membership_id")));
        }
        return c.page(memberList(c, found));
    }

    private static List<JsonObject> memberList(Call c, List<JsonObject> memberships) {
        String q = q(c);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : memberships) {
            if (m != null && matches(q, Json.str(m, "display_name"), Json.str(m, "first_name") + " " + Json.str(m, "last_name"))) {
                found.add(CoreRoutes.member(c.store, m, c.viewerId()));
            }
        }
        found.sort(Comparator.comparing(m -> Json.str(m, "display_name")));
        return found;
    }

    // endregion
}
