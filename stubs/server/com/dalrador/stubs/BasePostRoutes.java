/*
 * In-memory endpoints for posts, comments, likes, scheduled posts and composer uploads, kept as
 * JSON records in a Store and registered both under the plain activity paths and under group paths
 * whose group is resolved by groupId. Lookups go through findPost and findComment, which answer
 * not found for a post outside the path's group or the caller's community. post() and comment()
 * then build the answer shapes, recounting likes, shares and comments from their collections each
 * time one is built. Edits copy the old text into a history collection before updating. Deleting a
 * post also removes its comments, their likes and history, and the post's own likes and history.
 * Scheduled posts are stored apart and become a post only when an update carries the publish-now
 * flag.
 */
package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of base's posts area: the member, community and group post feeds; creating, editing,
 * deleting and sharing posts (text, title, pin, uploaded photos, a Drive file, a place, tagged
 * roles); scheduled posts with their update, publish and cancel; comments with edit, history,
 * delete and mentions; likes on posts and comments and who liked; a post's edit history; the
 * community's roles and the upload-only photo endpoints the composer uses; hiding and demoting
 * featured posts ("is_featured"; hides in "featured_hides").
 * Posts live in "posts" (author_id null for a post made as the community, group_id for a group
 * post, poll_id for a post of one of BaseContentRoutes' "polls", shared_stream_id, shared_album_id and
 * shared_album_content_id for the shares BaseStreamRoutes and BaseContentRoutes make); their earlier versions in "post_history",
 * comments in "post_comments" and "comment_history", likes in "post_likes" and "comment_likes",
 * scheduled posts in "scheduled_posts", uploads in "post_uploads" (bytes in "blobs"), roles in
 * "roles". A token acting as the community (switched through account/identities/switch/) carries
 * "act_as_community": true.
 */
public class BasePostRoutes implements Routes {

    private static final String POST = "activity/posts/{post}/";
    private static final String GROUP_POST = "groups/{group}/posts/{post}/";
    private static final Pattern MENTION = Pattern.compile("@\\[(\\d+):([^\\]:]+)]");
    private static final DateTimeFormatter SCHEDULE_IN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter SCHEDULE_OUT = DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a", Locale.US);

    @Override
    public void register(Router r) {
        r.get("account/memberships/{member}/posts/", this::memberPosts);
        r.get("community/posts/", this::communityPosts);
        r.get("groups/{group}/feed/", this::groupFeed);
        r.get("community/roles/", this::roles);

        r.post("albums/contents/create/", c -> upload(c, 0));
        r.post("community/albums/contents/create/", c -> upload(c, 0));
        r.post("groups/{group}/albums/contents/create/", c -> upload(c, groupId(c)));

        r.get("activity/posts/scheduled/", c -> scheduledPosts(c, 0));
        r.get("groups/{group}/posts/scheduled/", c -> scheduledPosts(c, groupId(c)));
        r.post("activity/posts/scheduled/{scheduled}/update/", c -> updateScheduledPost(c, 0));
        r.post("groups/{group}/posts/scheduled/{scheduled}/update/", c -> updateScheduledPost(c, groupId(c)));
        r.post("activity/posts/scheduled/{scheduled}/cancel/", c -> cancelScheduledPost(c, 0));
        r.post("groups/{group}/posts/scheduled/{scheduled}/cancel/", c -> cancelScheduledPost(c, groupId(c)));

        r.post("activity/posts/create/", c -> createPost(c, 0));
        r.post("groups/{group}/posts/create/", c -> createPost(c, groupId(c)));

        for (String scope : new String[] {POST, GROUP_POST}) {
            r.get(scope, c -> postDetail(c, findPost(c)));
            r.post(scope + "edit/", this::editPost);
            r.post(scope + "delete/", this::deletePost);
            r.post(scope + "likes/create/", c -> likePost(c, true));
            r.post(scope + "likes/delete/", c -> likePost(c, false));
            r.get(scope + "likes/", c -> likers(c, "post_likes", "post_id", Json.integer(findPost(c), "id")));
            r.get(scope + "history/", this::postHistory);
            r.post(scope + "mentions/delete/", this::removePostMention);
            r.post(scope + "shares/create/", this::sharePost);
            r.get(scope + "comments/", this::comments);
            r.post(scope + "comments/create/", this::createComment);
            r.post(scope + "comments/{comment}/edit/", this::editComment);
            r.post(scope + "comments/{comment}/delete/", this::deleteComment);
            r.post(scope + "comments/{comment}/likes/create/", c -> likeComment(c, true));
            r.post(scope + "comments/{comment}/likes/delete/", c -> likeComment(c, false));
            r.get(scope + "comments/{comment}/likes/", c -> likers(c, "comment_likes", "comment_id", Json.integer(findComment(c), "id")));
            r.get(scope + "comments/{comment}/history/", this::commentHistory);
            r.post(scope + "comments/{comment}/mentions/delete/", this::removeCommentMention);
        }
        r.post("activity/featured-content/{featured}/hide/", this::hideFeatured);
        r.post("activity/featured-content/{featured}/demote/", this::demoteFeatured);
    }

