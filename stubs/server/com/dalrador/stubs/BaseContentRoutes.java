package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

/**
 * Endpoints of the base package's polls, albums, check-ins and places, hashtags, announcements
 * (broadcasts) and leaderboards. Polls, albums and announcements each come in three scopes: the
 * community's own (no author, no group), a member's (author, no group) and a group's.
 */
public class BaseContentRoutes implements Routes {

    /** The three scopes, with the path prefix of each scope's poll and album endpoints. */
    private enum Scope {
        COMMUNITY("community/polls/", "community/albums/"),
        MEMBER("activity/polls/", "albums/"),
        GROUP("groups/{group}/polls/", "groups/{group}/albums/");

        final String polls;
        final String albums;

        Scope(String polls, String albums) {
            this.polls = polls;
            this.albums = albums;
        }
    }

    @Override
    public void register(Router r) {
        r.get("community/polls/", this::polls);
        for (Scope scope : Scope.values()) {
            r.get(scope.polls + "{poll}/", c -> poll(c, findPoll(c, scope)));
            r.post(scope.polls + "{poll}/choices/{choice}/votes/create/", c -> vote(c, scope));
        }

        r.get("community/albums", this::communityAlbums);
        r.get("groups/{group}/albums/", c -> albums(c, groupAlbum(c)));
        r.get("account/memberships/{member}/albums/", c -> {
            int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
            return albums(c, a -> Json.is(a, "author_id", member) && Json.is(a, "group_id", null));
        });
        for (Scope scope : Scope.values()) {
            String album = scope.albums + "{album}/";
            String content = album + "contents/{content}/";
            r.get(album, c -> album(c, findAlbum(c, scope)));
            r.post(album + "delete/", c -> deleteAlbum(c, findAlbum(c, scope)));
            r.post(album + "shares/create/", c -> shareAlbum(c, findAlbum(c, scope), null));
            r.get(album + "contents/", c -> albumContents(c, findAlbum(c, scope)));
            r.get(content, c -> albumContentDetail(c, findAlbum(c, scope)));
            r.post(content + "update/", c -> updateAlbumContent(c, findAlbum(c, scope)));
            r.post(content + "delete/", c -> deleteAlbumContent(c, findAlbum(c, scope)));
            r.post(content + "likes/create/", c -> likeAlbumContent(c, findAlbum(c, scope), true));
            r.post(content + "likes/delete/", c -> likeAlbumContent(c, findAlbum(c, scope), false));
            r.post(content + "shares/create/", c -> {
                JsonObject shared = findAlbum(c, scope);
                return shareAlbum(c, shared, findContent(c, shared));
            });
            r.get(content + "comments/", c -> albumContentComments(c, findAlbum(c, scope)));
            r.post(content + "comments/create/", c -> createAlbumContentComment(c, findAlbum(c, scope)));
            r.post(content + "comments/{comment}/delete/", c -> deleteAlbumContentComment(c, findAlbum(c, scope)));
            r.post(content + "comments/{comment}/likes/create/", c -> likeAlbumContentComment(c, findAlbum(c, scope), true));
            r.post(content + "comments/{comment}/likes/delete/", c -> likeAlbumContentComment(c, findAlbum(c, scope), false));
            r.get(content + "comments/{comment}/likes/", c -> BasePostRoutes.likers(c, "album_content_comment_likes", "comment_id",
                    Json.integer(findComment(c, findAlbum(c, scope)), "id")));
            r.post(content + "comments/{comment}/edit/", c -> editAlbumContentComment(c, findAlbum(c, scope)));
            r.get(content + "comments/{comment}/history/", c -> albumContentCommentHistory(c, findAlbum(c, scope)));
        }

        r.get("activity/checkins/", c -> checkins(c, k -> Json.is(k, "community_id", c.communityId()) && Json.is(k, "group_id", null)));
        r.get("groups/{group}/checkins/", c -> {
            int group = Json.integer(c.store.require("groups", c.id("group")), "id");
            return checkins(c, k -> Json.is(k, "group_id", group));
        });
        r.get("account/memberships/{member}/checkins/", c -> {
            int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
            return checkins(c, k -> Json.is(k, "author_id", member) && Json.is(k, "group_id", null));
        });
        r.post("activity/checkins/{checkin}/delete/", this::deleteCheckin);
        r.post("groups/{group}/checkins/{checkin}/delete/", this::deleteCheckin);
        r.get("locations/search/", this::searchLocations);
        r.get("locations/{location}/", c -> location(c.store, c.store.require("locations", c.id("location"))));

        r.get("community/hashtags/", c -> tags(c, t -> Json.is(t, "community_id", c.communityId()) && Json.is(t, "group_id", null)));
        r.get("groups/{group}/hashtags/", c -> {
            int group = Json.integer(c.store.require("groups", c.id("group")), "id");
            return tags(c, t -> Json.is(t, "group_id", group));
        });
        r.get("account/memberships/{member}/hashtags/", c -> {
            int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
            return tags(c, t -> Json.is(t, "author_id", member));
        });

        r.get("community/broadcasts/", c -> announcements(c, 0));
        r.post("community/broadcasts/create/", c -> createAnnouncement(c, 0));
        r.get("community/broadcasts/{broadcast}/", c -> announcement(c, findAnnouncement(c, 0)));
        r.post("community/broadcasts/{broadcast}/delete/", c -> deleteAnnouncement(c, 0));
        r.get("groups/{group}/broadcasts/", c -> announcements(c, groupId(c)));
        r.post("groups/{group}/broadcasts/create/", c -> createAnnouncement(c, groupId(c)));
        r.get("groups/{group}/broadcasts/{broadcast}/", c -> announcement(c, findAnnouncement(c, groupId(c))));
        r.post("groups/{group}/broadcasts/{broadcast}/update/", this::updateGroupAnnouncement);
        r.post("groups/{group}/broadcasts/{broadcast}/delete/", c -> deleteAnnouncement(c, groupId(c)));

        r.get("community/leaderboards/", this::leaderboards);
        for (Map.Entry<String, Statistic> board : BOARDS.entrySet()) {
            r.get("community/leaderboards/" + board.getKey(), c -> leaderboard(c, board.getValue()));
        }
    }

