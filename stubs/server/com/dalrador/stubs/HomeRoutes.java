/*
 * Answers a set of API routes from the shared Store and hands part of the work to three private
 * Routers, each holding another routes class's handlers: sign-in, single posts and album listings
 * that are not playlists come from those classes and are then extended or reused here. register
 * fills those routers before it binds the handlers that dispatch into them. Handlers read request
 * fields from Call, look up and create rows in named store collections, and report failures by
 * throwing ApiError, such as the 400 that carries every registration field error keyed by field
 * name. Paging takes three forms: the feed walks posts newest first below a timestamp cursor,
 * playlists and articles go through Call.page, and the social lists cut fixed pages of ten by id.
 * Several handlers add or remove fields on the objects the store returns before answering them.
 */
package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Endpoints of the home package: the login alerts added to CoreRoutes' sign-in (an optional or
 * forced upgrade from "app_releases" for the app id, terms to accept when the membership has no
 * "terms_acceptances" entry for its community's terms version), registration with field errors, the
 * support contacts, the home feed (filters, paging, pinned post, what you missed) built from
 * BasePostRoutes' posts, the visit log with the rewards earned since the last visit, playlists (albums
 * flagged is_playlist, with the video playing now when scheduled), articles, the community's
 * cover photo, and the separate v1.0 brand profile API with its tweets and Facebook posts.
 * CoreRoutes, BasePostRoutes and BaseContentRoutes are reached through their own routers: ApiServer lists
 * this class first, so the sign-in and the community albums answered here add to theirs.
 */
public class HomeRoutes implements Routes {

    private static final String BRAND = "/v1.0/community/{community}/";
    private static final int SOCIAL_PAGE_SIZE = 10;

    private final Router mCore = new Router();
    private final Router mPosts = new Router();
    private final Router mAlbums = new Router();

    @Override
    public void register(Router r) {
        new CoreRoutes().register(mCore);
        new BasePostRoutes().register(mPosts);
        new BaseContentRoutes().register(mAlbums);

        r.post("oauth/token/", this::signIn);
        r.post("register/", this::register);
        r.get("support/", this::support);
        r.get("activity/feed/", this::feed);
        r.post("statistics/log-activity/", this::logActivity);
        r.post("community/settings/cover/update/", this::updateCommunityCover);
        r.get("community/albums", this::communityAlbums);
        r.get("articles/", this::articles);
        r.get(BRAND, this::brandProfile);
        r.get(BRAND + "twitter/", c -> social(c, "tweets"));
        r.get(BRAND + "facebook/", c -> social(c, "facebook_posts"));
    }

    private static String mediaUrl(Call c, String key) {
        return key == null ? null : c.baseUrl() + "/media/" + key;
    }

    private static JsonObject fieldError(String message, String code) {
        return Json.obj("message", message, "code", code);
    }

    // region sign-in and registration

    private Object signIn(Call c) {
        JsonObject answer = (JsonObject) mCore.dispatch(Router.API + "oauth/token/", c);
        if (!answer.has("access_token")) {
            return answer;
        }
        JsonArray alerts = answer.getAsJsonArray("alerts");
        JsonObject release = c.store.first("app_releases", a -> Json.is(a, "app_id", c.str("app_id")));
        String upgrade = Json.str(release, "upgrade");
        if ("optional".equals(upgrade) || "mandatory".equals(upgrade)) {
            String type = "upgrade_" + upgrade;
            alerts.add(Json.obj("id", type, "type", type, "message", Json.str(release, "message")));
        }
        JsonObject token = c.store.first("tokens", t -> Json.is(t, "access_token", Json.str(answer, "access_token")));
        int membership = Json.integer(token, "membership_id");
        String version = Json.str(Json.child(c.store.get("communities", Json.integer(token, "community_id")), "terms"), "version");
        if (membership != 0 && version != null && c.store.count("terms_acceptances",
                a -> Json.is(a, "membership_id", membership) && Json.is(a, "terms_version", version)) == 0) {
            alerts.add(Json.obj("id", "terms", "type", "terms", "message", "Please accept the updated terms of service."));
        }
        return answer;
    }

