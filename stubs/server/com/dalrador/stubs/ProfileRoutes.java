package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Endpoints of the profile package: a member's clips (searched and sorted) and the clips of the
 * members the caller follows, a member's events, the linked external memberships, and the Perfect
 * Game rankings (player and team rankings with their filter choices, the filters applied here).
 * The profile itself, follows, blocks, reports, albums, streams, groups and tags are served by the
 * core and base routes.
 */
public class ProfileRoutes implements Routes {

    private static final DateTimeFormatter ISO_UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final String[] AGE_DIVISIONS = {"9U", "10U", "11U", "12U", "13U", "14U", "15U", "16U", "17U", "18U"};

    @Override
    public void register(Router r) {
        r.get("account/memberships/{member}/clips/", this::memberClips);
        r.get("activity/clips/", this::followingClips);
        r.get("account/memberships/{member}/events/", this::memberEvents);

        r.get("settings/membership/linked-accounts/", this::linkedAccounts);
        r.post("settings/membership/linked-accounts/{network}/", this::linkAccount);

        r.get("community/rankings/players/ranking-versions/", this::rankingVersions);
        r.get("community/rankings/players/ranking-classes/", c -> rankingIds(c, "pg_ranking_classes"));
        r.get("community/rankings/players/draftclass/ranking-ids/", c -> rankingIds(c, "pg_draft_rankings"));
        r.get("community/rankings/players/college/filters/", this::collegeFilters);
        r.get("community/rankings/players/college/", this::collegePlayers);
        r.get("community/rankings/players/draftclass/", this::draftClassPlayers);
        r.get("community/rankings/players/highschool/national/", c -> highSchoolPlayers(c, false));
        r.get("community/rankings/players/highschool/state/", c -> highSchoolPlayers(c, true));
        r.get("community/rankings/teams/ranking-ids/", this::teamRankingIds);
        r.get("community/rankings/teams/travel/national/", c -> travelTeams(c, false));
        r.get("community/rankings/teams/travel/regional/", c -> travelTeams(c, true));
    }

    // region clips

    /** A member's clips; q searches title and description, sort is created-asc, created-desc or popular. */
    private Object memberClips(Call c) {
        c.token();
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        String q = c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = c.store.where("stream_clips", clip -> Json.is(clip, "author_id", member)
                && (Json.str(clip, "title") + " " + Json.str(clip, "description")).toLowerCase(Locale.ROOT).contains(q));
        String sort = c.str("sort") == null ? "created-desc" : c.str("sort");
        switch (sort) {
            case "created-asc":
                found.sort(Comparator.comparingLong(clip -> Json.integer(clip, "timestamp")));
                break;
            case "popular":
                found.sort(Comparator.comparingInt((JsonObject clip) -> Json.integer(clip, "views")).reversed());
                break;
            default:
                found.sort(Comparator.comparingLong((JsonObject clip) -> Json.integer(clip, "timestamp")).reversed());
        }
        return c.page(clips(c, found));
    }

    /** filter=following: the newest clips of the members the caller follows. */
    private Object followingClips(Call c) {
        int me = Json.integer(c.member(), "id");
        if (!"following".equals(c.str("filter"))) {
            throw ApiError.field("filter", "\"" + c.str("filter") + "\" is not a valid choice.");
        }
        List<Integer> followed = new ArrayList<>();
        for (JsonObject f : c.store.where("followers", f -> Json.is(f, "follower_id", me))) {
            followed.add(Json.integer(f, "membership_id"));
        }
        List<JsonObject> found = c.store.where("stream_clips", clip -> followed.contains(Json.integer(clip, "author_id")));
        found.sort(Comparator.comparingLong((JsonObject clip) -> Json.integer(clip, "timestamp")).reversed());
        return c.page(clips(c, found));
    }

    /** Clips as StreamClip reads them: author, the stream they were cut from, and the creation time. */
    private static List<JsonObject> clips(Call c, List<JsonObject> found) {
        for (JsonObject clip : found) {
            clip.add("author", CoreRoutes.member(c.store, c.store.get("memberships", Json.integer(clip, "author_id")), c.viewerId()));
            clip.add("stream", c.store.get("streams", Json.integer(clip, "stream_id")));
            clip.addProperty("created", ISO_UTC.format(Instant.ofEpochSecond(Json.integer(clip, "timestamp"))));
        }
        return found;
    }

    // endregion

    // region events