    // region shared

    private static int groupId(Call c) {
        return Json.integer(c.store.require("groups", c.id("group")), "id");
    }

    /** The viewer's membership record of a group, when they are a member of it. */
    private static boolean isGroupMember(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member");
    }

    private static boolean isGroupAdmin(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member") && !Json.is(link, "role", "member");
    }

    /** The viewer's community permission; the memberships keep them under "permissions". */
    private static boolean can(Call c, String permission) {
        JsonObject viewer = c.store.get("memberships", c.viewerId());
        return Json.bool(Json.child(viewer, "permissions"), permission);
    }

    /** Adds the author and group objects for the author_id and group_id fields an item carries. */
    private static JsonObject withOwners(Call c, JsonObject item) {
        if (!Json.is(item, "author_id", null)) {
            item.add("author", CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(item, "author_id")), c.viewerId()));
        }
        if (!Json.is(item, "group_id", null)) {
            item.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(item, "group_id")), c.viewerId()));
        }
        return item;
    }

    /** The page of items newest first, by their "timestamp" or "created" seconds. */
    private static List<JsonObject> newestFirst(List<JsonObject> items, String key) {
        items.sort(Comparator.comparingLong((JsonObject i) -> i.get(key).getAsLong()).reversed());
        return items;
    }

    private static JsonObject text(String plain) {
        return Json.obj("plain", plain, "rich", plain);
    }

    /** A stored blob's URL on this server; albums and their contents keep the blob's key. */
    private static String mediaUrl(Call c, String key) {
        return c.baseUrl() + "/media/" + key;
    }

    // endregion

    // region polls

    /**
     * Community polls, or with filter=aggregate every poll the viewer can see: those outside
     * groups plus those of the groups they belong to.
     */
    private Object polls(Call c) {
        int community = c.communityId();
        int viewer = c.viewerId();
        boolean aggregate = "aggregate".equals(c.str("filter"));
        List<JsonObject> polls = newestFirst(c.store.where("polls", p -> Json.is(p, "community_id", community)
                && (aggregate
                        ? Json.is(p, "group_id", null) || isGroupMember(c.store, Json.integer(p, "group_id"), viewer)
                        : Json.is(p, "author_id", null) && Json.is(p, "group_id", null))), "timestamp");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject p : polls) {
            answer.add(poll(c, p));
        }
        return c.page(answer);
    }

    /** Whether an item (poll or album) with author_id and group_id belongs to the call's scope. */
    private static boolean inScope(Call c, Scope scope, JsonObject item) {
        switch (scope) {
            case GROUP:
                return Json.is(item, "group_id", groupId(c));
            case MEMBER:
                return !Json.is(item, "author_id", null) && Json.is(item, "group_id", null);
            default:
                return Json.is(item, "author_id", null) && Json.is(item, "group_id", null)
                        && Json.is(item, "community_id", c.communityId());
        }
    }

    /** The poll the path names, if it belongs to the path's scope; a group's poll only for its members. */
    private static JsonObject findPoll(Call c, Scope scope) {
        JsonObject poll = c.store.require("polls", c.id("poll"));
        if (!inScope(c, scope, poll)) {
            throw ApiError.notFound();
        }
        if (scope == Scope.GROUP && !isGroupMember(c.store, Json.integer(poll, "group_id"), c.viewerId())) {
            throw ApiError.forbidden();
        }
        return poll;
    }

    /** A poll with each choice's votes (count, percentage of all votes, whether the viewer chose it). */
    static JsonObject poll(Call c, JsonObject p) {
        int id = Json.integer(p, "id");
        int viewer = c.viewerId();
        List<JsonObject> votes = c.store.where("poll_votes", v -> Json.is(v, "poll_id", id));
        JsonArray choices = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("choices")) {
            JsonObject choice = e.getAsJsonObject().deepCopy();
            int choiceId = Json.integer(choice, "id");
            long count = votes.stream().filter(v -> Json.is(v, "choice_id", choiceId)).count();
            choice.add("votes", Json.obj(
                    "count", count,
                    "percentage", votes.isEmpty() ? 0f : count * 100f / votes.size(),
                    "voted", votes.stream().anyMatch(v -> Json.is(v, "choice_id", choiceId) && Json.is(v, "membership_id", viewer))));
            choices.add(choice);
        }
        p.add("choices", choices);
        p.add("votes", Json.obj("count", votes.size()));
        p.addProperty("membership_voted", votes.stream().anyMatch(v -> Json.is(v, "membership_id", viewer)));
        p.addProperty("content_type", "poll");
        p.addProperty("posted_by_community", Json.is(p, "author_id", null));
        return withOwners(c, p);
    }

    /** One vote per member and poll; the answer is the poll with the vote counted. */
    private Object vote(Call c, Scope scope) {
        int me = Json.integer(c.member(), "id");
        JsonObject poll = findPoll(c, scope);
        int pollId = Json.integer(poll, "id");
        int choiceId = c.id("choice");
        boolean known = false;
        for (JsonElement choice : poll.getAsJsonArray("choices")) {
            known |= Json.integer(choice.getAsJsonObject(), "id") == choiceId;
        }
        if (!known) {
            throw ApiError.notFound();
        }
        if (c.store.count("poll_votes", v -> Json.is(v, "poll_id", pollId) && Json.is(v, "membership_id", me)) > 0) {
            throw ApiError.of(400, "You have already voted on this poll.");
        }
        c.store.create("poll_votes", Json.obj("poll_id", pollId, "choice_id", choiceId, "membership_id", me,
                "timestamp", CoreRoutes.now()));
        return poll(c, c.store.get("polls", pollId));
    }

    // endregion

    // region albums

    private static Predicate<JsonObject> groupAlbum(Call c) {
        int group = groupId(c);
        return a -> Json.is(a, "group_id", group);
    }

    /** Community albums, or with filter=aggregate every album outside groups. */
    private Object communityAlbums(Call c) {
        int community = c.communityId();
        boolean aggregate = "aggregate".equals(c.str("filter"));
        return albums(c, a -> Json.is(a, "community_id", community) && Json.is(a, "group_id", null)
                && (aggregate || Json.is(a, "author_id", null)));
    }

    private Object albums(Call c, Predicate<JsonObject> filter) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject a : newestFirst(c.store.where("albums", filter), "modified")) {
            answer.add(album(c, a));
        }
        return c.page(answer);
    }

    /** The album the path names, when it belongs to the path's scope. */
    private static JsonObject findAlbum(Call c, Scope scope) {
        JsonObject album = c.store.require("albums", c.id("album"));
        if (!inScope(c, scope, album)) {
            throw ApiError.notFound();
        }
        return album;
    }

    private static List<JsonObject> contentsOf(Store s, int albumId) {
        List<JsonObject> contents = s.where("album_contents", i -> Json.is(i, "album_id", albumId));
        contents.sort(Comparator.comparingInt(i -> Json.integer(i, "order")));
        return contents;
    }

    /** An album with its count and the first item's picture as its thumbnails. */
    private static JsonObject album(Call c, JsonObject a) {
        List<JsonObject> contents = contentsOf(c.store, Json.integer(a, "id"));
        a.addProperty("total", contents.size());
        a.add("text", text(Json.str(a, "description")));
        a.addProperty("media_type", "album");
        if (!contents.isEmpty()) {
            String url = mediaUrl(c, Json.str(contents.get(0), "key"));
            a.add("thumbnails", Json.obj("medium", url, "large", url, "mobile", url));
        }
        return withOwners(c, a);
    }

    /** The album as a post's media: its contents, or only the one content when contentId is not 0. */
    static JsonObject albumMedia(Call c, JsonObject a, int contentId) {
        JsonArray contents = new JsonArray();
        for (JsonObject item : contentsOf(c.store, Json.integer(a, "id"))) {
            if (contentId == 0 || Json.is(item, "id", contentId)) {
                contents.add(albumContent(c, item, a));
            }
        }
        JsonObject media = album(c, a);
        media.addProperty("total", contents.size());
        media.add("content", Json.obj("data", contents, "paginator", Json.obj("count", contents.size(), "num_pages", 1)));
        return media;
    }

    /** Shares the album, or one of its contents, as a post in the album's group. */
    private Object shareAlbum(Call c, JsonObject album, JsonObject content) {
        return BasePostRoutes.share(c, Json.obj("group_id", album.get("group_id"), "shared_album_id", album.get("id"),
                "shared_album_content_id", content == null ? null : content.get("id")));
    }

    /**
     * Who may change an album and its items: its author, community admins (write_admin_albums) for
     * the community's albums, and group admins for a group's.
     */
    private static boolean canManageAlbum(Call c, JsonObject album) {
        int me = c.viewerId();
        if (!Json.is(album, "group_id", null)) {
            return Json.is(album, "author_id", me) || isGroupAdmin(c.store, Json.integer(album, "group_id"), me);
        }
        return Json.is(album, "author_id", null) ? can(c, "write_admin_albums") : Json.is(album, "author_id", me);
    }

    private static JsonObject albumContent(Call c, JsonObject item, JsonObject album) {
        int id = Json.integer(item, "id");
        int viewer = c.viewerId();
        String url = mediaUrl(c, Json.str(item, "key"));
        item.add("album", Json.obj("id", album.get("id"), "name", album.get("name")));
        item.add("thumbnails", Json.obj("medium", url, "large", url, "xlarge", url, "mobile", url));
        item.add("urls", Json.obj("original", url));
        item.addProperty("is_photo", !Json.bool(item, "is_video"));
        item.add("likes", Json.obj(
                "count", c.store.count("album_content_likes", l -> Json.is(l, "content_id", id)),
                "membership_likes", c.store.count("album_content_likes", l -> Json.is(l, "content_id", id) && Json.is(l, "membership_id", viewer)) > 0));
        item.add("comments", Json.obj("count", c.store.count("album_content_comments", k -> Json.is(k, "content_id", id))));
        item.add("shares", Json.obj("count", c.store.count("posts", p -> Json.is(p, "shared_album_content_id", id))));
        item.add("text", text(Json.str(item, "description")));
        if (Json.is(item, "group_id", null) && !Json.is(album, "group_id", null)) {
            item.add("group_id", album.get("group_id"));
        }
        return withOwners(c, item);
    }

    /** The content the path names, in the album the path names. */
    private static JsonObject findContent(Call c, JsonObject album) {
        JsonObject item = c.store.require("album_contents", c.id("content"));
        if (!Json.is(item, "album_id", Json.integer(album, "id"))) {
            throw ApiError.notFound();
        }
        return item;
    }

    /** The album's contents in order; with view=details each carries its newest comments. */
    private Object albumContents(Call c, JsonObject album) {
        boolean details = "details".equals(c.str("view"));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject item : contentsOf(c.store, Json.integer(album, "id"))) {
            JsonObject content = albumContent(c, item, album);
            if (details) {
                List<JsonObject> all = comments(c.store, Json.integer(item, "id"));
                JsonObject comments = commentWindow(c, all, Math.max(0, all.size() - 15), all.size());
                comments.addProperty("count", all.size());
                content.add("comments", comments);
            }
            answer.add(content);
        }
        return c.page(answer);
    }

    /**
     * One content with a window of its comments: the newest comment_limit ones, or with comment_id
     * up to comment_limit on each side of that comment.
     */
    private Object albumContentDetail(Call c, JsonObject album) {
        JsonObject item = albumContent(c, findContent(c, album), album);
        List<JsonObject> all = comments(c.store, Json.integer(item, "id"));
        int limit = Math.max(1, c.integer("comment_limit", 15));
        int focus = c.integer("comment_id", 0);
        int index = -1;
        for (int i = 0; i < all.size(); i++) {
            if (Json.integer(all.get(i), "id") == focus) {
                index = i;
            }
        }
        int from = index >= 0 ? Math.max(0, index - limit) : Math.max(0, all.size() - limit);
        int to = index >= 0 ? Math.min(all.size(), index + limit + 1) : all.size();
        JsonObject comments = commentWindow(c, all, from, to);
        comments.addProperty("count", all.size());
        item.add("comments", comments);
        return Json.obj("current", item);
    }

    /** Comments before before_id or after after_id (else the newest), limit of them, oldest first. */
    private Object albumContentComments(Call c, JsonObject album) {
        List<JsonObject> all = comments(c.store, Json.integer(findContent(c, album), "id"));
        int limit = Math.max(1, c.integer("limit", 15));
        int before = c.integer("before_id", 0);
        int after = c.integer("after_id", 0);
        int from;
        int to;
        if (before != 0) {
            to = indexOfComment(all, before);
            from = Math.max(0, to - limit);
        } else if (after != 0) {
            from = indexOfComment(all, after) + 1;
            to = Math.min(all.size(), from + limit);
        } else {
            from = Math.max(0, all.size() - limit);
            to = all.size();
        }
        JsonObject answer = commentWindow(c, all, from, to);
        answer.addProperty("count", all.size());
        return answer;
    }

    private static int indexOfComment(List<JsonObject> all, int commentId) {
        for (int i = 0; i < all.size(); i++) {
            if (Json.integer(all.get(i), "id") == commentId) {
                return i;
            }
        }
        throw ApiError.notFound();
    }

    private static List<JsonObject> comments(Store s, int contentId) {
        List<JsonObject> all = s.where("album_content_comments", k -> Json.is(k, "content_id", contentId));
        all.sort(Comparator.comparingLong(k -> k.get("timestamp").getAsLong()));
        return all;
    }

    private static JsonObject commentWindow(Call c, List<JsonObject> all, int from, int to) {
        JsonArray data = new JsonArray();
        for (JsonObject comment : all.subList(from, to)) {
            data.add(comment(c, comment));
        }
        return Json.obj("data", data, "paginator", Json.obj(
                "has_previous", from > 0, "has_next", to < all.size(), "num_pages", 1));
    }

    private static JsonObject comment(Call c, JsonObject k) {
        int id = Json.integer(k, "id");
        int viewer = c.viewerId();
        k.add("text", text(Json.str(k, "text")));
        k.addProperty("content_type", "album_content_comment");
        k.addProperty("can_delete", Json.is(k, "author_id", viewer));
        k.add("likes", Json.obj(
                "count", c.store.count("album_content_comment_likes", l -> Json.is(l, "comment_id", id)),
                "membership_likes", c.store.count("album_content_comment_likes", l -> Json.is(l, "comment_id", id) && Json.is(l, "membership_id", viewer)) > 0));
        return withOwners(c, k);
    }

    /** The comment the path names, on the content the path names. */
    private static JsonObject findComment(Call c, JsonObject album) {
        int contentId = Json.integer(findContent(c, album), "id");
        JsonObject comment = c.store.require("album_content_comments", c.id("comment"));
        if (!Json.is(comment, "content_id", contentId)) {
            throw ApiError.notFound();
        }
        return comment;
    }

    /** Only the author edits a comment; the old text goes to "album_content_comment_history". */
    private Object editAlbumContentComment(Call c, JsonObject album) {
        c.member();
        JsonObject comment = findComment(c, album);
        if (!Json.is(comment, "author_id", c.viewerId())) {
            throw ApiError.forbidden();
        }
        String text = c.required("text").trim();
        if (text.isEmpty()) {
            throw ApiError.required("text");
        }
        c.store.create("album_content_comment_history", Json.obj("comment_id", comment.get("id"), "text", comment.get("text"),
                "timestamp", comment.get("timestamp")));
        return comment(c, c.store.update("album_content_comments", Json.integer(comment, "id"),
                Json.obj("text", text, "is_edited", true, "timestamp", CoreRoutes.now())));
    }

    /** The earlier versions of the comment, newest first. */
    private Object albumContentCommentHistory(Call c, JsonObject album) {
        JsonObject comment = findComment(c, album);
        List<JsonObject> versions = new ArrayList<>();
        for (JsonObject version : newestFirst(c.store.where("album_content_comment_history",
                h -> Json.is(h, "comment_id", comment.get("id"))), "timestamp")) {
            JsonObject old = comment.deepCopy();
            old.add("text", version.get("text"));
            old.add("timestamp", version.get("timestamp"));
            old.addProperty("is_historical", true);
            old.addProperty("is_edited", false);
            JsonObject shown = comment(c, old);
            shown.add("id", version.get("id"));
            versions.add(shown);
        }
        return c.page(versions);
    }

    private Object createAlbumContentComment(Call c, JsonObject album) {
        int me = Json.integer(c.member(), "id");
        int contentId = Json.integer(findContent(c, album), "id");
        String text = c.required("text").trim();
        if (text.isEmpty()) {
            throw ApiError.required("text");
        }
        JsonObject comment = c.store.create("album_content_comments", Json.obj("content_id", contentId,
                "author_id", me, "text", text, "timestamp", CoreRoutes.now()));
        return Json.obj("data", comment(c, comment));
    }

    /** The comment's author and those who manage the album may delete a comment. */
    private Object deleteAlbumContentComment(Call c, JsonObject album) {
        c.member();
        int contentId = Json.integer(findContent(c, album), "id");
        JsonObject comment = c.store.require("album_content_comments", c.id("comment"));
        if (!Json.is(comment, "content_id", contentId)) {
            throw ApiError.notFound();
        }
        if (!Json.is(comment, "author_id", c.viewerId()) && !canManageAlbum(c, album)) {
            throw ApiError.forbidden();
        }
        int id = Json.integer(comment, "id");
        c.store.delete("album_content_comments", id);
        c.store.delete("album_content_comment_likes", l -> Json.is(l, "comment_id", id));
        c.store.delete("album_content_comment_history", h -> Json.is(h, "comment_id", id));
        return Json.obj("id", id);
    }

    private Object likeAlbumContentComment(Call c, JsonObject album, boolean like) {
        int me = Json.integer(c.member(), "id");
        int contentId = Json.integer(findContent(c, album), "id");
        JsonObject comment = c.store.require("album_content_comments", c.id("comment"));
        if (!Json.is(comment, "content_id", contentId)) {
            throw ApiError.notFound();
        }
        int id = Json.integer(comment, "id");
        Predicate<JsonObject> mine = l -> Json.is(l, "comment_id", id) && Json.is(l, "membership_id", me);
        if (!like) {
            c.store.delete("album_content_comment_likes", mine);
        } else if (c.store.count("album_content_comment_likes", mine) == 0) {
            c.store.create("album_content_comment_likes", Json.obj("comment_id", id, "membership_id", me));
        }
        return comment(c, c.store.get("album_content_comments", id));
    }

    private Object likeAlbumContent(Call c, JsonObject album, boolean like) {
        int me = Json.integer(c.member(), "id");
        JsonObject item = findContent(c, album);
        int id = Json.integer(item, "id");
        Predicate<JsonObject> mine = l -> Json.is(l, "content_id", id) && Json.is(l, "membership_id", me);
        if (!like) {
            c.store.delete("album_content_likes", mine);
        } else if (c.store.count("album_content_likes", mine) == 0) {
            c.store.create("album_content_likes", Json.obj("content_id", id, "membership_id", me));
        }
        return albumContent(c, c.store.get("album_contents", id), album);
    }

    private Object updateAlbumContent(Call c, JsonObject album) {
        c.member();
        JsonObject item = findContent(c, album);
        if (!Json.is(item, "author_id", c.viewerId()) && !canManageAlbum(c, album)) {
            throw ApiError.forbidden();
        }
        String description = c.str("description") == null ? "" : c.str("description").trim();
        return albumContent(c, c.store.update("album_contents", Json.integer(item, "id"),
                Json.obj("description", description, "modified", CoreRoutes.now())), album);
    }

    /** Deletes the content with its likes and comments, and the blob it showed. */
    private Object deleteAlbumContent(Call c, JsonObject album) {
        c.member();
        JsonObject item = findContent(c, album);
        if (!Json.is(item, "author_id", c.viewerId()) && !canManageAlbum(c, album)) {
            throw ApiError.forbidden();
        }
        removeContent(c.store, item);
        return Json.obj("id", item.get("id"));
    }

    private static void removeContent(Store s, JsonObject item) {
        int id = Json.integer(item, "id");
        String key = Json.str(item, "key");
        for (JsonObject comment : s.where("album_content_comments", k -> Json.is(k, "content_id", id))) {
            int commentId = Json.integer(comment, "id");
            s.delete("album_content_comment_likes", l -> Json.is(l, "comment_id", commentId));
            s.delete("album_content_comment_history", h -> Json.is(h, "comment_id", commentId));
        }
        s.delete("album_content_comments", k -> Json.is(k, "content_id", id));
        s.delete("album_content_likes", l -> Json.is(l, "content_id", id));
        s.delete("album_contents", id);
        s.delete("blobs", b -> Json.is(b, "key", key));
    }

    private Object deleteAlbum(Call c, JsonObject album) {
        c.member();
        if (!canManageAlbum(c, album)) {
            throw ApiError.forbidden();
        }
        int id = Json.integer(album, "id");
        for (JsonObject item : contentsOf(c.store, id)) {
            removeContent(c.store, item);
        }
        c.store.delete("albums", id);
        return Json.obj("id", id);
    }

    // endregion

    // region check-ins and places

    /** A place as the app's Location model reads it: Google place data under google.place.data. */
    private static JsonObject location(Store s, JsonObject place) {
        return Json.obj("id", place.get("id"), "google", Json.obj("place", Json.obj("data", placeData(place))));
    }

    private static JsonObject placeData(JsonObject place) {
        return Json.obj(
                "id", Json.str(place, "place_id"),
                "place_id", place.get("place_id"),
                "name", place.get("name"),
                "formatted_address", place.get("formatted_address"),
                "vicinity", place.get("vicinity"),
                "geometry", Json.obj("location", Json.obj("lat", Json.str(place, "lat"), "lng", Json.str(place, "lng"))));
    }

    private Object checkins(Call c, Predicate<JsonObject> filter) {
        c.token();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject checkin : newestFirst(c.store.where("checkins", filter), "timestamp")) {
            int locationId = Json.integer(checkin, "location_id");
            checkin.add("location", location(c.store, c.store.get("locations", locationId)));
            checkin.add("checkins", Json.obj("count", c.store.count("checkins", k -> Json.is(k, "location_id", locationId))));
            answer.add(withOwners(c, checkin));
        }
        return c.page(answer);
    }

    /**
     * The author may delete a check-in, and so may community flag admins (write_admin_flags) or,
     * for a group's check-in, its admins.
     */
    private Object deleteCheckin(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject checkin = c.store.require("checkins", c.id("checkin"));
        boolean inScope = c.path("group") != null ? Json.is(checkin, "group_id", groupId(c)) : Json.is(checkin, "group_id", null);
        if (!inScope) {
            throw ApiError.notFound();
        }
        boolean admin = Json.is(checkin, "group_id", null) ? can(c, "write_admin_flags") : isGroupAdmin(c.store, Json.integer(checkin, "group_id"), me);
        if (!Json.is(checkin, "author_id", me) && !admin) {
            throw ApiError.forbidden();
        }
        c.store.delete("checkins", Json.integer(checkin, "id"));
        return Json.obj("id", checkin.get("id"));
    }

    private static final int PLACES_PAGE = 10;

    /**
     * Places nearest to latitude/longitude first, matching q in their name or address when given;
     * "page" is the token of the previous answer (the offset of the next place).
     */
    private Object searchLocations(Call c) {
        c.token();
        double lat = Double.parseDouble(c.required("latitude"));
        double lng = Double.parseDouble(c.required("longitude"));
        String q = c.str("q") == null ? "" : c.str("q").toLowerCase(Locale.ROOT);
        List<JsonObject> places = c.store.where("locations", p -> (Json.str(p, "name") + " " + Json.str(p, "formatted_address"))
                .toLowerCase(Locale.ROOT).contains(q));
        places.sort(Comparator.comparingDouble(p -> Math.hypot(Double.parseDouble(Json.str(p, "lat")) - lat,
                Double.parseDouble(Json.str(p, "lng")) - lng)));
        int from = Math.min(places.size(), c.integer("page", 0));
        int to = Math.min(places.size(), from + PLACES_PAGE);
        JsonArray data = new JsonArray();
        for (JsonObject place : places.subList(from, to)) {
            data.add(placeData(place));
        }
        return Json.obj("data", data, "paginator", Json.obj("token", to < places.size() ? String.valueOf(to) : null));
    }

    // endregion

    // region hashtags

    /** Distinct hashtags among the uses that match, most used first. */
    private Object tags(Call c, Predicate<JsonObject> filter) {
        c.token();
        Map<String, Integer> uses = new LinkedHashMap<>();
        for (JsonObject use : c.store.where("hashtags", filter)) {
            uses.merge(Json.str(use, "text"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(uses.entrySet());
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        List<JsonObject> answer = new ArrayList<>();
        for (Map.Entry<String, Integer> tag : ranked) {
            answer.add(Json.obj("text", tag.getKey(), "count", tag.getValue()));
        }
        return c.page(answer);
    }

    // endregion

    // region announcements

    private static Predicate<JsonObject> scope(Call c, int group) {
        int community = c.communityId();
        return group == 0
                ? b -> Json.is(b, "community_id", community) && Json.is(b, "group_id", null)
                : b -> Json.is(b, "group_id", group);
    }

    private static JsonObject findAnnouncement(Call c, int group) {
        JsonObject announcement = c.store.require("broadcasts", c.id("broadcast"));
        if (!scope(c, group).test(announcement)) {
            throw ApiError.notFound();
        }
        return announcement;
    }

    private static JsonObject announcement(Call c, JsonObject b) {
        b.add("text", text(Json.str(b, "message")));
        b.add("media", new JsonArray());
        return withOwners(c, b);
    }

    /** The newest announcement of the group (0: of the community outside groups), or null. */
    static JsonObject newestAnnouncement(Call c, int group) {
        List<JsonObject> found = newestFirst(c.store.where("broadcasts", scope(c, group)), "timestamp");
        return found.isEmpty() ? null : announcement(c, found.get(0));
    }

    private Object announcements(Call c, int group) {
        c.token();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject b : newestFirst(c.store.where("broadcasts", scope(c, group)), "timestamp")) {
            answer.add(announcement(c, b));
        }
        return c.page(answer);
    }

    /** Community announcements need write_admin_broadcasts; a group's need a group admin. */
    private static void requireAnnouncer(Call c, int group) {
        int me = Json.integer(c.member(), "id");
        if (group == 0 ? !can(c, "write_admin_broadcasts") : !isGroupAdmin(c.store, group, me)) {
            throw ApiError.forbidden();
        }
    }

    private Object createAnnouncement(Call c, int group) {
        requireAnnouncer(c, group);
        JsonObject b = Json.obj("community_id", c.communityId(), "title", c.required("title").trim(),
                "message", c.required("message").trim(), "author_id", c.viewerId(), "timestamp", CoreRoutes.now());
        if (group != 0) {
            b.addProperty("group_id", group);
        }
        return announcement(c, c.store.create("broadcasts", b));
    }

    private Object updateGroupAnnouncement(Call c) {
        int group = groupId(c);
        requireAnnouncer(c, group);
        JsonObject b = findAnnouncement(c, group);
        return announcement(c, c.store.update("broadcasts", Json.integer(b, "id"),
                Json.obj("title", c.required("title").trim(), "message", c.required("message").trim())));
    }

    private Object deleteAnnouncement(Call c, int group) {
        requireAnnouncer(c, group);
        JsonObject b = findAnnouncement(c, group);
        c.store.delete("broadcasts", Json.integer(b, "id"));
        return Json.obj("id", b.get("id"));
    }

    // endregion

    // region leaderboards

    /**
     * One leaderboard: how a member's count is found, where the aggregate answer puts its leader
     * (the path of keys to the object holding "data") and how the detail rows carry the count
     * under "statistics" (flat {"key": {"count"}} or nested {"key": {"type": {"count"}}}).
     */
    private static class Statistic {
        final String leaderPath;
        final String key;
        final String type;
        final BiFunction<Store, JsonObject, Integer> count;

        Statistic(String leaderPath, String key, String type, BiFunction<Store, JsonObject, Integer> count) {
            this.leaderPath = leaderPath;
            this.key = key;
            this.type = type;
            this.count = count;
        }

        JsonObject statistics(int value) {
            JsonObject count = Json.obj("count", value);
            return Json.obj(key, type == null ? count : Json.obj(type, count));
        }
    }

    /** A count kept in the member's leaderboard_statistics record. */
    private static BiFunction<Store, JsonObject, Integer> seeded(String field) {
        return (s, m) -> Json.integer(s.first("leaderboard_statistics",
                l -> Json.is(l, "membership_id", Json.integer(m, "id"))), field);
    }

    /** The detail endpoints under community/leaderboards/, in the order of the aggregate answer. */
    private static final Map<String, Statistic> BOARDS = new LinkedHashMap<>();

    static {
        BiFunction<Store, JsonObject, Integer> contributions = (s, m) -> seeded("posts").apply(s, m)
                + seeded("comments_given").apply(s, m) + seeded("shares_given").apply(s, m) + seeded("likes_given").apply(s, m);
        BOARDS.put("contributors/", new Statistic("contributors/overall/top", "contributions", null, contributions));
        BOARDS.put("contributors/logins/", new Statistic("contributors/logins/top", "logins", null, seeded("logins")));
        BOARDS.put("contributors/posts/", new Statistic("contributors/posts/top", "posts", null, seeded("posts")));
        BOARDS.put("contributors/shares/received/", new Statistic("contributors/shares/received/top", "shares", "received", seeded("shares_received")));
        BOARDS.put("contributors/shares/given/", new Statistic("contributors/shares/given/top", "shares", "given", seeded("shares_given")));
        BOARDS.put("contributors/followers/", new Statistic("contributors/followers/top", "followers", null,
                (s, m) -> s.count("followers", f -> Json.is(f, "membership_id", Json.integer(m, "id")))));
        BOARDS.put("contributors/comments/", new Statistic("contributors/comments/received/top", "comments", "received", seeded("comments_received")));
        BOARDS.put("contributors/comments/given/", new Statistic("contributors/comments/given/top", "comments", "given", seeded("comments_given")));
        BOARDS.put("contributors/streams/duration/", new Statistic("contributors/streams/duration", "streams", "duration", seeded("stream_duration")));
        BOARDS.put("contributors/streams/", new Statistic("contributors/streams/top", "streams", null, seeded("streams")));
        BOARDS.put("contributors/likes/received/", new Statistic("contributors/likes/received/top", "likes", "received", seeded("likes_received")));
        BOARDS.put("contributors/likes/given/", new Statistic("contributors/likes/given/top", "likes", "given", seeded("likes_given")));
        BOARDS.put("profiles/", new Statistic("profiles/opens/top", "opens", null, seeded("profile_opens")));
        BOARDS.put("viewers/", new Statistic("viewers/overall/top", "viewers", null, seeded("viewers")));
    }

    /** The community's members with a count above zero, highest first. */
    private static List<JsonObject> ranking(Call c, Statistic statistic) {
        int community = c.communityId();
        List<JsonObject> members = c.store.where("memberships", m -> Json.is(m, "community_id", community)
                && statistic.count.apply(c.store, m) > 0);
        members.sort(Comparator.comparingInt((JsonObject m) -> statistic.count.apply(c.store, m)).reversed()
                .thenComparing(m -> Json.str(m, "display_name")));
        return members;
    }

    /** One page of the ranking, with the viewer's place (0 when not ranked) under "membership". */
    private Object leaderboard(Call c, Statistic statistic) {
        c.token();
        List<JsonObject> ranked = ranking(c, statistic);
        List<JsonObject> rows = new ArrayList<>();
        int place = 0;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject m = ranked.get(i);
            int count = statistic.count.apply(c.store, m);
            JsonObject row = CoreRoutes.member(c.store, m, c.viewerId());
            row.add("statistics", statistic.statistics(count));
            rows.add(row);
            if (Json.integer(m, "id") == c.viewerId()) {
                place = i + 1;
            }
        }
        JsonObject answer = c.page(rows);
        answer.add("membership", Json.obj("rank", Json.obj("place", place, "total", Json.obj("count", ranked.size()))));
        return answer;
    }

    /** The leader of each leaderboard that has one, in the nesting LeaderboardUtils reads. */
    private Object leaderboards(Call c) {
        c.token();
        JsonObject answer = Json.obj("contributors", new JsonObject(), "profiles", new JsonObject(), "viewers", new JsonObject());
        for (Statistic statistic : BOARDS.values()) {
            List<JsonObject> ranked = ranking(c, statistic);
            if (ranked.isEmpty()) {
                continue;
            }
            JsonObject holder = answer;
            for (String key : statistic.leaderPath.split("/")) {
                if (!holder.has(key)) {
                    holder.add(key, new JsonObject());
                }
                holder = holder.getAsJsonObject(key);
            }
            holder.add("data", CoreRoutes.member(c.store, ranked.get(0), c.viewerId()));
        }
        return answer;
    }

    // endregion
}