    /**
     * Checks the whole form and answers every field error at once (RegistrationErrorResponse);
     * is_validation_only stops after the checks. A valid form makes the account and its default
     * membership in the chosen community (the caller's when none is sent).
     */
    private Object register(Call c) {
        JsonObject errors = new JsonObject();
        for (String field : new String[] {"first_name", "last_name", "email", "password1", "password2"}) {
            if (c.str(field) == null || c.str(field).trim().isEmpty()) {
                addError(errors, field, fieldError("This field is required.", "required"));
            }
        }
        String email = c.str("email") == null ? "" : c.str("email").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            addError(errors, "email", fieldError("Enter a valid email address.", "invalid"));
        } else if (c.store.count("accounts", a -> email.equalsIgnoreCase(Json.str(a, "email"))) > 0) {
            addError(errors, "email", fieldError("An account with this e-mail address already exists.", "unique"));
        }
        String password = c.str("password1") == null ? "" : c.str("password1");
        if (!password.isEmpty() && password.length() < 10) {
            addError(errors, "password1", fieldError("This password is too short. It must contain at least 10 characters.", "password_too_short"));
        }
        if (c.str("password2") != null && !password.equals(c.str("password2"))) {
            addError(errors, "password2", fieldError("The two password fields didn't match.", "password_mismatch"));
        }
        String username = c.str("display_username");
        if (username != null && c.store.count("memberships", m -> username.equalsIgnoreCase(Json.str(m, "display_username"))) > 0) {
            addError(errors, "display_username", fieldError("This username is taken.", "unique"));
        }
        LocalDate birthday = LocalDate.of(c.integer("birthday_0", 1900), c.integer("birthday_1", 0) + 1, c.integer("birthday_2", 1));
        if (birthday.plusYears(13).isAfter(LocalDate.now(ZoneOffset.UTC))) {
            addError(errors, "birthday", fieldError("You must be at least 13 years old to register.", "too_young"));
        }
        if (!c.bool("terms")) {
            addError(errors, "terms", fieldError("You must accept the terms of service.", "required"));
        }
        int communityId = c.integer("community", c.communityId());
        JsonObject community = c.store.get("communities", communityId);
        if (community == null || !Json.bool(community, "can_memberships_register")) {
            addError(errors, "__all__", fieldError("This community does not take registrations.", "closed"));
        }
        if (errors.size() > 0) {
            throw new ApiError(400, Json.obj("errors", errors));
        }
        if (c.str("is_validation_only") != null) {
            return new JsonObject();
        }

