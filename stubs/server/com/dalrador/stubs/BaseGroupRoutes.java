package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Endpoints of base's groups and communities area: the caller's groups, creating a group (in a
 * category of type "G" from "categories"), joining a public group, asking to join a private one,
 * accepting or declining an invitation, a group's avatar and cover photo; the communities to
 * discover and joining one; the pages the account runs and switching identity (to a page, or
 * acting as the community); adding and removing the admins of the page acted as. Groups, their members ("group_members": status member, invited or
 * requested, role owner, admin or member), memberships and communities are core's collections.
 * Listing, inviting, promoting and removing members are CoreRoutes'; group feeds are BasePostRoutes';
 * the category list and a member's groups are BaseStreamRoutes'.
 */
public class BaseGroupRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("account/identities/memberships/groups/", c -> c.page(groupsOf(c, Json.integer(c.member(), "id"))));
        r.post("groups/create/", this::createGroup);
        r.post("groups/{group}/join/", this::join);
        r.post("groups/{group}/requests/create/", this::requestMembership);
        r.post("groups/{group}/members/invites/{key}/accept/", c -> answerInvitation(c, true));
        r.post("groups/{group}/members/invites/{key}/decline/", c -> answerInvitation(c, false));
        r.post("groups/{group}/settings/avatar/update/", c -> updatePhoto(c, "avatar"));
        r.post("groups/{group}/settings/cover/update/", c -> updatePhoto(c, "cover_photo"));

        r.get("discover/communities/", this::discoverableCommunities);
        r.post("community/join/", this::joinCommunity);
        r.get("account/identities/memberships/pages/", this::pages);
        r.post("account/identities/switch/", this::switchIdentity);
        r.post("pages/admins/create/bulk/", this::addPageAdmins);
        r.post("pages/admins/{member}/delete/", this::removePageAdmin);
    }

    // region groups

    /** The groups a membership belongs to, by name. */
    private static List<JsonObject> groupsOf(Call c, int membershipId) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject link : c.store.where("group_members", gm -> Json.is(gm, "membership_id", membershipId) && Json.is(gm, "status", "member"))) {
            groups.add(CoreRoutes.group(c.store, c.store.get("groups", Json.integer(link, "group_id")), c.viewerId()));
        }
        groups.sort(Comparator.comparing(g -> Json.str(g, "display_name")));
        return groups;
    }

    /** Needs the write_groups permission and a name; the creator owns the new group. */
    private Object createGroup(Call c) {
        JsonObject me = c.member();
        if (!Json.bool(Json.child(me, "permissions"), "write_groups")) {
            throw ApiError.forbidden();
        }
        String name = c.required("display_name").trim();
        if (name.isEmpty()) {
            throw ApiError.required("display_name");
        }
        int categoryId = c.integer("category_id", 0);
        if (categoryId != 0 && c.store.count("categories", k -> Json.integer(k, "id") == categoryId
                && Json.is(k, "community_id", c.communityId()) && Json.is(k, "type", "G")) == 0) {
            throw ApiError.field("category_id", "Invalid category.");
        }
        boolean isPublic = c.str("is_public") == null || c.bool("is_public");
        JsonObject group = c.store.create("groups", Json.obj(
                "community_id", c.communityId(),
                "display_name", name,
                "info", c.str("info") == null ? "" : c.str("info"),
                "type", isPublic ? "public" : "private",
                "is_public", isPublic,
                "category_id", categoryId == 0 ? null : categoryId,
                "requests_allowed", true,
                "can_members_leave", true,
                "requires_post_approval", false));
        c.store.create("group_members", Json.obj("group_id", group.get("id"), "membership_id", me.get("id"),
                "status", "member", "role", "owner"));
        return CoreRoutes.group(c.store, group, c.viewerId());
    }

    /** Public groups only; an invitation or request the caller had turns into the membership. */
    private Object join(Call c) {
        JsonObject group = c.store.require("groups", c.id("group"));
        int groupId = Json.integer(group, "id");
        int me = Json.integer(c.member(), "id");
        if (!Json.bool(group, "is_public")) {
            throw ApiError.of(403, "This group is private; ask to join it instead.");
        }
        addMember(c.store, groupId, me);
        return Json.obj("data", CoreRoutes.group(c.store, c.store.get("groups", groupId), me));
    }

    /** Answers the caller's standing in the group (its "membership" block) with the request pending. */
    private Object requestMembership(Call c) {
        JsonObject group = c.store.require("groups", c.id("group"));
        int groupId = Json.integer(group, "id");
        int me = Json.integer(c.member(), "id");
        JsonObject link = CoreRoutes.groupMember(c.store, groupId, me);
        if (link != null && Json.is(link, "status", "member")) {
            throw ApiError.of(400, "You already belong to this group.");
        }
        if (!Json.bool(group, "requests_allowed")) {
            throw ApiError.of(400, "This group does not take membership requests.");
        }
        if (link == null) {
            c.store.create("group_members", Json.obj("group_id", groupId, "membership_id", me, "status", "requested", "role", "member"));
        }
        return CoreRoutes.group(c.store, group, me).get("membership");
    }

    /** Accepting answers {"data": group}, declining the group itself. */
    private Object answerInvitation(Call c, boolean accept) {
        int groupId = Json.integer(c.store.require("groups", c.id("group")), "id");
        int me = Json.integer(c.member(), "id");
        JsonObject link = CoreRoutes.groupMember(c.store, groupId, me);
        if (link == null || !Json.is(link, "status", "invited") || !Json.is(link, "key", c.path("key"))) {
            throw ApiError.notFound();
        }
        if (accept) {
            addMember(c.store, groupId, me);
        } else {
            c.store.delete("group_members", Json.integer(link, "id"));
        }
        JsonObject group = CoreRoutes.group(c.store, c.store.get("groups", groupId), me);
        return accept ? Json.obj("data", group) : group;
    }

    private static void addMember(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        if (link == null) {
            s.create("group_members", Json.obj("group_id", groupId, "membership_id", membershipId, "status", "member", "role", "member"));
        } else if (Json.is(link, "status", "member")) {
            throw ApiError.of(400, "You already belong to this group.");
        } else {
            s.update("group_members", Json.integer(link, "id"), Json.obj("status", "member", "role", "member"));
        }
    }

    /**
     * Group admins replace the avatar or cover photo with the uploaded image (kept in "blobs" and
     * served from /media/{key}); answers {"avatar": {...}} or the cover photo {"image": {...}}.
     */
    private Object updatePhoto(Call c, String field) {
        int groupId = Json.integer(c.store.require("groups", c.id("group")), "id");
        JsonObject mine = CoreRoutes.groupMember(c.store, groupId, Json.integer(c.member(), "id"));
        if (mine == null || !Json.is(mine, "status", "member") || Json.is(mine, "role", "member")) {
            throw ApiError.forbidden();
        }
        Call.Part file = c.file();
        if (file == null) {
            throw ApiError.field(field, "No file was submitted.");
        }
        String key = UUID.randomUUID().toString();
        c.store.create("blobs", Json.obj("key", key, "content_type", file.contentType != null ? file.contentType : "image/jpeg",
                "data", Base64.getEncoder().encodeToString(file.data)));
        String url = c.baseUrl() + "/media/" + key;
        JsonObject photo = field.equals("avatar")
                ? Json.obj("original", url, "large", url, "small", url)
                : Json.obj("image", Json.obj("universal", url));
        c.store.update("groups", groupId, Json.obj(field, photo));
        return field.equals("avatar") ? Json.obj("avatar", photo) : photo;
    }

    // endregion

    // region communities and identities

    /**
     * Public communities, by name; with exclude_joined=true those the account already belongs to
     * are left out. Each carries "is_joined".
     */
    private Object discoverableCommunities(Call c) {
        int account = Json.integer(c.token(), "account_id");
        boolean excludeJoined = c.bool("exclude_joined");
        List<JsonObject> communities = new ArrayList<>();
        for (JsonObject community : c.store.where("communities", k -> Json.bool(k, "is_public_mobile"))) {
            int id = Json.integer(community, "id");
            boolean joined = c.store.count("memberships", m -> Json.is(m, "account_id", account) && Json.is(m, "community_id", id)) > 0;
            if (!(excludeJoined && joined)) {
                community.addProperty("is_joined", joined);
                communities.add(community);
            }
        }
        communities.sort(Comparator.comparing(k -> Json.str(k, "name").toLowerCase(Locale.ROOT)));
        return c.page(communities);
    }

    /** Adds a membership of the signed-in account to the community, under the caller's names. */
    private Object joinCommunity(Call c) {
        JsonObject me = c.member();
        int account = Json.integer(me, "account_id");
        c.required("join_community_id");
        JsonObject community = c.store.require("communities", c.integer("join_community_id", 0));
        int communityId = Json.integer(community, "id");
        if (!Json.bool(community, "is_public_mobile") || !Json.bool(community, "can_memberships_register")) {
            throw ApiError.forbidden();
        }
        if (c.store.count("memberships", m -> Json.is(m, "account_id", account) && Json.is(m, "community_id", communityId)) > 0) {
            throw ApiError.of(400, "You already belong to this community.");
        }
        JsonObject membership = c.store.create("memberships", Json.obj(
                "account_id", account, "community_id", communityId, "type", "M", "default", false,
                "display_name", me.get("display_name"), "first_name", me.get("first_name"),
                "last_name", me.get("last_name"), "email_address", me.get("email_address"),
                "content_type", "membership", "permissions", Json.obj("read_members", true, "read_groups", true)));
        return CoreRoutes.dalradorMembership(c.store, membership);
    }

    /** The pages the signed-in member administers ("page_admins"), as switch targets. */
    private Object pages(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonArray pages = new JsonArray();
        for (JsonObject admin : c.store.where("page_admins", a -> Json.is(a, "membership_id", me))) {
            pages.add(CoreRoutes.dalradorMembership(c.store, c.store.get("memberships", Json.integer(admin, "page_id"))));
        }
        return pages;
    }

    /**
     * Switches the caller's token to act as a page they administer (page_membership_id) or, with
     * act_as_community, as their community; answers the identity now acted as.
     */
    private Object switchIdentity(Call c) {
        JsonObject me = c.member();
        JsonObject token = c.token();
        int tokenId = Json.integer(token, "id");
        if (c.bool("act_as_community") || "on".equals(c.str("act_as_community"))) {
            if (!Json.bool(me, "can_act_as_community") || c.integer("community_id", 0) != c.communityId()) {
                throw ApiError.forbidden();
            }
            c.store.update("tokens", tokenId, Json.obj("act_as_community", true, "page_membership_id", null));
            JsonObject community = c.store.get("communities", c.communityId());
            return Json.obj("community", community, "permissions", me.get("permissions"),
                    "membership", Json.obj("id", community.get("id"), "display_name", community.get("name"), "type", "C"));
        }
        int pageId = c.integer("page_membership_id", 0);
        if (c.store.count("page_admins", a -> Json.is(a, "membership_id", me.get("id")) && Json.integer(a, "page_id") == pageId) == 0) {
            throw ApiError.forbidden();
        }
        c.store.update("tokens", tokenId, Json.obj("act_as_community", false, "page_membership_id", pageId));
        return CoreRoutes.dalradorMembership(c.store, c.store.get("memberships", pageId));
    }

    /** The page the caller's token acts as; 403 unless the caller administers it. */
    private static int actingPage(Call c) {
        int me = Json.integer(c.member(), "id");
        int pageId = Json.integer(c.token(), "page_membership_id");
        if (pageId == 0 || c.store.count("page_admins", a -> Json.is(a, "membership_id", me) && Json.is(a, "page_id", pageId)) == 0) {
            throw ApiError.forbidden();
        }
        return pageId;
    }

    /** The page's admins as members, by name. */
    private static Object pageAdmins(Call c, int pageId) {
        List<JsonObject> admins = new ArrayList<>();
        for (JsonObject admin : c.store.where("page_admins", a -> Json.is(a, "page_id", pageId))) {
            admins.add(CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(admin, "membership_id")), c.viewerId()));
        }
        admins.sort(Comparator.comparing(m -> Json.str(m, "display_name")));
        return c.page(admins);
    }

    /** Makes the members of membership_ids admins of the page acted as. */
    private Object addPageAdmins(Call c) {
        int pageId = actingPage(c);
        for (int id : c.ids("membership_ids")) {
            if (!Json.is(c.store.require("memberships", id), "community_id", c.communityId())) {
                throw ApiError.notFound();
            }
            if (c.store.count("page_admins", a -> Json.is(a, "page_id", pageId) && Json.is(a, "membership_id", id)) == 0) {
                c.store.create("page_admins", Json.obj("page_id", pageId, "membership_id", id));
            }
        }
        return pageAdmins(c, pageId);
    }

    private Object removePageAdmin(Call c) {
        int pageId = actingPage(c);
        int member = c.id("member");
        if (c.store.delete("page_admins", a -> Json.is(a, "page_id", pageId) && Json.is(a, "membership_id", member)) == 0) {
            throw ApiError.notFound();
        }
        return pageAdmins(c, pageId);
    }

    // endregion
}
