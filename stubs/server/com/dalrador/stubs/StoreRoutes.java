package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Endpoints of the store package over the store items that CheckoutRoutes sells (seeded in
 * checkout.json and drundstore.json): the store lists by type (listings with the "time-limited" and
 * "community" filters, auctions, points bundles, donation listings of a cause, or everything for a
 * search with q), each narrowed by category_id and ordered by sort; an item's and a raffle's
 * details; the raffle list; claiming a won raffle prize; the listing categories; and the listing
 * suggestions that BaseSearchRoutes hands over for only_listings=on. Items carry the viewer's entries
 * and bids as CheckoutRoutes shows them, and a raffle says whether the viewer's country is among
 * its "regions" (a raffle without regions is open everywhere). A listing posted by a member has
 * an "author_id"; the community's own have none.
 */
public class StoreRoutes implements Routes {

    private static final int SUGGESTION_LIMIT = 10;

    @Override
    public void register(Router r) {
        r.get("store/", this::store);
        r.get("community/store/{item}/", c -> item(c, CheckoutRoutes.storeItem(c, c.id("item"))));
        r.get("raffles/", c -> c.page(sorted(c, items(c, i -> Json.is(i, "type", "raffle")))));
        r.get("raffles/{raffle}/", c -> item(c, raffle(c)));
        r.post("raffles/{raffle}/claim/", this::claimPrize);
        r.get("categories/", this::categories);
    }

    // region items

    /** A store item as the app reads it: the viewer's entries or bid, the locale flag and its cause. */
    static JsonObject item(Call c, JsonObject stored) {
        JsonObject item = CheckoutRoutes.storeItemJson(c.store, stored.deepCopy(), c.viewerId());
        JsonObject membership = Json.child(item, "membership");
        if (membership != null) {
            JsonObject viewer = c.viewer();
            JsonArray regions = stored.has("regions") ? stored.getAsJsonArray("regions") : new JsonArray();
            membership.addProperty("can_enter_based_on_locale", regions.size() == 0
                    || viewer != null && regions.contains(viewer.get("country")));
            JsonObject ticket = Json.child(membership, "winning_ticket");
            if (ticket != null) {
                ticket.addProperty("is_claimed", Json.bool(stored, "winner_claimed"));
            }
        }
        if (stored.has("cause_id")) {
            item.add("cause", cause(c.store, Json.integer(stored, "cause_id")));
        }
        for (String internal : new String[] {"regions", "winner_claimed", "cause_id", "category_ids", "author_id"}) {
            item.remove(internal);
        }
        return item;
    }

    static JsonObject cause(Store s, int id) {
        JsonObject cause = s.get("donation_causes", id);
        return cause == null ? null : Json.obj("id", id, "title", cause.get("title"), "description", cause.get("description"));
    }

