/*
 * Maps the core API's HTTP paths onto handlers that read and write named collections of JSON
 * records in the Store held by each Call. Sign-in keeps each new pair of UUID access and refresh
 * tokens in "tokens", and a refresh call deletes the old pair before a new one is issued. The
 * public static presenters member, dalradorMembership, group and groupMember add follow, mute,
 * count, subscription, permission and stream fields, and the routes of other packages reuse them.
 * Group, Drive, device and subscription handlers check the caller's standing through group_members
 * records and community permissions, and they throw ApiError for missing, forbidden or invalid
 * requests.
 */
package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Endpoints of the core package: sign-in, the signed-in memberships and their communities, the
 * member directory, follows and mutes, group membership management, push and device registration,
 * subscription plans and purchases, Drive, notifications, reports, stats and the country list.
 */
public class CoreRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.post("oauth/token/", this::signIn);

        r.get("account/memberships/", this::memberships);
        r.get("account/memberships/notifications/", c -> notifications(c, 0));
        r.get("groups/{group}/notifications/", c -> notifications(c, Json.integer(c.store.require("groups", c.id("group")), "id")));
        r.post("account/memberships/notifications/read/", this::readNotifications);
        r.get("account/memberships/{member}/", this::profile);
        r.post("account/memberships/{member}/followers/create/", c -> follow(c, true));
        r.post("account/memberships/{member}/followers/delete/", c -> follow(c, false));
        r.post("account/memberships/{member}/mutes/create/", c -> mute(c, true));
        r.post("account/memberships/{member}/mutes/delete/", c -> mute(c, false));
        r.get("community/directory/", this::directory);
        r.get("community/search/", this::directory);
        r.get("settings/countries/", c -> Json.array(c.store.all("countries")));

        r.get("groups/{group}/members/", c -> groupMembers(c, "member"));
        r.get("groups/{group}/search/", c -> groupMembers(c, "member"));
        r.get("groups/{group}/members/invites/pending/", c -> groupMembers(c, "invited"));
        r.get("groups/{group}/members/requests/pending/", c -> groupMembers(c, "requested"));
        r.post("groups/{group}/members/requests/approve/bulk/", c -> answerRequests(c, true));
        r.post("groups/{group}/members/requests/decline/bulk/", c -> answerRequests(c, false));
        r.post("groups/{group}/members/invites/{member}/create/", this::invite);
        r.post("groups/{group}/members/invites/{member}/delete/", this::cancelInvite);
        r.post("groups/{group}/members/{member}/promote/", c -> setGroupRole(c, "admin"));
        r.post("groups/{group}/members/{member}/demote/", c -> setGroupRole(c, "member"));
        r.post("groups/{group}/members/{member}/delete/", this::removeGroupMember);

        r.post("settings/account/devices/create/", this::registerPushDevice);
        r.post("settings/account/devices/delete/", this::unregisterPushDevice);
        r.get("settings/membership/devices/", this::devices);
        r.post("settings/membership/devices/create/", this::addDevice);
        r.post("settings/membership/devices/{device}/delete/", this::removeDevice);

        r.get("payments/plans/", c -> plans(c, 0));
        r.get("groups/{group}/plans/", c -> plans(c, c.id("group")));
        r.post("payments/prevalidate/", this::prevalidate);
        r.post("payments/validate/", this::validate);

        r.get("filebrowser/files/dalrador/", c -> listDrive(c, personalDrive(c.member())));
        r.get("account/memberships/{member}/files/dalrador/", this::listMemberDrive);
        r.get("groups/{group}/files/dalrador/", c -> listDrive(c, groupDrive(c)));
        r.get("community/files/dalrador/", c -> listDrive(c, communityDrive(c)));
        r.post("filebrowser/folders/dalrador/create/", c -> addToDrive(c, personalOwner(c), folder(c)));
        r.post("groups/{group}/folders/dalrador/create/", c -> addToDrive(c, groupOwner(c), folder(c)));
        r.post("community/folders/dalrador/create/", c -> addToDrive(c, communityOwner(c), folder(c)));
        r.post("filebrowser/files/dalrador/upload/", c -> addToDrive(c, personalOwner(c), upload(c)));
        r.post("groups/{group}/files/dalrador/upload/", c -> addToDrive(c, groupOwner(c), upload(c)));
        r.post("community/file/dalrador/upload/", c -> addToDrive(c, communityOwner(c), upload(c)));
        r.post("filebrowser/files/dalrador/rename/", c -> renameDriveItem(c, editableDrive(c)));
        r.post("filebrowser/folders/dalrador/rename/", c -> renameDriveItem(c, editableDrive(c)));
        r.post("groups/{group}/files/dalrador/rename/", c -> renameDriveItem(c, groupDrive(c)));
        r.post("groups/{group}/folders/dalrador/rename/", c -> renameDriveItem(c, groupDrive(c)));
        r.post("community/files/dalrador/rename/", c -> renameDriveItem(c, communityDrive(c)));
        r.post("filebrowser/files/dalrador/delete/", c -> deleteDriveItem(c, editableDrive(c)));
        r.post("filebrowser/folders/dalrador/delete/", c -> deleteDriveItem(c, editableDrive(c)));
        r.post("groups/{group}/files/dalrador/delete/", c -> deleteDriveItem(c, groupDrive(c)));
        r.post("groups/{group}/folders/dalrador/delete/", c -> deleteDriveItem(c, groupDrive(c)));
        r.post("community/file/dalrador/delete/", c -> deleteDriveItem(c, communityDrive(c)));
        r.post("community/folders/dalrador/delete/", c -> deleteDriveItem(c, communityDrive(c)));
        r.post("filebrowser/files/dalrador/privacy/", c -> toggleFilePrivacy(c, editableDrive(c)));
        r.post("groups/{group}/files/dalrador/privacy/", c -> toggleFilePrivacy(c, groupDrive(c)));
        r.get("/media/{key}", this::media);

        r.post("flags/{type}/{content}/create/", c -> record(c, "flags"));
        r.post("groups/{group}/flags/{type}/{content}/create/", c -> record(c, "flags"));
        r.post("statistics/track/{type}/{content}/", c -> record(c, "statistics"));
        r.post("groups/{group}/statistics/track/{type}/{content}/", c -> record(c, "statistics"));
    }

    /** Epoch seconds, from Instant: Robolectric may point System.currentTimeMillis at its fake clock. */
    public static long now() {
        return Instant.now().getEpochSecond();
    }

    // region presentation, shared with the routes of other packages

    /** A membership as the viewer sees it: follow state, counts and the current subscription. */
    public static JsonObject member(Store s, JsonObject m, int viewerId) {
        int id = Json.integer(m, "id");
        m.remove("permissions");
        m.addProperty("is_following", s.count("followers", f -> Json.is(f, "membership_id", id) && Json.is(f, "follower_id", viewerId)) > 0);
        m.addProperty("can_follow", id != viewerId);
        m.addProperty("is_muted", s.count("mutes", x -> Json.is(x, "muted_id", id) && Json.is(x, "membership_id", viewerId)) > 0);
        m.add("statistics", Json.obj(
                "followers", Json.obj("count", s.count("followers", f -> Json.is(f, "membership_id", id))),
                "following", Json.obj("count", s.count("followers", f -> Json.is(f, "follower_id", id))),
                "files", Json.obj("count", s.count("drive_files", f -> Json.is(f, "type", "file") && personal(id).test(f))),
                "groups", Json.obj("count", s.count("group_members", g -> Json.is(g, "membership_id", id) && Json.is(g, "status", "member")))));
        m.add("subscription_plan", s.first("subscriptions", sub -> Json.is(sub, "membership_id", id)
                && Json.is(sub, "group_id", null) && Json.bool(sub, "is_active")));
        return m;
    }

    /**
     * The membership, its community and permissions, as the sign-in and account/memberships/ answer
     * them; the membership with the stream key and ingest URL its own live streams go out with, and
     * for a stream admin the community with the community's.
     */
    public static JsonObject dalradorMembership(Store s, JsonObject m) {
        int id = Json.integer(m, "id");
        JsonObject answer = Json.obj(
                "permissions", m.get("permissions"),
                "community", s.get("communities", Json.integer(m, "community_id")),
                "notifications", Json.obj("count", s.count("notifications", n -> Json.is(n, "membership_id", id) && !Json.bool(n, "is_read"))),
                "walkthroughs", Json.obj("initial_walkthrough", initialWalkthrough(s, m)),
                "membership", member(s, m, id));
        answer.getAsJsonObject("membership").add("stream", StreamingRoutes.ingest(Json.obj("place", "member", "owner_id", id)));
        if (Json.bool(Json.child(answer, "permissions"), "write_admin_streams")) {
            answer.getAsJsonObject("community").add("stream", StreamingRoutes.ingest(Json.obj("place", "community", "owner_id", Json.integer(m, "community_id"))));
        }
        return answer;
    }

    /** The walkthrough given to the membership to start with (initial_walkthrough_id), done once its progress says so. */
    private static JsonObject initialWalkthrough(Store s, JsonObject m) {
        JsonObject walkthrough = s.get("walkthroughs", Json.integer(m, "initial_walkthrough_id"));
        if (walkthrough == null) {
            return null;
        }
        int id = Json.integer(walkthrough, "id");
        JsonObject progress = s.first("walkthrough_progress", p -> Json.is(p, "membership_id", Json.integer(m, "id")) && Json.is(p, "walkthrough_id", id));
        walkthrough.addProperty("total", walkthrough.remove("modules").getAsJsonArray().size());
        walkthrough.addProperty("is_completed", progress != null && Json.bool(progress, "is_completed"));
        return walkthrough;
    }

    /**
     * A group with the viewer's standing in it and its member counts; the stream keys and ingest
     * URL of the viewer's own streams there (members) and of the group's streams (its admins).
     */
    public static JsonObject group(Store s, JsonObject g, int viewerId) {
        int id = Json.integer(g, "id");
        JsonObject mine = groupMember(s, id, viewerId);
        String status = Json.str(mine, "status");
        String role = Json.str(mine, "role");
        boolean member = "member".equals(status);
        boolean paid = s.count("subscriptions", sub -> Json.is(sub, "membership_id", viewerId)
                && Json.is(sub, "group_id", id) && Json.bool(sub, "is_active")) > 0;
        g.add("membership", Json.obj(
                "is_member", member,
                "is_admin", member && !"member".equals(role),
                "is_owner", member && "owner".equals(role),
                "group_role", member ? role : null,
                "request", Json.obj("pending", "requested".equals(status)),
                "permissions", member ? groupPermissions(!"member".equals(role)) : null,
                "invitation", "invited".equals(status) ? Json.obj("key", Json.str(mine, "key")) : null,
                "is_payment_required", Json.bool(g, "requires_subscription") && !paid,
                "stream", member ? StreamingRoutes.ingest(Json.obj("place", "group_member", "owner_id", viewerId, "group_id", id)) : null));
        g.add("stream", member && !"member".equals(role) ? StreamingRoutes.ingest(Json.obj("place", "group", "owner_id", id)) : null);
        g.add("statistics", Json.obj(
                "members", Json.obj("count", s.count("group_members", gm -> Json.is(gm, "group_id", id) && Json.is(gm, "status", "member"))),
                "admins", Json.obj("count", s.count("group_members", gm -> Json.is(gm, "group_id", id) && Json.is(gm, "status", "member") && !Json.is(gm, "role", "member"))),
                "requests", Json.obj("pending", Json.obj("count", s.count("group_members", gm -> Json.is(gm, "group_id", id) && Json.is(gm, "status", "requested"))))));
        return g;
    }

    /** What a group's members may do there; admins and owners also manage it. */
    private static JsonObject groupPermissions(boolean admin) {
        JsonObject permissions = new JsonObject();
        for (String name : new String[] {"read_post", "read_members", "read_group_albums", "read_group_broadcast",
                "read_group_event", "read_group_poll", "read_poll", "read_streams", "write_post", "write_comment",
                "write_like", "write_albums", "write_checkins", "write_event", "write_poll", "write_vote",
                "write_streams", "write_streams_chat"}) {
            permissions.addProperty(name, true);
        }
        for (String name : new String[] {"write_admin_albums", "write_admin_broadcast", "write_admin_event",
                "write_admin_flags", "write_admin_members", "write_admin_settings", "write_admin_streams"}) {
            permissions.addProperty(name, admin);
        }
        return permissions;
    }

    /** The record tying a membership to a group (status member, invited or requested), or null. */
    public static JsonObject groupMember(Store s, int groupId, int membershipId) {
        return s.first("group_members", gm -> Json.is(gm, "group_id", groupId) && Json.is(gm, "membership_id", membershipId));
    }

    // endregion

    // region sign-in and memberships

    private Object signIn(Call c) {
        String grant = c.str("grant_type");
        JsonObject token = new JsonObject();
        if (grant == null || grant.equals("anonymous")) {
            String appId = c.str("app_id");
            JsonObject community = c.store.first("communities", k -> Json.is(k, "app_id", appId));
            if (community == null) {
                throw ApiError.coded(400, "invalid_client", "Unknown app_id.");
            }
            token.addProperty("community_id", Json.integer(community, "id"));
            token.addProperty("unique_id", c.str("unique_id"));
            return issueToken(c, token, null);
        }
        int accountId;
        if (grant.equals("password")) {
            String username = c.required("username");
            JsonObject account = c.store.first("accounts", a -> username.equalsIgnoreCase(Json.str(a, "email")));
            if (account == null || !Json.is(account, "password", c.required("password"))) {
                // Not invalid_grant: the app takes a 401 invalid_grant for a revoked session and logs out.
                throw ApiError.coded(401, "authentication_failed", "Invalid credentials given.");
            }
            accountId = Json.integer(account, "id");
        } else if (grant.equals("refresh_token")) {
            String refresh = c.required("refresh_token");
            JsonObject old = c.store.first("tokens", t -> Json.is(t, "refresh_token", refresh));
            if (old == null) {
                throw ApiError.invalidGrant("Invalid refresh token.");
            }
            c.store.delete("tokens", Json.integer(old, "id"));
            accountId = Json.integer(old, "account_id");
            if (accountId == 0) {
                return issueToken(c, Json.obj("community_id", Json.integer(old, "community_id")), null);
            }
        } else {
            throw ApiError.coded(400, "unsupported_grant_type", "Unsupported grant type.");
        }

        int loginCommunity = c.integer("login_community_id", 0);
        List<JsonObject> memberships = c.store.where("memberships", m -> Json.is(m, "account_id", accountId)
                && (loginCommunity == 0 || Json.is(m, "community_id", loginCommunity)));
        if (memberships.isEmpty()) {
            return Json.obj("memberships", new JsonArray());
        }
        memberships.sort(Comparator.comparing(m -> !Json.bool(m, "default")));
        JsonObject current = memberships.get(0);
        token.addProperty("account_id", accountId);
        token.addProperty("membership_id", Json.integer(current, "id"));
        token.addProperty("community_id", Json.integer(current, "community_id"));
        JsonObject answer = issueToken(c, token, current);
        JsonArray list = new JsonArray();
        for (JsonObject m : memberships) {
            list.add(dalradorMembership(c.store, m));
        }
        answer.add("memberships", list);
        return answer;
    }

    /** Stores a new token pair and answers it, with the device alert when the device is not registered. */
    private JsonObject issueToken(Call c, JsonObject token, JsonObject membership) {
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        c.store.create("tokens", token);
        JsonArray alerts = new JsonArray();
        String uuid = c.str("device-uuid");
        if (membership != null && uuid != null) {
            int id = Json.integer(membership, "id");
            int limit = Json.integer(c.store.get("communities", Json.integer(membership, "community_id")), "device_limit_per_membership");
            int devices = c.store.count("devices", d -> Json.is(d, "membership_id", id));
            if (limit > 0 && c.store.count("devices", d -> Json.is(d, "membership_id", id) && Json.is(d, "uuid", uuid)) == 0) {
                String type = devices >= limit ? "device_not_registered_at_limit" : "device_not_registered";
                alerts.add(Json.obj("id", type, "type", type, "message", "This device is not registered to your account."));
            }
        }
        return Json.obj(
                "access_token", token.get("access_token"),
                "refresh_token", token.get("refresh_token"),
                "token_type", "Bearer",
                "expires_in", 36000,
                "alerts", alerts);
    }

    /** The signed-in account's memberships, the current one first; a visitor gets the community alone. */
    private Object memberships(Call c) {
        JsonObject token = c.token();
        if (Json.integer(token, "membership_id") == 0) {
            return c.page(List.of(Json.obj("community", c.store.get("communities", c.communityId()))));
        }
        List<Integer> excluded = c.ids("exclude_membership_ids");
        List<JsonObject> memberships = c.store.where("memberships", m -> Json.is(m, "account_id", Json.integer(token, "account_id"))
                && !excluded.contains(Json.integer(m, "id")));
        memberships.sort(Comparator.comparing(m -> Json.integer(m, "id") != c.viewerId()));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject m : memberships) {
            answer.add(dalradorMembership(c.store, m));
        }
        return c.page(answer);
    }

    /**
     * Memberships, groups and communities share one id space: a group's id answers the group, a
     * community's id the caller's membership in it, as account/memberships/ lists it.
     */
    private Object profile(Call c) {
        int id = c.id("member");
        JsonObject membership = c.store.get("memberships", id);
        if (membership != null) {
            return member(c.store, membership, c.viewerId());
        }
        JsonObject group = c.store.get("groups", id);
        if (group != null) {
            return group(c.store, group, c.viewerId());
        }
        c.store.require("communities", id);
        int account = Json.integer(c.token(), "account_id");
        JsonObject mine = c.store.first("memberships", m -> Json.is(m, "account_id", account) && Json.is(m, "community_id", id));
        if (mine == null) {
            throw ApiError.notFound();
        }
        return dalradorMembership(c.store, mine);
    }

    private Object follow(Call c, boolean follow) {
        int me = Json.integer(c.member(), "id");
        JsonObject target = c.store.require("memberships", c.id("member"));
        int id = Json.integer(target, "id");
        if (id == me) {
            throw ApiError.of(400, "You cannot follow yourself.");
        }
        Predicate<JsonObject> link = f -> Json.is(f, "membership_id", id) && Json.is(f, "follower_id", me);
        if (!follow) {
            c.store.delete("followers", link);
        } else if (c.store.count("followers", link) == 0) {
            c.store.create("followers", Json.obj("membership_id", id, "follower_id", me));
            c.store.create("notifications", Json.obj("membership_id", id, "type", "follower_new",
                    "timestamp", now(), "is_read", false,
                    "content_data", member(c.store, c.store.get("memberships", me), id)));
        }
        return member(c.store, target, me);
    }

    /** The caller's muted members are kept in "mutes" (membership_id, muted_id). */
    private Object mute(Call c, boolean mute) {
        int me = Json.integer(c.member(), "id");
        JsonObject target = c.store.require("memberships", c.id("member"));
        int id = Json.integer(target, "id");
        if (id == me) {
            throw ApiError.of(400, "You cannot mute yourself.");
        }
        Predicate<JsonObject> link = x -> Json.is(x, "membership_id", me) && Json.is(x, "muted_id", id);
        if (!mute) {
            c.store.delete("mutes", link);
        } else if (c.store.count("mutes", link) == 0) {
            c.store.create("mutes", Json.obj("membership_id", me, "muted_id", id));
        }
        return member(c.store, target, me);
    }

    /** The caller's notifications, newest first; with a group id only those of that group ("group_id"). */
    private Object notifications(Call c, int groupId) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> items = c.store.where("notifications", n -> Json.is(n, "membership_id", me)
                && (groupId == 0 || Json.is(n, "group_id", groupId)));
        items.sort(Comparator.comparing((JsonObject n) -> n.get("timestamp").getAsLong()).reversed());
        return c.page(items);
    }

    private Object readNotifications(Call c) {
        int me = Json.integer(c.member(), "id");
        for (JsonObject n : c.store.where("notifications", n -> Json.is(n, "membership_id", me))) {
            c.store.update("notifications", Json.integer(n, "id"), Json.obj("is_read", true));
        }
        return Json.obj("count", 0);
    }

    /**
     * Members of the caller's community matching the directory filters: q, exclude_types (or
     * excluded_types), exclude_membership_ids and exclude_self. With group_id each row also shows
     * the member's standing in that group.
     */
    private Object directory(Call c) {
        int community = c.communityId();
        return c.page(members(c, c.store.where("memberships", m -> Json.is(m, "community_id", community)), c.integer("group_id", 0)));
    }

    private List<JsonObject> members(Call c, List<JsonObject> candidates, int groupId) {
        String q = c.str("q") == null ? "" : c.str("q").toLowerCase(Locale.ROOT);
        List<String> excludedTypes = new ArrayList<>();
        List<String> types = c.list("exclude_types");
        types.addAll(c.list("excluded_types"));
        for (String type : types) {
            // "G", "group" and "groups" all name the type code "G".
            excludedTypes.add(type.isEmpty() ? type : type.substring(0, 1).toUpperCase(Locale.ROOT));
        }
        List<Integer> excludedIds = c.ids("exclude_membership_ids");
        int viewer = c.viewerId();
        if (c.bool("exclude_self")) {
            excludedIds.add(viewer);
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject m : candidates) {
            String names = (Json.str(m, "display_name") + " " + Json.str(m, "first_name") + " " + Json.str(m, "last_name")).toLowerCase(Locale.ROOT);
            if (names.contains(q) && !excludedTypes.contains(Json.str(m, "type")) && !excludedIds.contains(Json.integer(m, "id"))) {
                result.add(groupId == 0 ? member(c.store, m, viewer) : groupRow(c.store, m, groupId, viewer));
            }
        }
        result.sort(Comparator.comparing(m -> Json.str(m, "display_name")));
        return result;
    }

    // endregion

    // region groups

    /** A member row in a group list: the member plus their standing in the group under "membership". */
    private static JsonObject groupRow(Store s, JsonObject m, int groupId, int viewerId) {
        JsonObject link = groupMember(s, groupId, Json.integer(m, "id"));
        String status = Json.str(link, "status");
        boolean member = "member".equals(status);
        JsonObject row = member(s, m, viewerId);
        row.add("membership", Json.obj(
                "is_member", member,
                "is_admin", member && !Json.is(link, "role", "member"),
                "is_owner", member && Json.is(link, "role", "owner"),
                "invitation", "invited".equals(status) ? Json.obj("key", Json.str(link, "key")) : null));
        return row;
    }

    private Object groupMembers(Call c, String status) {
        int groupId = Json.integer(c.store.require("groups", c.id("group")), "id");
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject link : c.store.where("group_members", gm -> Json.is(gm, "group_id", groupId) && Json.is(gm, "status", status))) {
            candidates.add(c.store.get("memberships", Json.integer(link, "membership_id")));
        }
        return c.page(members(c, candidates, groupId));
    }

    /** The caller's group membership record when they are an admin or owner of the group; 403 otherwise. */
    private static JsonObject requireGroupAdmin(Call c, int groupId) {
        c.store.require("groups", groupId);
        JsonObject mine = groupMember(c.store, groupId, Json.integer(c.member(), "id"));
        if (mine == null || !Json.is(mine, "status", "member") || Json.is(mine, "role", "member")) {
            throw ApiError.forbidden();
        }
        return mine;
    }

    private Object setGroupRole(Call c, String role) {
        int groupId = c.id("group");
        requireGroupAdmin(c, groupId);
        JsonObject link = groupMember(c.store, groupId, c.id("member"));
        if (link == null || !Json.is(link, "status", "member")) {
            throw ApiError.notFound();
        }
        c.store.update("group_members", Json.integer(link, "id"), Json.obj("role", role));
        return groupRow(c.store, c.store.get("memberships", c.id("member")), groupId, c.viewerId());
    }

    /** Removes a member; members may remove themselves (leaving), admins anyone. */
    private Object removeGroupMember(Call c) {
        int groupId = c.id("group");
        int memberId = c.id("member");
        if (memberId != Json.integer(c.member(), "id")) {
            requireGroupAdmin(c, groupId);
        }
        if (c.store.delete("group_members", gm -> Json.is(gm, "group_id", groupId) && Json.is(gm, "membership_id", memberId)
                && Json.is(gm, "status", "member")) == 0) {
            throw ApiError.notFound();
        }
        return group(c.store, c.store.get("groups", groupId), c.viewerId());
    }

    private Object answerRequests(Call c, boolean approve) {
        int groupId = c.id("group");
        requireGroupAdmin(c, groupId);
        List<JsonObject> answered = new ArrayList<>();
        for (int memberId : c.ids("membership_ids")) {
            JsonObject link = groupMember(c.store, groupId, memberId);
            if (link == null || !Json.is(link, "status", "requested")) {
                continue;
            }
            if (approve) {
                c.store.update("group_members", Json.integer(link, "id"), Json.obj("status", "member", "role", "member"));
            } else {
                c.store.delete("group_members", Json.integer(link, "id"));
            }
            answered.add(groupRow(c.store, c.store.get("memberships", memberId), groupId, c.viewerId()));
        }
        return c.page(answered);
    }

    private Object invite(Call c) {
        int groupId = c.id("group");
        int me = Json.integer(c.member(), "id");
        JsonObject mine = groupMember(c.store, groupId, me);
        if (mine == null || !Json.is(mine, "status", "member")) {
            throw ApiError.forbidden();
        }
        JsonObject invitee = c.store.require("memberships", c.id("member"));
        int inviteeId = Json.integer(invitee, "id");
        JsonObject link = groupMember(c.store, groupId, inviteeId);
        if (link != null && Json.is(link, "status", "member")) {
            throw ApiError.of(400, "This member already belongs to the group.");
        }
        JsonObject invitation = Json.obj("status", "invited", "key", UUID.randomUUID().toString(), "invited_by", me);
        if (link == null) {
            invitation.addProperty("group_id", groupId);
            invitation.addProperty("membership_id", inviteeId);
            invitation.addProperty("role", "member");
            c.store.create("group_members", invitation);
        } else {
            c.store.update("group_members", Json.integer(link, "id"), invitation);
        }
        return groupRow(c.store, invitee, groupId, me);
    }

    private Object cancelInvite(Call c) {
        int groupId = c.id("group");
        int memberId = c.id("member");
        c.member();
        if (c.store.delete("group_members", gm -> Json.is(gm, "group_id", groupId) && Json.is(gm, "membership_id", memberId)
                && Json.is(gm, "status", "invited")) == 0) {
            throw ApiError.notFound();
        }
        return groupRow(c.store, c.store.get("memberships", memberId), groupId, c.viewerId());
    }

    // endregion

    // region devices

    /** Push registration: one record per FCM token (device_id), tied to the caller's membership if any. */
    private Object registerPushDevice(Call c) {
        String deviceId = c.required("device_id");
        JsonObject device = Json.obj("device_id", deviceId, "app_id", c.str("app_id"), "device_type", c.str("device_type"),
                "uuid", c.str("uuid"), "platform", c.str("platform"), "installation_id", c.str("installation_id"),
                "membership_id", c.viewerId(), "community_id", c.communityId());
        JsonObject existing = c.store.first("push_devices", d -> Json.is(d, "device_id", deviceId));
        return existing == null ? c.store.create("push_devices", device)
                : c.store.update("push_devices", Json.integer(existing, "id"), device);
    }

    /** Push unregistration: the token's record, when it was registered for the same app (app_id). */
    private Object unregisterPushDevice(Call c) {
        String deviceId = c.required("device_id");
        if (c.store.delete("push_devices", d -> Json.is(d, "device_id", deviceId) && Json.is(d, "app_id", c.str("app_id"))) == 0) {
            throw ApiError.notFound();
        }
        return Json.obj("device_id", deviceId);
    }

    private static JsonObject device(Store s, JsonObject d) {
        JsonObject owner = s.get("memberships", Json.integer(d, "membership_id"));
        d.add("membership", Json.obj("id", owner.get("id"), "display_name", owner.get("display_name")));
        return d;
    }

    private Object devices(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> devices = new ArrayList<>();
        for (JsonObject d : c.store.where("devices", d -> Json.is(d, "membership_id", me))) {
            devices.add(device(c.store, d));
        }
        return c.page(devices);
    }

    /** Registers this device to the member, up to the community's device_limit_per_membership. */
    private Object addDevice(Call c) {
        JsonObject me = c.member();
        int id = Json.integer(me, "id");
        String uuid = c.str("uuid") != null ? c.str("uuid") : c.required("device-uuid");
        JsonObject existing = c.store.first("devices", d -> Json.is(d, "membership_id", id) && Json.is(d, "uuid", uuid));
        if (existing != null) {
            return device(c.store, existing);
        }
        int limit = Json.integer(c.store.get("communities", Json.integer(me, "community_id")), "device_limit_per_membership");
        if (limit > 0 && c.store.count("devices", d -> Json.is(d, "membership_id", id)) >= limit) {
            throw ApiError.of(400, "You have reached the maximum number of devices.");
        }
        return device(c.store, c.store.create("devices", Json.obj("membership_id", id, "uuid", uuid,
                "device_name", c.str("device_name"), "type", c.str("type") != null ? c.str("type") : "android",
                "ip_address", "127.0.0.1", "user_agent", c.str("user_agent"))));
    }

    private Object removeDevice(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject d = c.store.require("devices", c.id("device"));
        if (!Json.is(d, "membership_id", me)) {
            throw ApiError.notFound();
        }
        c.store.delete("devices", c.id("device"));
        return device(c.store, d);
    }

    // endregion

    // region subscriptions

    /**
     * Plans of the caller's community (groupId 0) or of a group. The filters "active" and
     * "google-play" keep only active prices and prices sold through Google Play; plans left with no
     * price are dropped. A member must have set a country and a birthday first.
     */
    private Object plans(Call c, int groupId) {
        JsonObject me = c.member();
        if (Json.str(me, "country") == null || Json.str(me, "country").isEmpty()) {
            throw ApiError.of(403, "Please set a country in settings.");
        }
        if (Json.str(me, "birthday") == null || Json.str(me, "birthday").isEmpty()) {
            throw ApiError.of(403, "Please set a birthday in settings.");
        }
        if (groupId != 0) {
            c.store.require("groups", groupId);
        }
        List<String> filters = c.list("filters");
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject plan : c.store.where("plans", p -> groupId == 0
                ? Json.is(p, "community_id", c.communityId()) && Json.is(p, "group_id", null)
                : Json.is(p, "group_id", groupId))) {
            JsonArray prices = new JsonArray();
            for (JsonElement price : plan.getAsJsonArray("prices")) {
                JsonObject option = price.getAsJsonObject();
                if ((!filters.contains("active") || Json.bool(option, "active"))
                        && (!filters.contains("google-play") || Json.child(option, "google_play") != null)) {
                    prices.add(option);
                }
            }
            if (prices.size() > 0) {
                plan.add("prices", prices);
                plans.add(plan);
            }
        }
        return c.page(plans);
    }

    /** The plan holding the price that matches, with that price under "price"; null when none. */
    private static JsonObject findPrice(Store s, Predicate<JsonObject> match) {
        for (JsonObject plan : s.all("plans")) {
            for (JsonElement price : plan.getAsJsonArray("prices")) {
                if (match.test(price.getAsJsonObject())) {
                    return Json.obj("product", plan, "price", price);
                }
            }
        }
        return null;
    }

    private Object prevalidate(Call c) {
        int me = Json.integer(c.member(), "id");
        c.required("price_id");
        int priceId = c.integer("price_id", 0);
        JsonObject found = findPrice(c.store, p -> Json.integer(p, "id") == priceId);
        if (found == null || !Json.bool(Json.child(found, "price"), "active")) {
            throw ApiError.of(400, "This price is not available.");
        }
        int planId = Json.integer(Json.child(found, "product"), "id");
        if (c.store.count("subscriptions", s -> Json.is(s, "membership_id", me) && Json.bool(s, "is_active")
                && Json.integer(Json.child(s, "product"), "id") == planId) > 0) {
            throw ApiError.of(400, "You already have this subscription.");
        }
        return found;
    }

    /** Records a Google Play purchase by its SKU; it replaces the member's active subscription of the same scope. */
    private Object validate(Call c) {
        int me = Json.integer(c.member(), "id");
        String sku = c.required("sku");
        String token = c.required("token");
        JsonObject found = findPrice(c.store, p -> {
            JsonObject play = Json.child(Json.child(p, "google_play"), "price");
            return play != null && Json.is(play, "id", sku);
        });
        if (found == null) {
            throw ApiError.of(400, "Unknown sku.");
        }
        JsonElement groupId = Json.child(found, "product").get("group_id");
        for (JsonObject s : c.store.where("subscriptions", s -> Json.is(s, "membership_id", me) && Json.bool(s, "is_active")
                && Json.is(s, "group_id", groupId == null || groupId.isJsonNull() ? null : groupId.getAsInt()))) {
            c.store.update("subscriptions", Json.integer(s, "id"), Json.obj("is_active", false));
        }
        found.addProperty("membership_id", me);
        found.add("group_id", groupId);
        found.addProperty("is_active", true);
        found.addProperty("sku", sku);
        found.addProperty("subscription_type", "G");
        found.addProperty("subscription_token", token);
        found.addProperty("subscription_on_hold", false);
        found.addProperty("subscription_paused", false);
        return c.store.create("subscriptions", found);
    }

    // endregion

    // region Drive

    private static Predicate<JsonObject> personal(int membershipId) {
        return f -> Json.is(f, "author_id", membershipId) && Json.is(f, "group_id", null);
    }

    private static Predicate<JsonObject> personalDrive(JsonObject member) {
        return personal(Json.integer(member, "id"));
    }

    private static Predicate<JsonObject> groupDrive(Call c) {
        int groupId = Json.integer(c.store.require("groups", c.id("group")), "id");
        return f -> Json.is(f, "group_id", groupId);
    }

    private static Predicate<JsonObject> communityDrive(Call c) {
        int community = c.communityId();
        return f -> Json.is(f, "community_id", community) && Json.is(f, "author_id", null) && Json.is(f, "group_id", null);
    }

    /** What the filebrowser endpoints may edit: the member's own files and their community's files. */
    private static Predicate<JsonObject> editableDrive(Call c) {
        return personalDrive(c.member()).or(communityDrive(c));
    }

    /** Authors edit their own items, group admins their group's, holders of write_admin_files the community's. */
    private static boolean canEdit(Store s, JsonObject item, JsonObject viewer) {
        int me = Json.integer(viewer, "id");
        if (Json.is(item, "author_id", me)) {
            return true;
        }
        if (!Json.is(item, "group_id", null)) {
            JsonObject mine = groupMember(s, Json.integer(item, "group_id"), me);
            return mine != null && Json.is(mine, "status", "member") && !Json.is(mine, "role", "member");
        }
        return Json.is(item, "author_id", null) && Json.bool(Json.child(viewer, "permissions"), "write_admin_files");
    }

    private static JsonObject driveItem(Call c, JsonObject item) {
        JsonObject viewer = c.viewer();
        item.addProperty("can_edit", viewer != null && canEdit(c.store, item, viewer));
        if (!Json.is(item, "author_id", null)) {
            item.add("author", member(c.store, c.store.get("memberships", Json.integer(item, "author_id")), c.viewerId()));
        }
        if (!Json.is(item, "group_id", null)) {
            item.add("group", group(c.store, c.store.get("groups", Json.integer(item, "group_id")), c.viewerId()));
        }
        if (!Json.is(item, "folder_id", null)) {
            item.add("folder", Json.obj("id", item.get("folder_id")));
        }
        if (Json.is(item, "type", "file")) {
            String url = c.baseUrl() + "/media/" + Json.str(item, "key");
            item.add("urls", Json.obj("original", url, "download", url, "preview", url));
            item.addProperty("file_key_signed", Json.str(item, "key"));
        }
        return item;
    }

    /** The items of one folder (folder_key, the folder's id; none for the top), folders first, with the path to it. */
    private Object listDrive(Call c, Predicate<JsonObject> drive) {
        int folderId = c.integer("folder_key", 0);
        JsonArray path = new JsonArray();
        for (int id = folderId; id != 0; ) {
            JsonObject folder = c.store.get("drive_files", id);
            if (folder == null || !drive.test(folder) || !Json.is(folder, "type", "folder")) {
                throw ApiError.notFound();
            }
            JsonArray above = new JsonArray();
            above.add(Json.obj("id", id, "name", folder.get("name")));
            above.addAll(path);
            path = above;
            id = Json.integer(folder, "folder_id");
        }
        List<JsonObject> items = c.store.where("drive_files", drive.and(f -> Json.is(f, "folder_id", folderId == 0 ? null : folderId)));
        items.sort(Comparator.comparing((JsonObject f) -> !Json.is(f, "type", "folder"))
                .thenComparing(f -> Json.str(f, "name").toLowerCase(Locale.ROOT)));
        JsonArray data = new JsonArray();
        for (JsonObject item : items) {
            data.add(driveItem(c, item));
        }
        return Json.obj("id", folderId, "path", path, "data", data);
    }

    /** Another member's drive shows only their public items. */
    private Object listMemberDrive(Call c) {
        int owner = Json.integer(c.store.require("memberships", c.id("member")), "id");
        boolean own = owner == c.viewerId();
        return listDrive(c, personal(owner).and(f -> own || Json.bool(f, "is_public")));
    }

    private static JsonObject personalOwner(Call c) {
        JsonObject me = c.member();
        return Json.obj("author_id", me.get("id"), "community_id", me.get("community_id"));
    }

    private static JsonObject groupOwner(Call c) {
        JsonObject group = c.store.require("groups", c.id("group"));
        JsonObject me = c.member();
        JsonObject mine = groupMember(c.store, Json.integer(group, "id"), Json.integer(me, "id"));
        if (mine == null || !Json.is(mine, "status", "member")) {
            throw ApiError.forbidden();
        }
        return Json.obj("author_id", me.get("id"), "group_id", group.get("id"), "community_id", group.get("community_id"));
    }

    private static JsonObject communityOwner(Call c) {
        if (!Json.bool(Json.child(c.member(), "permissions"), "write_admin_files")) {
            throw ApiError.forbidden();
        }
        return Json.obj("community_id", c.communityId());
    }

    private static JsonObject folder(Call c) {
        return Json.obj("type", "folder", "name", c.required("name"), "is_public", c.bool("is_public"));
    }

    /** A file from the multipart body; its bytes are kept in "blobs" and served from /media/{key}. */
    private static JsonObject upload(Call c) {
        Call.Part file = c.file();
        if (file == null) {
            throw ApiError.field("file", "No file was submitted.");
        }
        String name = c.str("name") != null ? c.str("name") : file.filename;
        int dot = name.lastIndexOf('.');
        String mimetype = file.contentType != null ? file.contentType : URLConnection.guessContentTypeFromName(name);
        mimetype = mimetype != null ? mimetype : "application/octet-stream";
        String mediaType = mimetype.startsWith("image/") ? "image" : mimetype.startsWith("video/") ? "video" : "file";
        String key = UUID.randomUUID().toString();
        c.store.create("blobs", Json.obj("key", key, "content_type", mimetype,
                "data", Base64.getEncoder().encodeToString(file.data)));
        return Json.obj("type", "file", "key", key, "name", name, "ext", dot > 0 ? name.substring(dot) : "",
                "mimetype", mimetype, "media_type", mediaType, "is_public", c.bool("is_public"),
                "size", Json.obj("bytes", file.data.length, "human", file.data.length < 1024
                        ? file.data.length + " B" : String.format(Locale.ROOT, "%.1f KB", file.data.length / 1024.0)));
    }

    /** Stores a new folder or file under the owner fields, in the folder given by folder_key. */
    private Object addToDrive(Call c, JsonObject owner, JsonObject item) {
        for (String key : owner.keySet()) {
            item.add(key, owner.get(key));
        }
        int folderId = c.integer("folder_key", 0);
        if (folderId != 0) {
            JsonObject parent = c.store.require("drive_files", folderId);
            boolean sameDrive = Json.is(item, "group_id", null)
                    ? Json.is(parent, "group_id", null) && Json.is(parent, "author_id", Json.str(item, "author_id"))
                            && Json.is(parent, "community_id", Json.str(item, "community_id"))
                    : Json.is(parent, "group_id", Json.str(item, "group_id"));
            if (!Json.is(parent, "type", "folder") || !sameDrive) {
                throw ApiError.field("folder_key", "Invalid folder.");
            }
            item.addProperty("folder_id", folderId);
        }
        item.addProperty("created", now());
        item.addProperty("modified", now());
        return driveItem(c, c.store.create("drive_files", item));
    }

    /** The item a rename, delete or privacy call names: file_key for a file, else folder_key (the id). */
    private static JsonObject findDriveItem(Call c, Predicate<JsonObject> drive) {
        String fileKey = c.str("file_key");
        JsonObject item = fileKey != null
                ? c.store.first("drive_files", f -> Json.is(f, "key", fileKey))
                : c.store.get("drive_files", c.integer("folder_key", 0));
        if (fileKey == null && c.str("folder_key") == null) {
            throw ApiError.required("file_key");
        }
        if (item == null || !drive.test(item)) {
            throw ApiError.notFound();
        }
        if (!canEdit(c.store, item, c.member())) {
            throw ApiError.forbidden();
        }
        return item;
    }

    private Object renameDriveItem(Call c, Predicate<JsonObject> drive) {
        JsonObject item = findDriveItem(c, drive);
        return driveItem(c, c.store.update("drive_files", Json.integer(item, "id"),
                Json.obj("name", c.required("name"), "modified", now())));
    }

    /** Deletes the item, and for a folder everything inside it. */
    private Object deleteDriveItem(Call c, Predicate<JsonObject> drive) {
        JsonObject item = findDriveItem(c, drive);
        List<Integer> doomed = new ArrayList<>(List.of(Json.integer(item, "id")));
        for (int i = 0; i < doomed.size(); i++) {
            int parent = doomed.get(i);
            for (JsonObject child : c.store.where("drive_files", f -> Json.is(f, "folder_id", parent))) {
                doomed.add(Json.integer(child, "id"));
            }
        }
        for (int id : doomed) {
            String key = Json.str(c.store.get("drive_files", id), "key");
            c.store.delete("blobs", b -> key != null && Json.is(b, "key", key));
            c.store.delete("drive_files", id);
        }
        return Json.obj("id", item.get("id"));
    }

    private Object toggleFilePrivacy(Call c, Predicate<JsonObject> drive) {
        c.required("file_key");
        JsonObject item = findDriveItem(c, drive);
        return driveItem(c, c.store.update("drive_files", Json.integer(item, "id"),
                Json.obj("is_public", !Json.bool(item, "is_public"))));
    }

    private Object media(Call c) {
        JsonObject blob = c.store.first("blobs", b -> Json.is(b, "key", c.path("key")));
        if (blob == null) {
            throw ApiError.notFound();
        }
        return new Call.Part(null, null, Json.str(blob, "content_type"), Base64.getDecoder().decode(Json.str(blob, "data")));
    }

    // endregion

    /** Stores a report (flags) or a stat event (statistics) about one piece of content; a hashtag goes by its name. */
    private Object record(Call c, String collection) {
        c.token();
        Object content = "hashtags".equals(c.path("type")) ? c.path("content") : c.id("content");
        JsonObject entry = Json.obj("content_type", c.path("type"), "content_id", content,
                "membership_id", c.viewerId(), "action", c.str("action"), "reason", c.str("reason"),
                "timestamp", now());
        if (c.path("group") != null) {
            entry.addProperty("group_id", c.id("group"));
        }
        return c.store.create(collection, entry);
    }
}
