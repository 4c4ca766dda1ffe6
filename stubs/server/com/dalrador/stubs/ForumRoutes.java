package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Endpoints of the forums package: the community's forums (topics) with their follow state and
 * filters; a forum's discussions (listed with filters, searched by title, created, edited, closed,
 * pinned, followed, voted on, deleted); a discussion's replies (paged, also from a given reply,
 * created, voted on, deleted, mention removal); and one member's replies. The forum search finds
 * authors through search/people/ (BaseSearchRoutes). A discussion's first reply is its body
 * (is_initial) and is not listed as a reply.
 */
public class ForumRoutes implements Routes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    @Override
    public void register(Router r) {
        r.get("topics/", this::forums);
        r.post("topics/{forum}/follow/", c -> followForum(c, true));
        r.post("topics/{forum}/unfollow/", c -> followForum(c, false));
        r.post("topics/{forum}/delete/", this::deleteForum);

        r.get("topics/{forum}/discussions/search/", this::searchDiscussions);
        r.get("topics/{forum}/discussions/", this::discussions);
        r.post("topics/{forum}/discussions/create/", this::createDiscussion);
        r.get("topics/{forum}/discussions/{discussion}/", c -> discussion(c, requireDiscussion(c)));
        r.post("topics/{forum}/discussions/{discussion}/update/", this::updateDiscussion);
        r.post("topics/{forum}/discussions/{discussion}/delete/", this::deleteDiscussion);
        r.post("topics/{forum}/discussions/{discussion}/close/", this::closeDiscussion);
        r.post("topics/{forum}/discussions/{discussion}/pin/", this::pinDiscussion);
        r.post("topics/{forum}/discussions/{discussion}/follow/", c -> followDiscussion(c, true));
        r.post("topics/{forum}/discussions/{discussion}/unfollow/", c -> followDiscussion(c, false));
        r.post("topics/{forum}/discussions/{discussion}/votes/create/", c -> voteOnDiscussion(c, true));
        r.post("topics/{forum}/discussions/{discussion}/votes/delete/", c -> voteOnDiscussion(c, false));

        r.get("topics/{forum}/discussions/{discussion}/replies/", this::replies);
        r.post("topics/{forum}/discussions/{discussion}/replies/create/", this::createReply);
        r.post("topics/{forum}/discussions/{discussion}/replies/{reply}/delete/", this::deleteReply);
        r.post("topics/{forum}/discussions/{discussion}/replies/{reply}/votes/create/", c -> voteOnReply(c, true));
        r.post("topics/{forum}/discussions/{discussion}/replies/{reply}/votes/delete/", c -> voteOnReply(c, false));
        r.post("topics/{forum}/discussions/{discussion}/replies/{reply}/mentions/delete/", this::removeMention);

        r.get("account/memberships/{member}/replies/", this::memberReplies);
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    private static JsonObject time(JsonObject o, String key) {
        String value = Json.str(o, key);
        return value == null ? null : Json.obj("utc", value, "utc_formatted", value);
    }

    private static boolean can(JsonObject member, String permission) {
        return Json.bool(Json.child(member, "permissions"), permission);
    }

    /** Moderators: any of the admin topic permissions (PermissionUtils.canDeleteReply). */
    private static boolean moderates(JsonObject member) {
        return can(member, "write_admin_flags") || can(member, "write_admin_topics") || can(member, "write_admin_topics_mod");
    }

    private static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    // region forums

    private static JsonObject requireForum(Call c) {
        JsonObject forum = c.store.require("forums", c.id("forum"));
        if (!Json.is(forum, "community_id", c.communityId())) {
            throw ApiError.notFound();
        }
        return forum;
    }

    private static JsonObject forum(Call c, JsonObject f) {
        int id = Json.integer(f, "id");
        int viewer = c.viewerId();
        return Json.obj(
                "id", id,
                "name", f.get("name"),
                "description", f.get("description"),
                "is_archived", Json.bool(f, "is_archived"),
                "discussions", Json.obj("count", c.store.count("discussions", d -> Json.is(d, "forum_id", id))),
                "followers", Json.obj(
                        "count", c.store.count("forum_followers", x -> Json.is(x, "forum_id", id)),
                        "membership_follows", c.store.count("forum_followers", x -> Json.is(x, "forum_id", id) && Json.is(x, "membership_id", viewer)) > 0),
                "datetime", Json.obj("created", time(f, "created"), "updated", time(f, "created")));
    }

    /** The filters "following" (forums the viewer follows) and "personal" (forums the viewer wrote in); anything else lists all. */
    private Object forums(Call c) {
        int viewer = c.viewerId();
        String filter = c.str("filters") == null ? "all" : c.str("filters");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : c.store.where("forums", f -> Json.is(f, "community_id", c.communityId()))) {
            int id = Json.integer(f, "id");
            boolean keep;
            if (filter.equals("following")) {
                keep = c.store.count("forum_followers", x -> Json.is(x, "forum_id", id) && Json.is(x, "membership_id", viewer)) > 0;
            } else if (filter.equals("personal")) {
                keep = c.store.count("discussions", d -> Json.is(d, "forum_id", id) && contributed(c.store, d, viewer)) > 0;
            } else {
                keep = true;
            }
            if (keep) {
                found.add(forum(c, f));
            }
        }
        found.sort(Comparator.comparing(f -> Json.str(f, "name").toLowerCase(Locale.ROOT)));
        return c.page(found);
    }

    private Object followForum(Call c, boolean follow) {
        int me = Json.integer(c.member(), "id");
        JsonObject forum = requireForum(c);
        int id = Json.integer(forum, "id");
        Predicate<JsonObject> link = x -> Json.is(x, "forum_id", id) && Json.is(x, "membership_id", me);
        if (!follow) {
            c.store.delete("forum_followers", link);
        } else if (c.store.count("forum_followers", link) == 0) {
            c.store.create("forum_followers", Json.obj("forum_id", id, "membership_id", me));
        }
        return forum(c, forum);
    }

    private Object deleteForum(Call c) {
        if (!can(c.member(), "write_admin_topics")) {
            throw ApiError.forbidden();
        }
        int id = Json.integer(requireForum(c), "id");
        for (JsonObject d : c.store.where("discussions", d -> Json.is(d, "forum_id", id))) {
            removeDiscussion(c.store, Json.integer(d, "id"));
        }
        c.store.delete("forum_followers", x -> Json.is(x, "forum_id", id));
        c.store.delete("forums", id);
        return Json.obj("id", id);
    }

    // endregion

    // region discussions

    private static JsonObject requireDiscussion(Call c) {
        int forumId = Json.integer(requireForum(c), "id");
        JsonObject discussion = c.store.require("discussions", c.id("discussion"));
        if (!Json.is(discussion, "forum_id", forumId)) {
            throw ApiError.notFound();
        }
        return discussion;
    }

    /** The viewer started the discussion or replied in it. */
    private static boolean contributed(Store s, JsonObject d, int membershipId) {
        int id = Json.integer(d, "id");
        return Json.is(d, "author_id", membershipId)
                || s.count("forum_replies", r -> Json.is(r, "discussion_id", id) && Json.is(r, "author_id", membershipId)) > 0;
    }

    private static JsonObject votes(Store s, Predicate<JsonObject> target, int viewer) {
        Predicate<JsonObject> up = v -> Json.is(v, "vote_type", "up");
        Predicate<JsonObject> down = v -> Json.is(v, "vote_type", "down");
        Predicate<JsonObject> mine = v -> Json.is(v, "membership_id", viewer);
        return Json.obj(
                "upvotes", Json.obj("count", s.count("forum_votes", target.and(up)),
                        "membership_upvoted", s.count("forum_votes", target.and(up).and(mine)) > 0),
                "downvotes", Json.obj("count", s.count("forum_votes", target.and(down)),
                        "membership_downvoted", s.count("forum_votes", target.and(down).and(mine)) > 0));
    }

    private static Predicate<JsonObject> discussionVotes(int discussionId) {
        return v -> Json.is(v, "discussion_id", discussionId) && Json.is(v, "reply_id", null);
    }

    private static Predicate<JsonObject> replyVotes(int replyId) {
        return v -> Json.is(v, "reply_id", replyId);
    }

    private static JsonObject reply(Call c, JsonObject r) {
        JsonObject discussion = c.store.get("discussions", Json.integer(r, "discussion_id"));
        JsonObject author = c.store.get("memberships", Json.integer(r, "author_id"));
        JsonObject quoted = Json.is(r, "reply_to_id", null) ? null : c.store.get("forum_replies", Json.integer(r, "reply_to_id"));
        return Json.obj(
                "id", r.get("id"),
                "text", r.get("text"),
                "author", author == null ? null : CoreRoutes.member(c.store, author, c.viewerId()),
                "datetime", Json.obj("created", time(r, "created"), "updated", time(r, "updated")),
                "votes", votes(c.store, replyVotes(Json.integer(r, "id")), c.viewerId()),
                "media", new JsonArray(),
                "reply_to", quoted == null ? null : Json.obj("text", quoted.get("text")),
                "is_closed", Json.bool(discussion, "is_closed"),
                "is_removed", false,
                "topic_id", discussion.get("forum_id"),
                "discussion_id", discussion.get("id"));
    }

    private static List<JsonObject> listedReplies(Store s, int discussionId) {
        List<JsonObject> replies = s.where("forum_replies", r -> Json.is(r, "discussion_id", discussionId) && !Json.bool(r, "is_initial"));
        replies.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "created")).thenComparing(r -> Json.integer(r, "id")));
        return replies;
    }

    private static JsonObject discussion(Call c, JsonObject d) {
        int id = Json.integer(d, "id");
        int viewer = c.viewerId();
        List<JsonObject> replies = listedReplies(c.store, id);
        JsonObject initial = c.store.first("forum_replies", r -> Json.is(r, "discussion_id", id) && Json.bool(r, "is_initial"));
        int upvotes = 0;
        int downvotes = 0;
        for (JsonObject r : replies) {
            upvotes += c.store.count("forum_votes", replyVotes(Json.integer(r, "id")).and(v -> Json.is(v, "vote_type", "up")));
            downvotes += c.store.count("forum_votes", replyVotes(Json.integer(r, "id")).and(v -> Json.is(v, "vote_type", "down")));
        }
        JsonObject read = c.store.first("discussion_reads", x -> Json.is(x, "discussion_id", id) && Json.is(x, "membership_id", viewer));
        JsonObject author = c.store.get("memberships", Json.integer(d, "author_id"));
        return Json.obj(
                "id", id,
                "title", d.get("title"),
                "author", author == null ? null : CoreRoutes.member(c.store, author, viewer),
                "datetime", Json.obj("created", time(d, "created"), "updated", time(d, "updated"), "last_reply", time(d, "last_reply")),
                "followers", Json.obj(
                        "count", c.store.count("discussion_followers", x -> Json.is(x, "discussion_id", id)),
                        "membership_follows", c.store.count("discussion_followers", x -> Json.is(x, "discussion_id", id) && Json.is(x, "membership_id", viewer)) > 0),
                "votes", votes(c.store, discussionVotes(id), viewer),
                "replies", Json.obj(
                        "count", replies.size(),
                        "totals", Json.obj("upvotes", upvotes, "downvotes", downvotes),
                        "initial_reply", initial == null ? null : reply(c, initial)),
                "is_closed", Json.bool(d, "is_closed"),
                "is_pinned", Json.bool(d, "is_pinned"),
                "topic", forum(c, c.store.get("forums", Json.integer(d, "forum_id"))),
                "latest_reply", replies.isEmpty() ? null : reply(c, replies.get(replies.size() - 1)),
                "last_read_reply_id", read == null ? null : read.get("reply_id"));
    }

    /** Pinned discussions first, then the most recently active. */
    private static List<JsonObject> presented(Call c, List<JsonObject> discussions) {
        discussions.sort(Comparator.comparing((JsonObject d) -> !Json.bool(d, "is_pinned"))
                .thenComparing(Comparator.comparing((JsonObject d) -> Json.str(d, "last_reply")).reversed())
                .thenComparing(Comparator.comparing((JsonObject d) -> Json.integer(d, "id")).reversed()));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject d : discussions) {
            result.add(discussion(c, d));
        }
        return result;
    }

    /**
     * A forum's discussions. The filters "followed" and "contributed_to" keep those the viewer
     * follows or wrote in; "created" with membership_id keeps those that member started.
     */
    private Object discussions(Call c) {
        int forumId = Json.integer(requireForum(c), "id");
        int viewer = c.viewerId();
        String filter = c.str("filters") == null ? "" : c.str("filters");
        int author = c.integer("membership_id", 0);
        return c.page(presented(c, c.store.where("discussions", d -> {
            if (!Json.is(d, "forum_id", forumId)) {
                return false;
            }
            switch (filter) {
                case "followed":
                    return c.store.count("discussion_followers", x -> Json.is(x, "discussion_id", Json.integer(d, "id")) && Json.is(x, "membership_id", viewer)) > 0;
                case "contributed_to":
                    return contributed(c.store, d, viewer);
                case "created":
                    return Json.is(d, "author_id", author);
                default:
                    return true;
            }
        })));
    }

    /** Discussions of the forum whose title holds q. */
    private Object searchDiscussions(Call c) {
        int forumId = Json.integer(requireForum(c), "id");
        String q = c.required("q");
        return c.page(presented(c, c.store.where("discussions", d -> Json.is(d, "forum_id", forumId) && contains(Json.str(d, "title"), q))));
    }

    private Object createDiscussion(Call c) {
        JsonObject me = c.member();
        int forumId = Json.integer(requireForum(c), "id");
        if (!can(me, "write_discussions")) {
            throw ApiError.forbidden();
        }
        String title = c.required("title");
        String at = now();
        JsonObject discussion = c.store.create("discussions", Json.obj("forum_id", forumId, "author_id", me.get("id"),
                "title", title, "created", at, "updated", at, "last_reply", at, "is_closed", false, "is_pinned", false));
        c.store.create("forum_replies", Json.obj("discussion_id", discussion.get("id"), "author_id", me.get("id"),
                "text", c.str("text") == null ? "" : c.str("text"), "is_initial", true, "created", at, "updated", at));
        return Json.obj("data", discussion(c, discussion));
    }

    private static JsonObject requireOwnOrModerated(Call c, JsonObject item) {
        JsonObject me = c.member();
        if (!Json.is(item, "author_id", Json.integer(me, "id")) && !moderates(me)) {
            throw ApiError.forbidden();
        }
        return me;
    }

    /** New title, and new text for the discussion's body. */
    private Object updateDiscussion(Call c) {
        JsonObject d = requireDiscussion(c);
        requireOwnOrModerated(c, d);
        int id = Json.integer(d, "id");
        String at = now();
        JsonObject updated = c.store.update("discussions", id, Json.obj("title", c.required("title"), "updated", at));
        JsonObject initial = c.store.first("forum_replies", r -> Json.is(r, "discussion_id", id) && Json.bool(r, "is_initial"));
        if (initial != null && c.str("text") != null) {
            c.store.update("forum_replies", Json.integer(initial, "id"), Json.obj("text", c.str("text"), "updated", at));
        }
        return Json.obj("data", discussion(c, updated));
    }

    private static void removeDiscussion(Store s, int id) {
        for (JsonObject r : s.where("forum_replies", r -> Json.is(r, "discussion_id", id))) {
            s.delete("forum_votes", replyVotes(Json.integer(r, "id")));
        }
        s.delete("forum_replies", r -> Json.is(r, "discussion_id", id));
        s.delete("forum_votes", discussionVotes(id));
        s.delete("discussion_followers", x -> Json.is(x, "discussion_id", id));
        s.delete("discussion_reads", x -> Json.is(x, "discussion_id", id));
        s.delete("discussions", id);
    }

    private Object deleteDiscussion(Call c) {
        JsonObject d = requireDiscussion(c);
        requireOwnOrModerated(c, d);
        removeDiscussion(c.store, Json.integer(d, "id"));
        return Json.obj("id", d.get("id"));
    }

    private Object closeDiscussion(Call c) {
        JsonObject d = requireDiscussion(c);
        requireOwnOrModerated(c, d);
        return discussion(c, c.store.update("discussions", Json.integer(d, "id"), Json.obj("is_closed", true)));
    }

    /** is_pinned "on" pins, anything else unpins; moderators only. */
    private Object pinDiscussion(Call c) {
        JsonObject d = requireDiscussion(c);
        JsonObject me = c.member();
        if (!can(me, "write_admin_topics") && !can(me, "write_admin_topics_mod")) {
            throw ApiError.forbidden();
        }
        return discussion(c, c.store.update("discussions", Json.integer(d, "id"), Json.obj("is_pinned", "on".equals(c.str("is_pinned")))));
    }

    private Object followDiscussion(Call c, boolean follow) {
        int me = Json.integer(c.member(), "id");
        JsonObject d = requireDiscussion(c);
        int id = Json.integer(d, "id");
        Predicate<JsonObject> link = x -> Json.is(x, "discussion_id", id) && Json.is(x, "membership_id", me);
        if (!follow) {
            c.store.delete("discussion_followers", link);
        } else if (c.store.count("discussion_followers", link) == 0) {
            c.store.create("discussion_followers", Json.obj("discussion_id", id, "membership_id", me));
        }
        return discussion(c, d);
    }

    /**
     * Creating stores the member's vote ("up" or "down", vote_type) in place of an earlier one;
     * deleting removes it. Closed discussions take no votes.
     */
    private static void vote(Call c, JsonObject discussion, JsonObject target, Predicate<JsonObject> votes, boolean create) {
        int me = Json.integer(c.member(), "id");
        if (Json.bool(discussion, "is_closed")) {
            throw ApiError.of(400, "This discussion is closed.");
        }
        c.store.delete("forum_votes", votes.and(v -> Json.is(v, "membership_id", me)));
        if (create) {
            String type = c.required("vote_type").toLowerCase(Locale.ROOT);
            if (!type.equals("up") && !type.equals("down")) {
                throw ApiError.field("vote_type", "Must be up or down.");
            }
            target.addProperty("membership_id", me);
            target.addProperty("vote_type", type);
            c.store.create("forum_votes", target);
        }
    }

    private Object voteOnDiscussion(Call c, boolean create) {
        JsonObject d = requireDiscussion(c);
        int id = Json.integer(d, "id");
        vote(c, d, Json.obj("discussion_id", id), discussionVotes(id), create);
        return discussion(c, d);
    }

    // endregion

    // region replies

    private static JsonObject requireReply(Call c, JsonObject discussion) {
        JsonObject r = c.store.require("forum_replies", c.id("reply"));
        if (!Json.is(r, "discussion_id", Json.integer(discussion, "id"))) {
            throw ApiError.notFound();
        }
        return r;
    }

    /**
     * One page of the replies, oldest first. With reply_id the page holding that reply is answered
     * and the paginator says which one (page_num), so the app can page back from it; pages before
     * the first are empty. The viewer's read marker moves to the last reply served.
     */
    private Object replies(Call c) {
        JsonObject d = requireDiscussion(c);
        int id = Json.integer(d, "id");
        List<JsonObject> replies = listedReplies(c.store, id);
        int limit = Math.max(1, c.integer("limit", 25));
        int pages = Math.max(1, (replies.size() + limit - 1) / limit);
        JsonObject paginator = Json.obj("count", replies.size(), "limit", limit, "num_pages", pages);
        int page = c.integer("page", 1);
        int anchor = c.integer("reply_id", 0);
        if (anchor != 0) {
            page = 1;
            for (int i = 0; i < replies.size(); i++) {
                if (Json.integer(replies.get(i), "id") == anchor) {
                    page = i / limit + 1;
                }
            }
            paginator.addProperty("page_num", page);
        }
        JsonArray data = new JsonArray();
        if (page >= 1) {
            int from = Math.min(replies.size(), (page - 1) * limit);
            int to = Math.min(replies.size(), from + limit);
            for (JsonObject r : replies.subList(from, to)) {
                data.add(reply(c, r));
            }
            if (to > from) {
                markRead(c, id, Json.integer(replies.get(to - 1), "id"));
            }
        }
        return Json.obj("data", data, "paginator", paginator);
    }

    private static void markRead(Call c, int discussionId, int replyId) {
        int viewer = c.viewerId();
        if (viewer == 0) {
            return;
        }
        JsonObject read = c.store.first("discussion_reads", x -> Json.is(x, "discussion_id", discussionId) && Json.is(x, "membership_id", viewer));
        if (read == null) {
            c.store.create("discussion_reads", Json.obj("discussion_id", discussionId, "membership_id", viewer, "reply_id", replyId));
        } else if (Json.integer(read, "reply_id") < replyId) {
            c.store.update("discussion_reads", Json.integer(read, "id"), Json.obj("reply_id", replyId));
        }
    }

    /** A reply with text, optionally quoting another reply of the discussion (reply_to). */
    private Object createReply(Call c) {
        JsonObject d = requireDiscussion(c);
        JsonObject me = c.member();
        if (!can(me, "write_replies")) {
            throw ApiError.forbidden();
        }
        if (Json.bool(d, "is_closed")) {
            throw ApiError.of(400, "This discussion is closed.");
        }
        String text = c.required("text");
        int id = Json.integer(d, "id");
        int quoted = c.integer("reply_to", 0);
        if (quoted != 0 && c.store.count("forum_replies", r -> Json.integer(r, "id") == quoted && Json.is(r, "discussion_id", id)) == 0) {
            throw ApiError.field("reply_to", "Invalid reply.");
        }
        String at = now();
        JsonObject reply = c.store.create("forum_replies", Json.obj("discussion_id", id, "author_id", me.get("id"),
                "text", text, "is_initial", false, "reply_to_id", quoted == 0 ? null : quoted, "created", at, "updated", at));
        c.store.update("discussions", id, Json.obj("last_reply", at));
        markRead(c, id, Json.integer(reply, "id"));
        return Json.obj("data", reply(c, reply));
    }

    /** Authors and moderators delete replies; a discussion's body goes only with the discussion. */
    private Object deleteReply(Call c) {
        JsonObject r = requireReply(c, requireDiscussion(c));
        requireOwnOrModerated(c, r);
        if (Json.bool(r, "is_initial")) {
            throw ApiError.of(400, "Delete the discussion instead.");
        }
        int id = Json.integer(r, "id");
        c.store.delete("forum_votes", replyVotes(id));
        c.store.delete("forum_replies", id);
        return Json.obj("id", id);
    }

    private Object voteOnReply(Call c, boolean create) {
        JsonObject d = requireDiscussion(c);
        JsonObject r = requireReply(c, d);
        int id = Json.integer(r, "id");
        vote(c, d, Json.obj("discussion_id", d.get("id"), "reply_id", id), replyVotes(id), create);
        return reply(c, c.store.get("forum_replies", id));
    }

    /** Turns the viewer's mentions (@[id:name]) in the reply into plain names. */
    private Object removeMention(Call c) {
        JsonObject r = requireReply(c, requireDiscussion(c));
        int me = Json.integer(c.member(), "id");
        String text = Json.str(r, "text");
        String plain = text.replaceAll("@\\[" + me + ":([^\\]]*)\\]", "$1");
        if (plain.equals(text)) {
            throw ApiError.of(400, "You are not mentioned in this reply.");
        }
        return reply(c, c.store.update("forum_replies", Json.integer(r, "id"), Json.obj("text", plain)));
    }

    /** A member's replies in the viewer's community, newest first. */
    private Object memberReplies(Call c) {
        JsonObject member = c.store.require("memberships", c.id("member"));
        int memberId = Json.integer(member, "id");
        if (!Json.is(member, "community_id", c.communityId())) {
            throw ApiError.notFound();
        }
        List<JsonObject> replies = c.store.where("forum_replies", r -> Json.is(r, "author_id", memberId) && !Json.bool(r, "is_initial"));
        replies.sort(Comparator.comparing((JsonObject r) -> Json.str(r, "created")).thenComparing(r -> Json.integer(r, "id")).reversed());
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject r : replies) {
            result.add(reply(c, r));
        }
        return c.page(result);
    }

    // endregion
}
