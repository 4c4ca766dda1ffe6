package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Endpoints of the events package: an event's details as the caller sees them (host, attendance,
 * pending invitation, sub-events, parent, streams, tagged groups and the map place), the
 * community's event list with its filters, attending and leaving, invitations (sent in bulk, each
 * notifying the invitee with an "event_invite" notification, and answered by the invitee), sharing
 * an event to the feed and deleting it. Events are "events" (community_id, group_id, author_id for
 * a member's event, parent_id for a sub-event, place_id of BaseContentRoutes' "locations", tagged_group_ids,
 * invitation_options "I" when only invitees may attend), attendance "event_attendees" (event_id,
 * membership_id), invitations "event_invites" (event_id, membership_id, from_membership_id, status
 * pending, accepted or declined); a share is a post (BasePostRoutes) with shared_event_id. A group's event
 * is answered to the group's members. This table comes before BaseSearchRoutes, whose event list it
 * extends; the event search is handed on to BaseSearchRoutes (this table's {event} path would take it).
 * The attendee and stream lists stay BaseSearchRoutes', a member's events ProfileRoutes'.
 */
public class EventRoutes implements Routes {

    private static final String INVITATION_ONLY = "I";

    private final Router mBaseSearch = new Router();

    @Override
    public void register(Router r) {
        new BaseSearchRoutes().register(mBaseSearch);
        r.get("calendar/events/", c -> c.page(list(c)));
        r.get("calendar/events/search/", c -> mBaseSearch.dispatch(Router.API + "calendar/events/search/", c));
        r.get("calendar/events/{event}/", c -> event(c.store, visibleEvent(c), c.viewerId()));
        r.post("calendar/events/{event}/attendees/{member}/create/", c -> attend(c, visibleEvent(c)));
        r.post("calendar/events/{event}/attendees/{member}/delete/", c -> leave(c, visibleEvent(c)));
        r.post("calendar/events/{event}/invites/create/bulk/", this::invite);
        r.post("calendar/events/{event}/invites/{invite}/accept/", c -> answer(c, visibleEvent(c), true));
        r.post("calendar/events/{event}/invites/{invite}/decline/", c -> answer(c, visibleEvent(c), false));
        r.post("calendar/events/{event}/share/", this::share);
        r.post("calendar/events/{event}/delete/", c -> delete(c, visibleEvent(c)));

        r.get("groups/{group}/events/{event}/", c -> event(c.store, groupEvent(c), c.viewerId()));
        r.post("groups/{group}/events/{event}/attendees/{member}/create/", c -> attend(c, groupEvent(c)));
        r.post("groups/{group}/events/{event}/attendees/{member}/delete/", c -> leave(c, groupEvent(c)));
        r.post("groups/{group}/events/{event}/invites/{invite}/accept/", c -> answer(c, groupEvent(c), true));
        r.post("groups/{group}/events/{event}/invites/{invite}/decline/", c -> answer(c, groupEvent(c), false));
        r.post("groups/{group}/events/{event}/delete/", c -> delete(c, groupEvent(c)));
    }

    // region presentation

    /** The event as the viewer sees it, with everything the details screen and the lists read. */
    public static JsonObject event(Store s, JsonObject e, int viewerId) {
        int id = Json.integer(e, "id");
        boolean host = isHost(e, viewerId);
        boolean attends = attends(s, id, viewerId);
        if (Json.str(e, "invitation_options") == null) {
            e.addProperty("invitation_options", "A");
        }
        e.addProperty("content_type", "event");
        e.addProperty("is_host", host);
        e.addProperty("can_invite", host || (attends && !isInvitationOnly(e)));
        e.add("attendees", Json.obj(
                "count", s.count("event_attendees", a -> Json.is(a, "event_id", id)),
                "membership_attends", attends));
        JsonObject invite = pendingInvite(s, id, viewerId);
        e.add("invitation", invite == null ? null : Json.obj("id", invite.get("id")));
        e.add("sub_events", Json.obj("count", s.count("events", sub -> Json.is(sub, "parent_id", id))));
        e.add("streams", Json.obj("count", s.count("streams", st -> Json.is(st, "event_id", id))));
        if (!Json.is(e, "parent_id", null)) {
            JsonObject parent = s.get("events", Json.integer(e, "parent_id"));
            if (parent != null) {
                e.add("parent_event", event(s, parent, viewerId));
            }
        }
        if (!Json.is(e, "author_id", null)) {
            e.add("author", CoreRoutes.member(s, s.get("memberships", Json.integer(e, "author_id")), viewerId));
        }
        if (!Json.is(e, "group_id", null)) {
            e.add("group", CoreRoutes.group(s, s.get("groups", Json.integer(e, "group_id")), viewerId));
        }
        JsonArray tagged = new JsonArray();
        if (e.has("tagged_group_ids") && e.get("tagged_group_ids").isJsonArray()) {
            for (JsonElement groupId : e.getAsJsonArray("tagged_group_ids")) {
                JsonObject group = s.get("groups", groupId.getAsInt());
                if (group != null) {
                    tagged.add(CoreRoutes.group(s, group, viewerId));
                }
            }
        }
        e.add("tagged_groups", Json.obj("count", tagged.size(), "data", tagged));
        JsonObject place = Json.str(e, "place_id") == null ? null
                : s.first("locations", l -> Json.is(l, "place_id", Json.str(e, "place_id")));
        if (place != null) {
            e.add("location", Json.obj("id", place.get("id"), "google", Json.obj("place", Json.obj("data", Json.obj(
                    "id", place.get("place_id"), "place_id", place.get("place_id"), "name", place.get("name"),
                    "formatted_address", place.get("formatted_address"), "vicinity", place.get("vicinity"),
                    "geometry", Json.obj("location", Json.obj("lat", Json.str(place, "lat"), "lng", Json.str(place, "lng"))))))));
        }
        return e;
    }

    // endregion

    // region rules

    private static boolean isHost(JsonObject e, int membershipId) {
        return !Json.is(e, "author_id", null) && Json.integer(e, "author_id") == membershipId;
    }

    private static boolean isInvitationOnly(JsonObject e) {
        return INVITATION_ONLY.equals(Json.str(e, "invitation_options"));
    }

    private static boolean attends(Store s, int eventId, int membershipId) {
        return s.count("event_attendees", a -> Json.is(a, "event_id", eventId) && Json.is(a, "membership_id", membershipId)) > 0;
    }

    private static JsonObject pendingInvite(Store s, int eventId, int membershipId) {
        return s.first("event_invites", i -> Json.is(i, "event_id", eventId) && Json.is(i, "membership_id", membershipId)
                && Json.is(i, "status", "pending"));
    }

    private static boolean isGroupMember(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member");
    }

    /**
     * Public events are seen by the whole community; others by their host, attendees, invitees and,
     * for a group's event, the group's members.
     */
    private static boolean canSee(Store s, JsonObject e, int viewerId) {
        int id = Json.integer(e, "id");
        return Json.bool(e, "is_public") || isHost(e, viewerId) || attends(s, id, viewerId)
                || s.count("event_invites", i -> Json.is(i, "event_id", id) && Json.is(i, "membership_id", viewerId)) > 0
                || (!Json.is(e, "group_id", null) && isGroupMember(s, Json.integer(e, "group_id"), viewerId));
    }

    /** {event} of the caller's community when the caller may see it; 404 otherwise. */
    private static JsonObject visibleEvent(Call c) {
        JsonObject e = c.store.require("events", c.id("event"));
        if (!Json.is(e, "community_id", c.communityId()) || !canSee(c.store, e, c.viewerId())) {
            throw ApiError.notFound();
        }
        return e;
    }

    /** {event} of {group}, for the group's members only. */
    private static JsonObject groupEvent(Call c) {
        int group = Json.integer(c.store.require("groups", c.id("group")), "id");
        if (!isGroupMember(c.store, group, Json.integer(c.member(), "id"))) {
            throw ApiError.forbidden();
        }
        JsonObject e = c.store.require("events", c.id("event"));
        if (!Json.is(e, "group_id", group)) {
            throw ApiError.notFound();
        }
        return e;
    }

    /** The signed-in member, who must be the {member} of the path. */
    private static int self(Call c) {
        int me = Json.integer(c.member(), "id");
        if (c.id("member") != me) {
            throw ApiError.forbidden();
        }
        return me;
    }

    // endregion

    // region list

    /**
     * The community's events the caller may see, by start (sort=start-dec latest first). filter
     * values: community (no group's events), parent_events (no sub-events), sub_events_only (only
     * sub-events, of parent_event_id when given), earnable_rewards; exclude_ids leaves events out;
     * q keeps those whose title or description contains it.
     */
    private static List<JsonObject> list(Call c) {
        String q = c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
        List<String> filters = c.list("filter");
        int parent = c.integer("parent_event_id", 0);
        List<Integer> excluded = c.ids("exclude_ids");
        int viewer = c.viewerId();
        Predicate<JsonObject> wanted = e -> Json.is(e, "community_id", c.communityId())
                && (!filters.contains("community") || Json.is(e, "group_id", null))
                && (!filters.contains("parent_events") || Json.is(e, "parent_id", null))
                && (!filters.contains("sub_events_only") || !Json.is(e, "parent_id", null))
                && (!filters.contains("earnable_rewards") || Json.bool(e, "has_earnable_rewards"))
                && (parent == 0 || Json.is(e, "parent_id", parent))
                && !excluded.contains(Json.integer(e, "id"))
                && (Json.str(e, "title") + " " + Json.str(Json.child(e, "description"), "plain")).toLowerCase(Locale.ROOT).contains(q)
                && canSee(c.store, e, viewer);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : c.store.where("events", wanted)) {
            found.add(event(c.store, e, viewer));
        }
        Comparator<JsonObject> byStart = Comparator.comparingLong(e -> e.get("timestamp").getAsLong());
        found.sort("start-dec".equals(c.str("sort")) ? byStart.reversed() : byStart);
        return found;
    }

    // endregion

    // region attending and invitations

    /** Adds the caller to the event, answering a pending invitation; an invitation-only event needs one. */
    private Object attend(Call c, JsonObject e) {
        int me = self(c);
        int id = Json.integer(e, "id");
        JsonObject invite = pendingInvite(c.store, id, me);
        if (isInvitationOnly(e) && invite == null && !isHost(e, me)) {
            throw ApiError.of(403, "This event is by invitation only.");
        }
        if (!attends(c.store, id, me)) {
            c.store.create("event_attendees", Json.obj("event_id", id, "membership_id", me));
        }
        if (invite != null) {
            c.store.update("event_invites", Json.integer(invite, "id"), Json.obj("status", "accepted"));
        }
        return event(c.store, c.store.get("events", id), me);
    }

    private Object leave(Call c, JsonObject e) {
        int me = self(c);
        int id = Json.integer(e, "id");
        if (c.store.delete("event_attendees", a -> Json.is(a, "event_id", id) && Json.is(a, "membership_id", me)) == 0) {
            throw ApiError.of(400, "You are not attending this event.");
        }
        return event(c.store, c.store.get("events", id), me);
    }

    /** The caller's pending invitation {invite} to the event, accepted (attending) or declined. */
    private Object answer(Call c, JsonObject e, boolean accept) {
        int me = Json.integer(c.member(), "id");
        int id = Json.integer(e, "id");
        JsonObject invite = c.store.require("event_invites", c.id("invite"));
        if (!Json.is(invite, "event_id", id) || !Json.is(invite, "membership_id", me)) {
            throw ApiError.notFound();
        }
        if (!Json.is(invite, "status", "pending")) {
            throw ApiError.of(400, "This invitation has already been answered.");
        }
        c.store.update("event_invites", Json.integer(invite, "id"), Json.obj("status", accept ? "accepted" : "declined"));
        if (accept && !attends(c.store, id, me)) {
            c.store.create("event_attendees", Json.obj("event_id", id, "membership_id", me));
        }
        return event(c.store, c.store.get("events", id), me);
    }

    /**
     * Invites membership_ids (members of the caller's community) to the event; those already
     * attending or invited are skipped. Each invitee gets an "event_invite" notification holding
     * the event as they see it and the inviting member. Only those the event lets invite may.
     */
    private Object invite(Call c) {
        JsonObject e = visibleEvent(c);
        JsonObject inviter = c.member();
        int me = Json.integer(inviter, "id");
        int id = Json.integer(e, "id");
        if (!Json.bool(event(c.store, e.deepCopy(), me), "can_invite")) {
            throw ApiError.forbidden();
        }
        List<Integer> ids = c.ids("membership_ids");
        if (ids.isEmpty()) {
            throw ApiError.required("membership_ids");
        }
        int invited = 0;
        for (int memberId : ids) {
            JsonObject invitee = c.store.get("memberships", memberId);
            if (invitee == null || !Json.is(invitee, "community_id", c.communityId())) {
                throw ApiError.field("membership_ids", "Unknown member " + memberId + ".");
            }
            if (memberId == me || attends(c.store, id, memberId) || pendingInvite(c.store, id, memberId) != null) {
                continue;
            }
            long now = CoreRoutes.now();
            c.store.create("event_invites", Json.obj("event_id", id, "membership_id", memberId,
                    "from_membership_id", me, "status", "pending", "timestamp", now));
            c.store.create("notifications", Json.obj("membership_id", memberId, "type", "event_invite",
                    "timestamp", now, "is_read", false,
                    "content_data", Json.obj(
                            "event", event(c.store, c.store.get("events", id), memberId),
                            "from_membership", CoreRoutes.member(c.store, c.store.get("memberships", me), memberId))));
            invited++;
        }
        return Json.obj("count", invited);
    }

    // endregion

    // region share and delete

    /** Shares a public event to the caller's feed as a post holding the event. */
    private Object share(Call c) {
        JsonObject e = visibleEvent(c);
        JsonObject me = c.member();
        if (!Json.bool(e, "is_public")) {
            throw ApiError.of(403, "Only public events can be shared.");
        }
        c.store.create("posts", Json.obj(
                "author_id", me.get("id"),
                "community_id", c.communityId(),
                "group_id", null,
                "text", "",
                "shared_event_id", e.get("id"),
                "timestamp", CoreRoutes.now()));
        return event(c.store, e, Json.integer(me, "id"));
    }

    /**
     * Deletes the event with its attendance and invitations. A group's event may be deleted by the
     * group's admins and its host; another by its host or a community moderator (write_admin_flags).
     */
    private Object delete(Call c, JsonObject e) {
        JsonObject me = c.member();
        int myId = Json.integer(me, "id");
        int id = Json.integer(e, "id");
        boolean allowed;
        if (!Json.is(e, "group_id", null)) {
            JsonObject link = CoreRoutes.groupMember(c.store, Json.integer(e, "group_id"), myId);
            allowed = isHost(e, myId) || (link != null && Json.is(link, "status", "member") && !Json.is(link, "role", "member"));
        } else {
            allowed = isHost(e, myId) || Json.bool(Json.child(me, "permissions"), "write_admin_flags");
        }
        if (!allowed) {
            throw ApiError.forbidden();
        }
        c.store.delete("events", id);
        c.store.delete("event_attendees", a -> Json.is(a, "event_id", id));
        c.store.delete("event_invites", i -> Json.is(i, "event_id", id));
        return Json.obj("id", id);
    }

    // endregion
}