    // region shared

    private static int groupId(Call c) {
        return Json.integer(c.store.require("groups", c.id("group")), "id");
    }

    private static boolean can(Call c, String permission) {
        return Json.bool(Json.child(c.store.get("memberships", c.viewerId()), "permissions"), permission);
    }

    private static boolean actingAsCommunity(Call c) {
        return Json.bool(c.token(), "act_as_community");
    }

    private static boolean isGroupMember(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member");
    }

    private static boolean isGroupAdmin(Store s, int groupId, int membershipId) {
        JsonObject link = CoreRoutes.groupMember(s, groupId, membershipId);
        return link != null && Json.is(link, "status", "member") && !Json.is(link, "role", "member");
    }

    /** A group's posts are seen by its members, and by everyone when the group is public. */
    private static boolean canSeeGroup(Call c, int groupId) {
        return Json.bool(c.store.get("groups", groupId), "is_public") || isGroupMember(c.store, groupId, c.viewerId());
    }

    private static JsonObject text(String plain) {
        return Json.obj("plain", plain, "rich", plain);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort(Comparator.comparingLong((JsonObject i) -> i.get("timestamp").getAsLong())
                .thenComparingInt(i -> Json.integer(i, "id")).reversed());
        return items;
    }

    /** The posts older than the "before" timestamp, at most "limit" of them. */
    private static List<JsonObject> before(Call c, List<JsonObject> newestFirst) {
        long before = c.str("before") == null ? Long.MAX_VALUE : (long) Double.parseDouble(c.str("before"));
        int limit = Math.max(1, c.integer("limit", 20));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : newestFirst) {
            if (item.get("timestamp").getAsLong() < before && page.size() < limit) {
                page.add(item);
            }
        }
        return page;
    }

    private static int[] ids(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            return new int[0];
        }
        int[] ids = new int[e.getAsJsonArray().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = e.getAsJsonArray().get(i).getAsInt();
        }
        return ids;
    }

    private static JsonArray idArray(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            a.add(id);
        }
        return a;
    }

    /** "on", "true" or "1", the forms the app sends for a checked box. */
    private static boolean on(Call c, String name) {
        return "on".equalsIgnoreCase(c.str(name)) || c.bool(name);
    }

    /** Replaces "@[id:Name]" mentions of the viewer with the plain name. */
    private static String withoutMention(String text, int membershipId) {
        Matcher m = MENTION.matcher(text == null ? "" : text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(
                    Integer.parseInt(m.group(1)) == membershipId ? m.group(2) : m.group(0)));
        }
        m.appendTail(out);
        return out.toString();
    }

    // endregion

    // region presentation

    static JsonObject post(Call c, JsonObject p) {
        Store s = c.store;
        int id = Json.integer(p, "id");
        int viewer = c.viewerId();
        JsonObject answer = Json.obj(
                "id", id,
                "content_type", "post",
                "timestamp", p.get("timestamp"),
                "title", p.get("title"),
                "is_edited", Json.bool(p, "is_edited"),
                "pin", Json.bool(p, "is_pinned"),
                "is_currently_pinned", Json.bool(p, "is_pinned"),
                "is_community_post", Json.is(p, "author_id", null),
                "text", text(Json.str(p, "text")),
                "media", media(c, p),
                "likes", Json.obj("count", s.count("post_likes", l -> Json.is(l, "post_id", id)),
                        "membership_likes", s.count("post_likes", l -> Json.is(l, "post_id", id) && Json.is(l, "membership_id", viewer)) > 0),
                "shares", Json.obj("count", s.count("posts", o -> Json.is(o, "shared_post_id", id))),
                "comments", Json.obj("count", s.count("post_comments", k -> Json.is(k, "post_id", id))));
        if (!Json.is(p, "author_id", null)) {
            answer.add("author", CoreRoutes.member(s, s.get("memberships", Json.integer(p, "author_id")), viewer));
        }
        if (!Json.is(p, "group_id", null)) {
            answer.add("group", CoreRoutes.group(s, s.get("groups", Json.integer(p, "group_id")), viewer));
        }
        if (Json.bool(p, "is_featured") && s.count("featured_hides", h -> Json.is(h, "post_id", id) && Json.is(h, "membership_id", viewer)) == 0) {
            answer.add("featured_content", Json.obj("id", id));
        }
        JsonObject place = Json.str(p, "place_id") == null ? null
                : s.first("locations", l -> Json.is(l, "place_id", Json.str(p, "place_id")));
        if (place != null) {
            answer.add("location", Json.obj("id", place.get("id"), "google", Json.obj("place", Json.obj("data", Json.obj(
                    "id", place.get("place_id"), "place_id", place.get("place_id"), "name", place.get("name"),
                    "formatted_address", place.get("formatted_address"), "vicinity", place.get("vicinity"))))));
        }
        int[] roleIds = ids(p, "role_ids");
        if (roleIds.length > 0) {
            List<Integer> known = new ArrayList<>();
            JsonObject first = null;
            for (int roleId : roleIds) {
                JsonObject role = s.get("roles", roleId);
                if (role != null) {
                    known.add(roleId);
                    first = first == null ? role : first;
                }
            }
            answer.add("tagged_community_roles", Json.obj("count", known.size(), "data", first, "ids", idArray(known)));
        }
        return answer;
    }

    /**
     * The post's media: the shared post, stream, album or album content, the uploaded photos as one
     * album, the Drive file, or the poll (BaseContentRoutes' "polls").
     */
    private static JsonArray media(Call c, JsonObject p) {
        JsonArray media = new JsonArray();
        if (!Json.is(p, "shared_post_id", null)) {
            JsonObject shared = c.store.get("posts", Json.integer(p, "shared_post_id"));
            if (shared != null) {
                media.add(post(c, shared));
            }
        }
        JsonObject stream = Json.is(p, "shared_stream_id", null) ? null : c.store.get("streams", Json.integer(p, "shared_stream_id"));
        if (stream != null) {
            media.add(BaseStreamRoutes.stream(c, stream));
        }
        JsonObject album = Json.is(p, "shared_album_id", null) ? null : c.store.get("albums", Json.integer(p, "shared_album_id"));
        if (album != null) {
            media.add(BaseContentRoutes.albumMedia(c, album, Json.integer(p, "shared_album_content_id")));
        }
        int[] uploadIds = ids(p, "upload_ids");
        if (uploadIds.length > 0) {
            JsonArray contents = new JsonArray();
            for (int uploadId : uploadIds) {
                JsonObject upload = c.store.get("post_uploads", uploadId);
                if (upload != null) {
                    String url = c.baseUrl() + "/media/" + Json.str(upload, "key");
                    String mimetype = Json.str(upload, "mimetype");
                    contents.add(Json.obj("id", uploadId, "type", "album_content", "mimetype", mimetype,
                            "is_photo", mimetype.startsWith("image/"), "is_video", mimetype.startsWith("video/"),
                            "thumbnails", Json.obj("mobile", url, "large", url, "medium", url, "xlarge", url,
                                    "large_sq", url, "xlarge_sq", url),
                            "urls", Json.obj("original", url)));
                }
            }
            media.add(Json.obj("type", "album", "media_type", "album", "id", p.get("id"), "total", contents.size(),
                    "content", Json.obj("data", contents, "paginator", Json.obj("count", contents.size(), "num_pages", 1))));
        }
        if (!Json.is(p, "drive_file_id", null)) {
            JsonObject file = c.store.get("drive_files", Json.integer(p, "drive_file_id"));
            if (file != null) {
                String url = c.baseUrl() + "/media/" + Json.str(file, "key");
                file.add("urls", Json.obj("original", url, "download", url, "preview", url));
                media.add(file);
            }
        }
        if (!Json.is(p, "poll_id", null)) {
            JsonObject poll = c.store.get("polls", Json.integer(p, "poll_id"));
            if (poll != null) {
                media.add(BaseContentRoutes.poll(c, poll));
            }
        }
        return media;
    }

    private static JsonObject comment(Call c, JsonObject k) {
        Store s = c.store;
        int id = Json.integer(k, "id");
        JsonObject post = s.get("posts", Json.integer(k, "post_id"));
        int viewer = c.viewerId();
        boolean mine = Json.is(k, "author_id", viewer);
        JsonObject answer = Json.obj(
                "id", id,
                "content_type", "comment",
                "timestamp", k.get("timestamp"),
                "is_edited", Json.bool(k, "is_edited"),
                "is_historical", Json.bool(k, "is_historical"),
                "can_delete", mine || Json.is(post, "author_id", viewer) || can(c, "write_admin_flags"),
                "author", CoreRoutes.member(s, s.get("memberships", Json.integer(k, "author_id")), viewer),
                "text", text(Json.str(k, "text")),
                "likes", Json.obj("count", s.count("comment_likes", l -> Json.is(l, "comment_id", id)),
                        "membership_likes", s.count("comment_likes", l -> Json.is(l, "comment_id", id) && Json.is(l, "membership_id", viewer)) > 0));
        if (!Json.is(post, "group_id", null)) {
            answer.add("group", CoreRoutes.group(s, s.get("groups", Json.integer(post, "group_id")), viewer));
        }
        return answer;
    }

    private static String scheduleText(JsonObject sp) {
        String when = Json.str(sp, "datetime");
        try {
            when = LocalDateTime.parse(when, SCHEDULE_IN).format(SCHEDULE_OUT);
        } catch (DateTimeParseException | NullPointerException e) {
            // kept as sent
        }
        return when;
    }

    /** Not yet posted, a scheduled post has no likes, shares or comments of its own. */
    private static JsonObject scheduledPost(Call c, JsonObject sp) {
        JsonObject post = post(c, sp);
        post.add("likes", Json.obj("count", 0, "membership_likes", false));
        post.add("shares", Json.obj("count", 0));
        post.add("comments", Json.obj("count", 0));
        String when = scheduleText(sp);
        JsonObject answer = Json.obj(
                "id", sp.get("id"),
                "post", post,
                "timestamp", sp.get("timestamp"),
                "is_posted", Json.bool(sp, "is_posted"),
                "dalrador", Json.obj(
                        "datetime", Json.obj("formatted", when),
                        "datetime_timezone_aware", Json.obj("formatted", when + " (" + Json.str(sp, "timezone") + ")"),
                        "timezone", sp.get("timezone"),
                        "completed", Json.bool(sp, "is_posted")));
        if (post.has("group")) {
            answer.add("group", post.get("group"));
        }
        return answer;
    }

    // endregion

    // region feeds

    /** With filter=poll only the posts that carry a poll. */
    private Object memberPosts(Call c) {
        c.token();
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        boolean polls = "poll".equals(c.str("filter"));
        return postArray(c, before(c, newestFirst(c.store.where("posts", p -> Json.is(p, "author_id", member) && Json.is(p, "group_id", null)
                && (!polls || !Json.is(p, "poll_id", null))))));
    }

    private Object communityPosts(Call c) {
        int community = c.communityId();
        return postArray(c, before(c, newestFirst(c.store.where("posts", p -> Json.is(p, "community_id", community)
                && Json.is(p, "author_id", null) && Json.is(p, "group_id", null)))));
    }

    private Object groupFeed(Call c) {
        c.token();
        int group = groupId(c);
        if (!canSeeGroup(c, group)) {
            throw ApiError.forbidden();
        }
        JsonObject answer = Json.obj("feed", postArray(c, before(c, newestFirst(c.store.where("posts", p -> Json.is(p, "group_id", group))))));
        if (c.str("before") == null) {
            answer.add("broadcast", BaseContentRoutes.newestAnnouncement(c, group));
        }
        return answer;
    }

    private static JsonArray postArray(Call c, List<JsonObject> posts) {
        JsonArray answer = new JsonArray();
        for (JsonObject p : posts) {
            answer.add(post(c, p));
        }
        return answer;
    }

    private Object roles(Call c) {
        int community = c.communityId();
        return c.page(c.store.where("roles", role -> Json.is(role, "community_id", community)));
    }

    // endregion

    // region create, edit, delete, share

    /** A photo or video from the composer, stored (with its group, if any) for a post to come; answers ["<id>"]. */
    private Object upload(Call c, int groupId) {
        JsonObject me = c.member();
        if (groupId != 0 && !isGroupMember(c.store, groupId, Json.integer(me, "id"))) {
            throw ApiError.forbidden();
        }
        Call.Part file = c.file();
        if (file == null) {
            throw ApiError.field("files", "No file was submitted.");
        }
        String mimetype = file.contentType != null ? file.contentType : "application/octet-stream";
        String key = UUID.randomUUID().toString();
        c.store.create("blobs", Json.obj("key", key, "content_type", mimetype,
                "data", Base64.getEncoder().encodeToString(file.data)));
        JsonObject upload = c.store.create("post_uploads", Json.obj("key", key, "mimetype", mimetype,
                "name", file.filename, "author_id", me.get("id"), "group_id", groupId == 0 ? null : groupId));
        JsonArray answer = new JsonArray();
        answer.add(String.valueOf(Json.integer(upload, "id")));
        return answer;
    }

    /**
     * The post fields a create, edit or scheduled update sends; absent fields are left out, so an
     * edit keeps them.
     */
    private static JsonObject postFields(Call c, String textKey) {
        JsonObject fields = new JsonObject();
        if (c.str(textKey) != null) {
            fields.addProperty("text", c.str(textKey).trim());
        }
        if (c.str("title") != null) {
            fields.addProperty("title", c.str("title").trim());
        }
        fields.addProperty("is_pinned", on(c, "is_pinned"));
        if (c.str("google_maps_place_id") != null) {
            fields.addProperty("place_id", c.str("google_maps_place_id"));
        }
        if (c.str("file_key") != null) {
            JsonObject file = c.store.first("drive_files", f -> Json.is(f, "key", c.str("file_key")));
            if (file == null) {
                throw ApiError.field("file_key", "Invalid file.");
            }
            fields.add("drive_file_id", file.get("id"));
        }
        if (c.str("tagged_community_roles") != null) {
            fields.add("role_ids", idArray(c.ids("tagged_community_roles")));
        }
        if (c.str("album_content_ids") != null) {
            List<Integer> uploads = c.ids("album_content_ids");
            for (int uploadId : uploads) {
                if (c.store.get("post_uploads", uploadId) == null) {
                    throw ApiError.field("album_content_ids", "Invalid upload.");
                }
            }
            fields.add("upload_ids", idArray(uploads));
        }
        return fields;
    }

    /**
     * Creates the post now (answers {"data": post}), or with is_scheduled_post a scheduled post
     * (answers {"data": scheduled post}). A post needs text, photos or a file.
     */
    private Object createPost(Call c, int groupId) {
        JsonObject me = c.member();
        boolean asCommunity = actingAsCommunity(c);
        if (groupId != 0 ? !isGroupMember(c.store, groupId, Json.integer(me, "id")) : !asCommunity && !can(c, "write_status")) {
            throw ApiError.forbidden();
        }
        JsonObject fields = postFields(c, "text");
        String text = Json.str(fields, "text");
        if ((text == null || text.isEmpty()) && !fields.has("upload_ids") && !fields.has("drive_file_id")) {
            throw ApiError.required("text");
        }
        fields.add("author_id", asCommunity ? null : me.get("id"));
        fields.addProperty("community_id", c.communityId());
        fields.add("group_id", groupId == 0 ? null : Json.value(groupId));
        fields.addProperty("timestamp", CoreRoutes.now());

        if (on(c, "is_scheduled_post")) {
            fields.addProperty("datetime", c.required("dalrador_datetime"));
            fields.addProperty("timezone", c.required("dalrador_timezone"));
            fields.addProperty("is_posted", false);
            return Json.obj("data", scheduledPost(c, c.store.create("scheduled_posts", fields)));
        }
        return Json.obj("data", post(c, c.store.create("posts", fields)));
    }

    /** The post the path names, in the path's group or outside groups, in the caller's community. */
    private static JsonObject findPost(Call c) {
        JsonObject post = c.store.require("posts", c.id("post"));
        boolean groupPath = c.path("group") != null;
        if (groupPath ? !Json.is(post, "group_id", groupId(c)) : !Json.is(post, "group_id", null)) {
            throw ApiError.notFound();
        }
        if (!Json.is(post, "community_id", c.communityId()) || (groupPath && !canSeeGroup(c, Json.integer(post, "group_id")))) {
            throw ApiError.notFound();
        }
        return post;
    }

    /** Authors edit their posts; posts made as the community are edited by those acting as it. */
    private static void requirePostAuthor(Call c, JsonObject post) {
        boolean own = Json.is(post, "author_id", null) ? actingAsCommunity(c) : Json.is(post, "author_id", c.viewerId()) && !actingAsCommunity(c);
        if (!own) {
            throw ApiError.forbidden();
        }
    }

    /**
     * The post with a window of its comments, oldest first: the last comment_limit of them, or
     * those around comment_id.
     */
    private Object postDetail(Call c, JsonObject post) {
        List<JsonObject> all = commentsOf(c.store, Json.integer(post, "id"));
        int limit = Math.max(1, c.integer("comment_limit", 15));
        int focus = indexOf(all, c.integer("comment_id", 0));
        int from = focus >= 0 ? Math.max(0, focus - limit) : Math.max(0, all.size() - limit);
        int to = focus >= 0 ? Math.min(all.size(), focus + limit + 1) : all.size();
        JsonObject answer = post(c, post);
        answer.add("comments", commentWindow(c, all, from, to));
        return answer;
    }

    /** Edits the text ("status"), title, pin, place, file and roles, keeping the old version. */
    private Object editPost(Call c) {
        JsonObject post = findPost(c);
        requirePostAuthor(c, post);
        JsonObject changes = postFields(c, "status");
        c.store.create("post_history", Json.obj("post_id", post.get("id"), "text", post.get("text"),
                "title", post.get("title"), "timestamp", post.get("timestamp")));
        changes.addProperty("is_edited", true);
        changes.addProperty("timestamp", CoreRoutes.now());
        return post(c, c.store.update("posts", Json.integer(post, "id"), changes));
    }

    /** Authors, community flag admins and, for group posts, the group's admins delete a post. */
    private Object deletePost(Call c) {
        JsonObject post = findPost(c);
        int id = Json.integer(post, "id");
        boolean groupAdmin = !Json.is(post, "group_id", null) && isGroupAdmin(c.store, Json.integer(post, "group_id"), c.viewerId());
        if (!groupAdmin && !can(c, "write_admin_flags")) {
            requirePostAuthor(c, post);
        }
        for (JsonObject comment : c.store.where("post_comments", k -> Json.is(k, "post_id", id))) {
            int commentId = Json.integer(comment, "id");
            c.store.delete("comment_likes", l -> Json.is(l, "comment_id", commentId));
            c.store.delete("comment_history", h -> Json.is(h, "comment_id", commentId));
        }
        c.store.delete("post_comments", k -> Json.is(k, "post_id", id));
        c.store.delete("post_likes", l -> Json.is(l, "post_id", id));
        c.store.delete("post_history", h -> Json.is(h, "post_id", id));
        c.store.delete("posts", id);
        return Json.obj("id", id);
    }

    /** Shares the post as a new post of the viewer's, in the same group, with an optional text. */
    private Object sharePost(Call c) {
        JsonObject original = findPost(c);
        return share(c, Json.obj("group_id", original.get("group_id"), "shared_post_id", original.get("id")));
    }

    /**
     * A new post of the viewer's with an optional text, holding what the fields name (the shared
     * content's id and its group_id); answers {"data": post}.
     */
    static Object share(Call c, JsonObject shared) {
        JsonObject me = c.member();
        if (!can(c, "write_post_share")) {
            throw ApiError.forbidden();
        }
        String message = c.str("text") == null ? "" : c.str("text").trim();
        JsonObject share = Json.obj(
                "author_id", me.get("id"),
                "community_id", c.communityId(),
                "text", message,
                "timestamp", CoreRoutes.now());
        shared.entrySet().forEach(e -> share.add(e.getKey(), e.getValue()));
        return Json.obj("data", post(c, c.store.create("posts", share)));
    }

    /** Featured posts carry their own id as featured_content; hiding takes it off for the caller. */
    private Object hideFeatured(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject post = featuredPost(c);
        if (c.store.count("featured_hides", h -> Json.is(h, "post_id", post.get("id")) && Json.is(h, "membership_id", me)) == 0) {
            c.store.create("featured_hides", Json.obj("post_id", post.get("id"), "membership_id", me));
        }
        return Json.obj("id", post.get("id"));
    }

    /** Takes the post off the featured content for everyone; needs write_admin_featured_content. */
    private Object demoteFeatured(Call c) {
        c.member();
        if (!can(c, "write_admin_featured_content")) {
            throw ApiError.forbidden();
        }
        JsonObject post = featuredPost(c);
        c.store.update("posts", Json.integer(post, "id"), Json.obj("is_featured", false));
        return Json.obj("id", post.get("id"));
    }

    private static JsonObject featuredPost(Call c) {
        JsonObject post = c.store.require("posts", c.id("featured"));
        if (!Json.bool(post, "is_featured") || !Json.is(post, "community_id", c.communityId())) {
            throw ApiError.notFound();
        }
        return post;
    }

    private Object removePostMention(Call c) {
        JsonObject post = findPost(c);
        return post(c, c.store.update("posts", Json.integer(post, "id"),
                Json.obj("text", withoutMention(Json.str(post, "text"), c.viewerId()))));
    }

    private Object likePost(Call c, boolean like) {
        JsonObject post = findPost(c);
        int me = Json.integer(c.member(), "id");
        int id = Json.integer(post, "id");
        Predicate<JsonObject> mine = l -> Json.is(l, "post_id", id) && Json.is(l, "membership_id", me);
        if (!like) {
            c.store.delete("post_likes", mine);
        } else if (c.store.count("post_likes", mine) == 0) {
            c.store.create("post_likes", Json.obj("post_id", id, "membership_id", me));
        }
        return post(c, c.store.get("posts", id));
    }

    /** The members who liked a post or comment, as a page of memberships. */
    static Object likers(Call c, String collection, String key, int id) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject like : c.store.where(collection, l -> Json.is(l, key, id))) {
            members.add(CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(like, "membership_id")), c.viewerId()));
        }
        return c.page(members);
    }

    /** The earlier versions of the post, newest first. */
    private Object postHistory(Call c) {
        JsonObject post = findPost(c);
        List<JsonObject> versions = new ArrayList<>();
        for (JsonObject version : newestFirst(c.store.where("post_history", h -> Json.is(h, "post_id", post.get("id"))))) {
            JsonObject old = post.deepCopy();
            old.add("text", version.get("text"));
            old.add("title", version.get("title"));
            old.add("timestamp", version.get("timestamp"));
            old.addProperty("is_edited", false);
            JsonObject shown = post(c, old);
            shown.add("id", version.get("id"));
            shown.addProperty("is_historic", true);
            versions.add(shown);
        }
        return c.page(versions);
    }

    // endregion

    // region comments

    private static List<JsonObject> commentsOf(Store s, int postId) {
        List<JsonObject> all = s.where("post_comments", k -> Json.is(k, "post_id", postId));
        all.sort(Comparator.comparingInt(k -> Json.integer(k, "id")));
        return all;
    }

    private static int indexOf(List<JsonObject> comments, int id) {
        for (int i = 0; i < comments.size(); i++) {
            if (Json.integer(comments.get(i), "id") == id) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject commentWindow(Call c, List<JsonObject> all, int from, int to) {
        JsonArray data = new JsonArray();
        for (JsonObject k : all.subList(from, to)) {
            data.add(comment(c, k));
        }
        return Json.obj("count", all.size(), "data", data,
                "paginator", Json.obj("has_previous", from > 0, "has_next", to < all.size(), "num_pages", 1));
    }

    /** A page of comments oldest first: the limit before before_id, after after_id, or the last. */
    private Object comments(Call c) {
        List<JsonObject> all = commentsOf(c.store, Json.integer(findPost(c), "id"));
        int limit = Math.max(1, c.integer("limit", 15));
        int from;
        int to;
        if (c.str("before_id") != null) {
            to = Math.max(0, indexOf(all, c.integer("before_id", 0)));
            from = Math.max(0, to - limit);
        } else if (c.str("after_id") != null) {
            from = indexOf(all, c.integer("after_id", 0)) + 1;
            to = Math.min(all.size(), from + limit);
        } else {
            to = all.size();
            from = Math.max(0, to - limit);
        }
        return commentWindow(c, all, from, to);
    }

    private Object createComment(Call c) {
        JsonObject post = findPost(c);
        JsonObject me = c.member();
        if (!can(c, "write_comment")) {
            throw ApiError.forbidden();
        }
        String text = c.required("text").trim();
        if (text.isEmpty()) {
            throw ApiError.required("text");
        }
        JsonObject comment = c.store.create("post_comments", Json.obj("post_id", post.get("id"),
                "author_id", me.get("id"), "text", text, "timestamp", CoreRoutes.now()));
        return Json.obj("data", comment(c, comment));
    }

    private static JsonObject findComment(Call c) {
        JsonObject post = findPost(c);
        JsonObject comment = c.store.require("post_comments", c.id("comment"));
        if (!Json.is(comment, "post_id", post.get("id"))) {
            throw ApiError.notFound();
        }
        return comment;
    }

    /** Only the author edits a comment; the old text goes to its history. */
    private Object editComment(Call c) {
        JsonObject comment = findComment(c);
        if (!Json.is(comment, "author_id", c.viewerId())) {
            throw ApiError.forbidden();
        }
        String text = c.required("text").trim();
        if (text.isEmpty()) {
            throw ApiError.required("text");
        }
        c.store.create("comment_history", Json.obj("comment_id", comment.get("id"), "text", comment.get("text"),
                "timestamp", comment.get("timestamp")));
        return comment(c, c.store.update("post_comments", Json.integer(comment, "id"),
                Json.obj("text", text, "is_edited", true, "timestamp", CoreRoutes.now())));
    }

    /** The comment's author, the post's author and community flag admins delete a comment. */
    private Object deleteComment(Call c) {
        JsonObject comment = findComment(c);
        JsonObject post = c.store.get("posts", Json.integer(comment, "post_id"));
        int me = c.viewerId();
        if (!Json.is(comment, "author_id", me) && !Json.is(post, "author_id", me) && !can(c, "write_admin_flags")) {
            throw ApiError.forbidden();
        }
        int id = Json.integer(comment, "id");
        c.store.delete("comment_likes", l -> Json.is(l, "comment_id", id));
        c.store.delete("comment_history", h -> Json.is(h, "comment_id", id));
        c.store.delete("post_comments", id);
        return Json.obj("id", id);
    }

    private Object likeComment(Call c, boolean like) {
        JsonObject comment = findComment(c);
        int me = Json.integer(c.member(), "id");
        int id = Json.integer(comment, "id");
        Predicate<JsonObject> mine = l -> Json.is(l, "comment_id", id) && Json.is(l, "membership_id", me);
        if (!like) {
            c.store.delete("comment_likes", mine);
        } else if (c.store.count("comment_likes", mine) == 0) {
            c.store.create("comment_likes", Json.obj("comment_id", id, "membership_id", me));
        }
        return comment(c, c.store.get("post_comments", id));
    }

    /** The earlier versions of the comment, newest first. */
    private Object commentHistory(Call c) {
        JsonObject comment = findComment(c);
        List<JsonObject> versions = new ArrayList<>();
        for (JsonObject version : newestFirst(c.store.where("comment_history", h -> Json.is(h, "comment_id", comment.get("id"))))) {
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

    private Object removeCommentMention(Call c) {
        JsonObject comment = findComment(c);
        return comment(c, c.store.update("post_comments", Json.integer(comment, "id"),
                Json.obj("text", withoutMention(Json.str(comment, "text"), c.viewerId()))));
    }

    // endregion

    // region scheduled posts

    /** The caller's posts still waiting to go out, soonest first. */
    private Object scheduledPosts(Call c, int groupId) {
        c.member();
        boolean asCommunity = actingAsCommunity(c);
        int me = c.viewerId();
        int community = c.communityId();
        List<JsonObject> waiting = c.store.where("scheduled_posts", sp -> !Json.bool(sp, "is_posted")
                && Json.is(sp, "community_id", community)
                && Json.is(sp, "group_id", groupId == 0 ? null : groupId)
                && (asCommunity ? Json.is(sp, "author_id", null) : Json.is(sp, "author_id", me)));
        waiting.sort(Comparator.comparing((JsonObject sp) -> Json.str(sp, "datetime")));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject sp : waiting) {
            answer.add(scheduledPost(c, sp));
        }
        return c.page(answer);
    }

    private static JsonObject findScheduledPost(Call c, int groupId) {
        JsonObject sp = c.store.require("scheduled_posts", c.id("scheduled"));
        if (Json.bool(sp, "is_posted") || !Json.is(sp, "group_id", groupId == 0 ? null : groupId)) {
            throw ApiError.notFound();
        }
        requirePostAuthor(c, sp);
        return sp;
    }

    /**
     * Changes the text, title and pin, and the time (is_scheduled_post with the date and zone), or
     * with dalrador_immediately publishes the post now; answers {"data": scheduled post}.
     */
    private Object updateScheduledPost(Call c, int groupId) {
        JsonObject sp = findScheduledPost(c, groupId);
        int id = Json.integer(sp, "id");
        JsonObject changes = postFields(c, "status");
        if (on(c, "is_scheduled_post")) {
            changes.addProperty("datetime", c.required("dalrador_datetime"));
            changes.addProperty("timezone", c.required("dalrador_timezone"));
        }
        JsonObject updated = c.store.update("scheduled_posts", id, changes);
        if (on(c, "dalrador_immediately")) {
            JsonObject post = updated.deepCopy();
            for (String key : new String[] {"id", "datetime", "timezone", "is_posted"}) {
                post.remove(key);
            }
            post.addProperty("timestamp", CoreRoutes.now());
            JsonObject published = c.store.create("posts", post);
            updated = c.store.update("scheduled_posts", id, Json.obj("is_posted", true, "post_id", published.get("id")));
        }
        return Json.obj("data", scheduledPost(c, updated));
    }

    private Object cancelScheduledPost(Call c, int groupId) {
        JsonObject sp = findScheduledPost(c, groupId);
        c.store.delete("scheduled_posts", Json.integer(sp, "id"));
        return Json.obj("id", sp.get("id"));
    }

    // endregion
}