    /** The events a member attends, soonest first, with their attendee counts and the caller's place. */
    private Object memberEvents(Call c) {
        c.token();
        int member = Json.integer(c.store.require("memberships", c.id("member")), "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : c.store.where("event_attendees", a -> Json.is(a, "membership_id", member))) {
            JsonObject e = c.store.get("events", Json.integer(a, "event_id"));
            if (e == null) {
                continue;
            }
            int id = Json.integer(e, "id");
            e.addProperty("content_type", "event");
            e.add("attendees", Json.obj(
                    "count", c.store.count("event_attendees", x -> Json.is(x, "event_id", id)),
                    "membership_attends", c.store.count("event_attendees", x -> Json.is(x, "event_id", id) && Json.is(x, "membership_id", c.viewerId())) > 0));
            if (!Json.is(e, "group_id", null)) {
                e.add("group", CoreRoutes.group(c.store, c.store.get("groups", Json.integer(e, "group_id")), c.viewerId()));
            }
            found.add(e);
        }
        found.sort(Comparator.comparingLong(e -> Json.integer(e, "timestamp")));
        return c.page(found);
    }

    // endregion

    // region linked memberships

    /** Every network a membership can be linked to, with the caller's link under "data" (null when unlinked). */
    private Object linkedAccounts(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject network : c.store.all("linked_account_networks")) {
            String code = Json.str(network, "network");
            JsonObject link = c.store.first("linked_accounts", l -> Json.is(l, "membership_id", me) && Json.is(l, "network", code));
            answer.add(Json.obj(
                    "network", code,
                    "friendly_name", Json.str(network, "friendly_name"),
                    "data", link == null ? null : Json.obj(
                            "id", Json.integer(link, "id"),
                            "friendly_name", Json.str(network, "friendly_name"),
                            "external_id", Json.str(link, "external_id"),
                            "can_unlink", true,
                            "network", code,
                            "created", Json.str(link, "created"))));
        }
        return Json.array(answer);
    }

    /**
     * Links the caller to the external account of that network whose supporter id and password
     * match; a wrong pair answers 400 with a form-wide "__all__" error.
     */
    private Object linkAccount(Call c) {
        int me = Json.integer(c.member(), "id");
        String network = c.path("network");
        if (c.store.first("linked_account_networks", n -> Json.is(n, "network", network)) == null) {
            throw ApiError.notFound();
        }
        String supporterId = c.required("supporter_id");
        String password = c.required("password");
        JsonObject external = c.store.first("external_accounts", a -> Json.is(a, "network", network)
                && Json.is(a, "supporter_id", supporterId) && Json.is(a, "password", password));
        if (external == null) {
            throw new ApiError(400, Json.obj("errors", Json.obj("__all__", Json.array(List.of(
                    Json.value("The supporter id or password is not correct."))))));
        }
        c.store.delete("linked_accounts", l -> Json.is(l, "membership_id", me) && Json.is(l, "network", network));
        return c.store.create("linked_accounts", Json.obj(
                "membership_id", me,
                "network", network,
                "external_id", supporterId,
                "created", ISO_UTC.format(Instant.ofEpochSecond(CoreRoutes.now()))));
    }

    // endregion

    // region Perfect Game rankings

    /** The player ranking versions, newest first, as PGRankingsPlayersVersions. */
    private Object rankingVersions(Call c) {
        c.token();
        List<JsonObject> versions = c.store.all("pg_ranking_versions");
        versions.sort(Comparator.comparing((JsonObject v) -> Json.str(v, "date")).reversed());
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject v : versions) {
            answer.add(Json.obj("Id", Json.integer(v, "id"), "name", Json.str(v, "name"), "date", Json.str(v, "date"),
                    "dateString", Json.str(v, "date_string"), "year", Json.integer(v, "year")));
        }
        return Json.array(answer);
    }

    /** A list of rankings (class-by-class or draft class) as name and Id. */
    private Object rankingIds(Call c, String collection) {
        c.token();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject ranking : c.store.all(collection)) {
            answer.add(Json.obj("Id", Json.integer(ranking, "id"), "name", Json.str(ranking, "name")));
        }
        return Json.array(answer);
    }

    /** The colleges, conferences and classes found among the players of ranking ID. */
    private Object collegeFilters(Call c) {
        c.token();
        List<JsonObject> players = c.store.where("pg_college_players", inRanking(c, "ID"));
        return Json.obj(
                "colleges", choices(players, "school"),
                "conferences", choices(players, "conference"),
                "classes", choices(players, "collegeClass"));
    }

    private static JsonArray choices(List<JsonObject> players, String key) {
        Map<String, JsonObject> found = new LinkedHashMap<>();
        players.stream().map(p -> Json.str(p, key)).filter(v -> v != null).sorted()
                .forEach(v -> found.putIfAbsent(v, Json.obj("name", v, "value", v)));
        return Json.array(new ArrayList<>(found.values()));
    }

    private Object collegePlayers(Call c) {
        c.token();
        Predicate<JsonObject> filter = inRanking(c, "ID")
                .and(matches(c, "college", "school"))
                .and(matches(c, "conference", "conference"))
                .and(matches(c, "position", "position"))
                .and(matches(c, "class", "collegeClass"))
                .and(matches(c, "state", "state"));
        return rankedPage(c, c.store.where("pg_college_players", filter), "rank");
    }

    private Object draftClassPlayers(Call c) {
        c.token();
        Predicate<JsonObject> filter = inRanking(c, "date_id")
                .and(matches(c, "type", "type"))
                .and(matches(c, "position", "position"))
                .and(matches(c, "state", "state"));
        return rankedPage(c, c.store.where("pg_draft_players", filter), "rank");
    }

    /**
     * High school players of a graduating class. The national ranking may be narrowed to a
     * position; the state ranking (state required) ranks by state rank, which it answers as rank.
     * committed=True/False keeps players with or without a four-year college commitment.
     */
    private Object highSchoolPlayers(Call c, boolean byState) {
        c.token();
        if (byState) {
            c.required("state");
        }
        String committed = c.str("committed");
        Predicate<JsonObject> filter = matches(c, "gradyear", "gradyear")
                .and(byState ? matches(c, "state", "state") : matches(c, "position", "position"))
                .and(p -> committed == null || "True".equalsIgnoreCase(committed) == (Json.str(p, "fourYearCollegeCommit") != null));
        List<JsonObject> players = c.store.where("pg_high_school_players", filter);
        if (byState) {
            for (JsonObject p : players) {
                p.addProperty("rank", String.valueOf(Json.integer(p, "stateRank")));
            }
        }
        return rankedPage(c, players, byState ? "stateRank" : "rankSort");
    }

    /** The age divisions that have travel rankings, each with its seasons (newest first). */
    private Object teamRankingIds(Call c) {
        c.token();
        JsonObject divisions = new JsonObject();
        List<String> choices = new ArrayList<>();
        for (String age : AGE_DIVISIONS) {
            List<JsonObject> seasons = c.store.where("pg_team_rankings", t -> Json.is(t, "division", age));
            seasons.sort(Comparator.comparing((JsonObject t) -> Json.str(t, "date")).reversed());
            List<JsonObject> answer = new ArrayList<>();
            for (JsonObject t : seasons) {
                answer.add(Json.obj("rankingId", String.valueOf(Json.integer(t, "id")), "division", age,
                        "seasonYear", Json.str(t, "season_year"), "date", Json.str(t, "date"), "title", Json.str(t, "title")));
            }
            divisions.add(age, Json.array(answer));
            if (!seasons.isEmpty()) {
                choices.add(age);
            }
        }
        return Json.obj("divisions", divisions, "division_choices", Json.array(choices.stream().map(Json::value).collect(Collectors.toList())));
    }

    /** Travel teams of ranking_id; nationally (optionally of one state) or within one region by region rank. */
    private Object travelTeams(Call c, boolean byRegion) {
        c.token();
        Predicate<JsonObject> filter = inRanking(c, "ranking_id")
                .and(byRegion ? matches(c, "region", "region") : matches(c, "state", "teamState"));
        if (byRegion) {
            c.required("region");
        }
        List<JsonObject> teams = c.store.where("pg_travel_teams", filter);
        if (!byRegion) {
            for (JsonObject t : teams) {
                t.remove("regionRank");
            }
        }
        return rankedPage(c, teams, byRegion ? "regionRank" : "rank");
    }

    /** Rows whose "ranking_ids" holds the ranking the parameter names; no parameter keeps all. */
    private static Predicate<JsonObject> inRanking(Call c, String param) {
        if (c.str(param) == null) {
            return row -> true;
        }
        JsonElement id = Json.value(c.integer(param, 0));
        return row -> row.getAsJsonArray("ranking_ids").contains(id);
    }

    /** Rows whose field equals the parameter's value, ignoring case; an absent parameter keeps all. */
    private static Predicate<JsonObject> matches(Call c, String param, String field) {
        String value = c.str(param);
        return row -> value == null || value.equalsIgnoreCase(Json.str(row, field));
    }

    /** One page of the rows in order of the numeric rank field, without the stored link fields. */
    private static JsonObject rankedPage(Call c, List<JsonObject> rows, String rankField) {
        rows.sort(Comparator.comparingInt(row -> Integer.parseInt(Json.str(row, rankField))));
        for (JsonObject row : rows) {
            row.remove("ranking_ids");
        }
        return c.page(rows);
    }

    // endregion
}