    /** The active items of the caller's community of one kind that match q, the filters and the categories. */
    private static List<JsonObject> items(Call c, Predicate<JsonObject> kind) {
        String q = c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
        List<String> filters = c.list("filters");
        List<Integer> categories = c.ids("category_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject i : c.store.where("store_items", i -> Json.is(i, "community_id", c.communityId())
                && Json.bool(i, "is_active") && kind.test(i))) {
            if (!q.isEmpty() && !matches(i, q)) {
                continue;
            }
            if (filters.contains("time-limited") && !Json.bool(i, "is_time_limited")) {
                continue;
            }
            if (filters.contains("community") && i.has("author_id")) {
                continue;
            }
            if (!categories.isEmpty() && !inCategories(i, categories)) {
                continue;
            }
            found.add(i);
        }
        return found;
    }

    private static boolean matches(JsonObject item, String q) {
        List<String> texts = new ArrayList<>(List.of(text(item, "name"), text(item, "description")));
        texts.addAll(tags(item));
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject item, String key) {
        return Json.str(item, key) == null ? "" : Json.str(item, key);
    }

    private static List<String> tags(JsonObject item) {
        List<String> tags = new ArrayList<>();
        if (item.has("tags")) {
            for (JsonElement tag : item.getAsJsonArray("tags")) {
                tags.add(tag.getAsString());
            }
        }
        return tags;
    }

    private static boolean inCategories(JsonObject item, List<Integer> categories) {
        if (item.has("category_ids")) {
            for (JsonElement id : item.getAsJsonArray("category_ids")) {
                if (categories.contains(id.getAsInt())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The items in the asked order, as the app shows them: a-z / z-a by name, price and points
     * either way (an auction by its minimum points, a raffle by its entry points), expiring by the
     * end date (open-ended items last); relevance, the default, puts name matches of q first.
     */
    private static List<JsonElement> sorted(Call c, List<JsonObject> items) {
        String sort = c.str("sort") == null ? "relevance" : c.str("sort");
        Comparator<JsonObject> order;
        switch (sort) {
            case "a-z":
                order = Comparator.comparing(i -> text(i, "name").toLowerCase(Locale.ROOT));
                break;
            case "z-a":
                order = Comparator.comparing((JsonObject i) -> text(i, "name").toLowerCase(Locale.ROOT)).reversed();
                break;
            case "price-asc":
                order = Comparator.comparingInt(i -> Json.integer(i, "price_amount"));
                break;
            case "price-desc":
                order = Comparator.comparingInt((JsonObject i) -> Json.integer(i, "price_amount")).reversed();
                break;
            case "points-asc":
                order = Comparator.comparingInt(StoreRoutes::points);
                break;
            case "points-desc":
                order = Comparator.comparingInt(StoreRoutes::points).reversed();
                break;
            case "expiring-asc":
                order = Comparator.comparingLong(i -> end(i, Long.MAX_VALUE));
                break;
            case "expiring-desc":
                order = Comparator.comparingLong((JsonObject i) -> end(i, Long.MIN_VALUE)).reversed();
                break;
            default:
                String q = c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
                order = Comparator.comparing(i -> q.isEmpty() || !text(i, "name").toLowerCase(Locale.ROOT).contains(q));
        }
        items.sort(order.thenComparingInt(i -> Json.integer(i, "id")));
        List<JsonElement> answer = new ArrayList<>();
        for (JsonObject i : items) {
            answer.add(item(c, i));
        }
        return answer;
    }

    private static int points(JsonObject item) {
        return Json.integer(item, "price_points") + Json.integer(item, "minimum_points") + Json.integer(item, "points_per_ticket");
    }

    private static long end(JsonObject item, long none) {
        String end = Json.str(item, "end");
        return end == null ? none : Instant.parse(end).getEpochSecond();
    }

    /** One page of a store list; type picks the kind, none (a search) takes listings, auctions and raffles. */
    private Object store(Call c) {
        String type = c.str("type") == null ? "" : c.str("type");
        Predicate<JsonObject> kind;
        switch (type) {
            case "listings":
                kind = i -> Json.is(i, "type", "listing");
                break;
            case "auctions":
                kind = i -> Json.is(i, "type", "auction");
                break;
            case "points_bundle":
                kind = i -> Json.is(i, "type", "points bundle");
                break;
            case "donations":
                int cause = c.integer("cause_id", 0);
                kind = i -> Json.is(i, "type", "donation") && Json.is(i, "cause_id", cause);
                break;
            default:
                kind = i -> Json.is(i, "type", "listing") || Json.is(i, "type", "auction") || Json.is(i, "type", "raffle");
        }
        return c.page(sorted(c, items(c, kind)));
    }

    private static JsonObject raffle(Call c) {
        JsonObject raffle = CheckoutRoutes.storeItem(c, c.id("raffle"));
        if (!Json.is(raffle, "type", "raffle")) {
            throw ApiError.notFound();
        }
        return raffle;
    }

    /** Only the winner claims, once, after the draw; answers the raffle with the claimed ticket. */
    private Object claimPrize(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject raffle = raffle(c);
        if (!Json.is(raffle, "winner_id", me)) {
            throw ApiError.of(400, "Only the winner can claim this prize.");
        }
        if (Json.bool(raffle, "winner_claimed")) {
            throw ApiError.of(400, "This prize has already been claimed.");
        }
        return item(c, c.store.update("store_items", Json.integer(raffle, "id"), Json.obj("winner_claimed", true)));
    }

    // endregion

    // region categories and suggestions

    /** The community's listing categories (type "L"), by name. */
    private Object categories(Call c) {
        List<JsonObject> categories = c.store.where("categories", k -> Json.is(k, "community_id", c.communityId())
                && Json.is(k, "type", "L"));
        categories.sort(Comparator.comparing(k -> text(k, "name")));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject k : categories) {
            answer.add(Json.obj("id", k.get("id"), "name", k.get("name"), "is_community_category", true));
        }
        return c.page(answer);
    }

    /** Names and tags of the listings, auctions and raffles that match q, for the store search. */
    static Object listingSuggestions(Call c) {
        Set<String> texts = new LinkedHashSet<>();
        String q = c.str("q") == null ? "" : c.str("q").trim().toLowerCase(Locale.ROOT);
        for (JsonObject i : items(c, i -> !Json.is(i, "type", "points bundle") && !Json.is(i, "type", "donation"))) {
            if (text(i, "name").toLowerCase(Locale.ROOT).contains(q)) {
                texts.add(text(i, "name"));
            }
            for (String tag : tags(i)) {
                if (tag.toLowerCase(Locale.ROOT).contains(q)) {
                    texts.add(tag);
                }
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

    // endregion
}