        JsonObject account = c.store.create("accounts", Json.obj("email", email, "password", password));
        JsonObject defaults = c.store.first("membership_defaults", d -> Json.is(d, "community_id", communityId));
        String first = c.str("first_name").trim();
        String last = c.str("last_name").trim();
        JsonObject membership = c.store.create("memberships", Json.obj(
                "account_id", account.get("id"), "community_id", communityId, "type", "M", "default", true,
                "display_name", first + " " + last, "first_name", first, "last_name", last,
                "display_username", username, "email_address", email, "birthday", birthday.toString(),
                "title", Json.str(defaults, "title"), "community_role", Json.str(defaults, "community_role"),
                "content_type", "membership", "permissions", defaults == null ? new JsonObject() : defaults.get("permissions")));
        c.store.create("terms_acceptances", Json.obj("membership_id", membership.get("id"),
                "terms_version", Json.str(Json.child(community, "terms"), "version"), "accepted", Instant.now().toString()));
        return CoreRoutes.dalradorMembership(c.store, membership);
    }

    private static void addError(JsonObject errors, String field, JsonObject error) {
        if (!errors.has(field)) {
            errors.add(field, new JsonArray());
        }
        errors.getAsJsonArray(field).add(error);
    }

    /** The app's communities with their support contacts, the caller's own first. */
    private Object support(Call c) {
        String appId = c.required("app_id");
        int mine = c.communityId();
        List<JsonObject> communities = c.store.where("communities", k -> Json.is(k, "app_id", appId));
        communities.sort(Comparator.comparing(k -> Json.integer(k, "id") != mine));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject k : communities) {
            answer.add(Json.obj("id", k.get("id"), "name", k.get("name"), "support", k.get("support")));
        }
        return Json.array(answer);
    }

    // endregion

    // region feed and visits

    private static List<JsonObject> newestFirst(List<JsonObject> posts) {
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("timestamp").getAsLong())
                .thenComparingInt(p -> Json.integer(p, "id")).reversed());
        return posts;
    }

    /** A post as BasePostRoutes presents it on its own page. */
    private JsonElement post(Call c, JsonObject p) {
        return (JsonElement) mPosts.dispatch(Router.API + "activity/posts/" + Json.integer(p, "id") + "/", c);
    }

    /**
     * The community's posts outside groups, newest first, "limit" of them older than "before". The
     * filter keeps the posts of the members the caller follows ("following") or the featured ones
     * ("featured_feed"). The first page of the unfiltered feed carries the pinned post apart, the
     * community's newest announcement and its live stream, and with what_you_missed=on the most
     * liked posts the caller has neither written nor liked.
     */
    private Object feed(Call c) {
        int community = c.communityId();
        int viewer = c.viewerId();
        String filter = c.str("filter") == null ? "" : c.str("filter");
        boolean firstPage = c.str("before") == null;
        Set<Integer> followed = c.store.where("followers", f -> Json.is(f, "follower_id", viewer)).stream()
                .map(f -> Json.integer(f, "membership_id")).collect(Collectors.toSet());
        Predicate<JsonObject> shown = p -> Json.is(p, "community_id", community) && Json.is(p, "group_id", null);
        if (filter.equals("following")) {
            shown = shown.and(p -> followed.contains(Json.integer(p, "author_id")));
        } else if (filter.equals("featured_feed")) {
            shown = shown.and(p -> Json.bool(p, "is_featured"));
        }
        JsonObject answer = new JsonObject();
        if (filter.isEmpty()) {
            JsonObject pinned = c.store.first("posts", p -> Json.is(p, "community_id", community)
                    && Json.is(p, "group_id", null) && Json.bool(p, "is_pinned"));
            if (pinned != null) {
                shown = shown.and(p -> !Json.bool(p, "is_pinned"));
                if (firstPage) {
                    answer.add("pinned_post", post(c, pinned));
                }
            }
            if (firstPage) {
                JsonObject live = c.store.first("streams", s -> Json.is(s, "community_id", community) && Json.is(s, "author_id", null)
                        && Json.is(s, "group_id", null) && Json.bool(s, "is_online"));
                answer.add("broadcast", BaseContentRoutes.newestAnnouncement(c, 0));
                answer.add("stream", live == null ? null : BaseStreamRoutes.stream(c, live));
            }
        }

        long before = firstPage ? Long.MAX_VALUE : (long) Double.parseDouble(c.str("before"));
        int limit = Math.max(1, c.integer("limit", 15));
        JsonArray feed = new JsonArray();
        long oldest = 0;
        for (JsonObject p : newestFirst(c.store.where("posts", shown))) {
            if (p.get("timestamp").getAsLong() < before && feed.size() < limit) {
                feed.add(post(c, p));
                oldest = p.get("timestamp").getAsLong();
            }
        }
        answer.add("feed", feed);
        answer.add("cursor", Json.obj("before", oldest, "after", 0));

        if (firstPage && viewer != 0 && "on".equals(c.str("what_you_missed"))) {
            answer.add("what_you_missed", whatYouMissed(c, community, viewer, c.integer("max_missed_count", 5)));
        }
        return answer;
    }

    private JsonArray whatYouMissed(Call c, int community, int viewer, int max) {
        List<JsonObject> liked = c.store.where("posts", p -> Json.is(p, "community_id", community) && Json.is(p, "group_id", null)
                && !Json.is(p, "author_id", viewer) && likes(c.store, p, 0) > 0 && likes(c.store, p, viewer) == 0);
        liked.sort(Comparator.comparingInt((JsonObject p) -> likes(c.store, p, 0)).reversed());
        JsonArray missed = new JsonArray();
        for (JsonObject p : liked.subList(0, Math.min(max, liked.size()))) {
            missed.add(post(c, p));
        }
        return missed;
    }

    /** The post's likes, or only the member's when a member id is given. */
    private static int likes(Store s, JsonObject post, int member) {
        int id = Json.integer(post, "id");
        return s.count("post_likes", l -> Json.is(l, "post_id", id) && (member == 0 || Json.is(l, "membership_id", member)));
    }

    /**
     * Logs the visit, a visitor's (anonymous token) too; answers the rewards earned since the
     * member's previous visit, if any.
     */
    private Object logActivity(Call c) {
        int me = c.viewerId();
        JsonObject previous = me == 0 ? null : c.store.where("activity_logs", l -> Json.is(l, "membership_id", me)).stream()
                .max(Comparator.comparingLong(l -> l.get("timestamp").getAsLong())).orElse(null);
        c.store.create("activity_logs", Json.obj("membership_id", me == 0 ? null : me, "community_id", c.communityId(),
                "is_cold_start", c.bool("is_cold_start"), "timestamp", CoreRoutes.now()));
        if (previous == null) {
            return Json.obj("rewards", null);
        }
        long since = previous.get("timestamp").getAsLong();
        JsonArray rewards = new JsonArray();
        for (JsonObject a : c.store.where("points_activities", a -> Json.is(a, "membership_id", me)
                && Instant.parse(Json.str(a, "created")).getEpochSecond() >= since)) {
            JsonObject reward = c.store.get("rewards", Json.integer(a, "reward_id"));
            if (reward != null) {
                rewards.add(reward);
            }
        }
        return Json.obj("rewards", rewards.size() > 0 ? rewards : null);
    }

    /** A community admin's new cover photo for the community; its bytes are kept in "blobs". */
    private Object updateCommunityCover(Call c) {
        if (!Json.bool(Json.child(c.member(), "permissions"), "write_admin_settings")) {
            throw ApiError.forbidden();
        }
        Call.Part file = c.file();
        if (file == null) {
            throw ApiError.field("cover_photo", "No file was submitted.");
        }
        String key = UUID.randomUUID().toString();
        c.store.create("blobs", Json.obj("key", key, "content_type", file.contentType == null ? "image/jpeg" : file.contentType,
                "data", Base64.getEncoder().encodeToString(file.data)));
        JsonObject cover = Json.obj("image", Json.obj("universal", mediaUrl(c, key)));
        c.store.update("communities", c.communityId(), Json.obj("cover_photo", cover));
        return cover;
    }

    // endregion

    // region playlists and articles

    /** The playlists with is_playlist (on, true or 1); any other listing is BaseContentRoutes'. */
    private Object communityAlbums(Call c) {
        String playlist = c.str("is_playlist");
        if (!"on".equalsIgnoreCase(playlist) && !c.bool("is_playlist")) {
            return mAlbums.dispatch(Router.API + "community/albums", c);
        }
        int community = c.communityId();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject album : c.store.where("albums", a -> Json.is(a, "community_id", community) && Json.bool(a, "is_playlist"))) {
            album.add("content", playlistContent(c, album));
            answer.add(album);
        }
        answer.sort(Comparator.comparingLong((JsonObject a) -> a.get("modified").getAsLong()).reversed());
        return c.page(answer);
    }

    /**
     * The videos in order. A scheduled playlist plays from starts_at: before it the countdown is
     * the seconds left; then the video playing now comes apart, with how far into it the playlist
     * is, and only the videos after it are listed.
     */
    private static JsonObject playlistContent(Call c, JsonObject album) {
        int albumId = Json.integer(album, "id");
        List<JsonObject> videos = c.store.where("album_contents", v -> Json.is(v, "album_id", albumId));
        videos.sort(Comparator.comparingInt(v -> Json.integer(v, "order")));
        JsonObject content = Json.obj("countdown", 0);
        JsonArray data = new JsonArray();
        boolean playing = Json.bool(album, "is_scheduled");
        long elapsed = CoreRoutes.now() - (album.has("starts_at") ? album.get("starts_at").getAsLong() : 0);
        if (playing && elapsed < 0) {
            content.addProperty("countdown", -elapsed);
            playing = false;
        }
        for (JsonObject v : videos) {
            JsonObject video = video(c, v);
            if (playing) {
                long duration = Json.integer(v, "duration");
                if (elapsed >= duration) {
                    elapsed -= duration;
                    continue;
                }
                video.addProperty("seconds_into_video", elapsed);
                content.add("current_video", video);
                playing = false;
                continue;
            }
            data.add(video);
        }
        content.add("data", data);
        return content;
    }

    private static JsonObject video(Call c, JsonObject v) {
        String thumbnail = mediaUrl(c, Json.str(v, "thumbnail_key"));
        String created = Instant.ofEpochSecond(v.get("created").getAsLong()).toString();
        return Json.obj("id", v.get("id"), "title", v.get("title"), "description", v.get("description"),
                "duration", v.get("duration"), "order", v.get("order"), "is_video", true, "type", "video",
                "mimetype", v.get("mimetype"), "thumbnails", Json.obj("mobile", thumbnail, "medium", thumbnail, "large", thumbnail),
                "urls", Json.obj("original", mediaUrl(c, Json.str(v, "key"))), "file", new JsonObject(),
                "datetime", Json.obj("created", Json.obj("utc", created, "utc_formatted", created)));
    }

    /** The community's published articles, newest first, paged. */
    private Object articles(Call c) {
        int community = c.communityId();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject a : c.store.where("articles", a -> Json.is(a, "community_id", community) && Json.bool(a, "is_published"))) {
            String image = mediaUrl(c, Json.str(a, "image_key"));
            a.remove("image_key");
            a.add("thumbnails", image == null ? null : Json.obj("large", image, "medium", image, "small", image));
            answer.add(a);
        }
        answer.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "created")).reversed());
        return c.page(answer);
    }

    // endregion

    // region brand profile (v1.0)

    private Object brandProfile(Call c) {
        JsonObject community = c.store.require("communities", c.id("community"));
        JsonObject profile = c.store.first("brand_profiles", b -> Json.is(b, "community_id", Json.integer(community, "id")));
        if (profile == null) {
            throw ApiError.notFound();
        }
        JsonArray items = new JsonArray();
        for (JsonElement key : profile.getAsJsonArray("header_images")) {
            String url = mediaUrl(c, key.getAsString());
            items.add(Json.obj("images", Json.obj("mobile_medium", url, "mobile_large", url, "web", url)));
        }
        return Json.obj("id", community.get("id"), "name", community.get("name"),
                "brand_profile", Json.obj("header", Json.obj("items", items), "tabs", profile.get("tabs")));
    }

    /**
     * One page ("page", from 1) of the community's tweets or Facebook posts, newest first; "next"
     * is the full address of the following page while there is one.
     */
    private Object social(Call c, String collection) {
        int community = Json.integer(c.store.require("communities", c.id("community")), "id");
        List<JsonObject> all = c.store.where(collection, p -> Json.is(p, "community_id", community));
        all.sort(Comparator.comparingInt((JsonObject p) -> Json.integer(p, "id")).reversed());
        int page = Math.max(1, c.integer("page", 1));
        int from = Math.min(all.size(), (page - 1) * SOCIAL_PAGE_SIZE);
        int to = Math.min(all.size(), from + SOCIAL_PAGE_SIZE);
        JsonArray results = new JsonArray();
        for (JsonObject p : all.subList(from, to)) {
            JsonObject author = Json.child(p, collection.equals("tweets") ? "user" : "from");
            if (collection.equals("tweets")) {
                author.addProperty("profile_image_url_https", mediaUrl(c, Json.str(author, "profile_image_url_https")));
            } else {
                author.add("picture", Json.obj("data", Json.obj("url", mediaUrl(c, Json.str(author, "picture")))));
                p.add("id", p.remove("facebook_id"));
            }
            results.add(p);
        }
        String next = to < all.size()
                ? c.baseUrl() + BRAND.replace("{community}", String.valueOf(community))
                        + (collection.equals("tweets") ? "twitter/" : "facebook/") + "?page=" + (page + 1)
                : null;
        return Json.obj("results", results, "next", next);
    }

    // endregion
}
