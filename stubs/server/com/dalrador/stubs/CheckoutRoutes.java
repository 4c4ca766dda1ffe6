package com.dalrador.stubs;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Endpoints of the checkout package: the member's shipping addresses and saved cards (with the
 * default of each), Stripe setup-intent secrets, placing store orders (cash or points), auction
 * bids and raffle entries against the store items, and the order, bid and raffle histories.
 * Cards are saved by their Stripe payment method id, which is also the id the app sees.
 */
public class CheckoutRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.post("settings/shipping-addresses/create/", this::addShippingAddress);
        r.get("settings/checkout/defaults/", this::checkoutDefaults);

        r.get("settings/billing/cards/", this::paymentMethods);
        r.post("settings/billing/cards/create/", this::addPaymentMethod);
        r.post("settings/billing/cards/{card}/delete/", this::deletePaymentMethod);
        r.post("settings/billing/default/", this::setDefaultPaymentMethod);
        r.get("settings/billing/secret/", this::setupIntentSecret);

        r.post("community/store/{item}/orders/create/", this::createOrder);
        r.post("community/store/{item}/bids/create/", this::placeBid);
        r.get("raffles/mine/", this::memberRaffles);
        r.post("raffles/{raffle}/purchase/", this::purchaseRaffleTickets);

        r.get("store/history/orders/", this::orderHistory);
        r.get("store/history/bids/", this::bidHistory);
    }

    // region shipping

    private Object addShippingAddress(Call c) {
        int me = Json.integer(c.member(), "id");
        boolean isDefault = c.bool("is_default")
                || c.store.count("shipping_addresses", a -> Json.is(a, "membership_id", me)) == 0;
        JsonObject address = Json.obj("membership_id", me,
                "full_name", c.required("full_name"),
                "street_address", c.required("street_address"),
                "street_address_2", c.str("street_address_2") == null ? "" : c.str("street_address_2"),
                "city", c.required("city"),
                "state", c.str("state") == null ? "" : c.str("state"),
                "zip", c.required("zip"),
                "country", c.required("country"),
                "is_default", isDefault);
        if (isDefault) {
            for (JsonObject other : c.store.where("shipping_addresses", a -> Json.is(a, "membership_id", me))) {
                c.store.update("shipping_addresses", Json.integer(other, "id"), Json.obj("is_default", false));
            }
        }
        return c.store.create("shipping_addresses", address);
    }

    private Object checkoutDefaults(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject card = c.store.first("payment_methods", p -> Json.is(p, "membership_id", me) && Json.bool(p, "is_default"));
        return Json.obj(
                "billing_method", card == null ? null : card(card),
                "shipping_address", c.store.first("shipping_addresses", a -> Json.is(a, "membership_id", me) && Json.bool(a, "is_default")));
    }

    // endregion

    // region cards

    /** A saved card as DrndPaymentMethod reads it. */
    private static JsonObject card(JsonObject p) {
        return Json.obj("id", p.get("stripe_id"), "is_default", Json.bool(p, "is_default"),
                "billing_details", p.get("billing_details"), "card", p.get("card"));
    }

    private static JsonObject memberCard(Call c, int me, String stripeId) {
        JsonObject card = c.store.first("payment_methods", p -> Json.is(p, "membership_id", me) && Json.is(p, "stripe_id", stripeId));
        if (card == null) {
            throw ApiError.notFound();
        }
        return card;
    }

    private Object paymentMethods(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject p : c.store.where("payment_methods", p -> Json.is(p, "membership_id", me))) {
            cards.add(card(p));
        }
        return Json.array(cards);
    }

    /**
     * The card itself lives at Stripe, which is not asked here, so only the billing details sent
     * along are kept with the Stripe id. The checkbox arrives as "on" or as a boolean.
     */
    private Object addPaymentMethod(Call c) {
        int me = Json.integer(c.member(), "id");
        String stripeId = c.required("stripe_payment_method_id");
        if (c.store.count("payment_methods", p -> Json.is(p, "membership_id", me) && Json.is(p, "stripe_id", stripeId)) > 0) {
            throw ApiError.of(400, "This card is already saved.");
        }
        boolean isDefault = "on".equals(c.str("is_default")) || c.bool("is_default")
                || c.store.count("payment_methods", p -> Json.is(p, "membership_id", me)) == 0;
        if (isDefault) {
            clearDefaultCard(c, me);
        }
        JsonObject address = Json.obj("line1", c.str("line1"), "line2", c.str("line2"), "city", c.str("city"),
                "state", c.str("state"), "postal_code", c.str("postal_code"), "country", c.str("country"));
        // The saved card's "card" object stays empty, because no Stripe PaymentMethod is fetched.
        // A real Stripe PaymentMethod of type card carries the brand, last four digits, expiry
        // month and year. So apps reading those fields get nothing, and no expiry is on hand for
        // the check in paymentCard.
        return card(c.store.create("payment_methods", Json.obj("membership_id", me, "stripe_id", stripeId,
                "is_default", isDefault, "billing_details", Json.obj("name", c.str("name"), "address", address),
                "card", new JsonObject())));
    }

    private Object deletePaymentMethod(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject card = memberCard(c, me, c.path("card"));
        c.store.delete("payment_methods", Json.integer(card, "id"));
        return Json.obj("id", card.get("stripe_id"));
    }

    private Object setDefaultPaymentMethod(Call c) {
        int me = Json.integer(c.member(), "id");
        JsonObject card = memberCard(c, me, c.required("billing_method"));
        clearDefaultCard(c, me);
        return card(c.store.update("payment_methods", Json.integer(card, "id"), Json.obj("is_default", true)));
    }

    private static void clearDefaultCard(Call c, int me) {
        for (JsonObject p : c.store.where("payment_methods", p -> Json.is(p, "membership_id", me) && Json.bool(p, "is_default"))) {
            c.store.update("payment_methods", Json.integer(p, "id"), Json.obj("is_default", false));
        }
    }

    private Object setupIntentSecret(Call c) {
        int me = Json.integer(c.member(), "id");
        // The secret is made locally from the new record's id and a random UUID and is never
        // issued by Stripe, so no SetupIntent with this secret exists at Stripe, unlike a real
        // setup-intent client secret, which Stripe returns when the intent is created through its
        // API.
        JsonObject intent = c.store.create("setup_intents", Json.obj("membership_id", me, "created", timestamp()));
        String secret = "seti_" + Json.integer(intent, "id") + "_secret_" + UUID.randomUUID();
        c.store.update("setup_intents", Json.integer(intent, "id"), Json.obj("secret", secret));
        return Json.obj("setup_intent_secret", secret);
    }

    // endregion

    // region store items

    private static String timestamp() {
        return Instant.ofEpochSecond(CoreRoutes.now()).toString();
    }

    private static boolean hasEnded(JsonObject item) {
        String end = Json.str(item, "end");
        return end != null && Instant.parse(end).getEpochSecond() < CoreRoutes.now();
    }

    /** A store item of the caller's community, 404 otherwise. */
    static JsonObject storeItem(Call c, int id) {
        JsonObject item = c.store.require("store_items", id);
        if (!Json.is(item, "community_id", c.communityId())) {
            throw ApiError.notFound();
        }
        return item;
    }

    /** A store item with the viewer's raffle tickets or auction bid. */
    static JsonObject storeItemJson(Store s, JsonObject item, int viewerId) {
        int id = Json.integer(item, "id");
        if (Json.is(item, "type", "raffle")) {
            int tickets = 0;
            int points = 0;
            for (JsonObject order : s.where("raffle_orders", o -> Json.is(o, "raffle_id", id) && Json.is(o, "membership_id", viewerId))) {
                tickets += Json.integer(order, "tickets_purchased");
                points += Json.integer(order, "subtotal_points");
            }
            boolean won = Json.is(item, "winner_id", viewerId);
            item.add("membership", Json.obj("member_has_raffle_tickets", tickets > 0, "member_ticket_count", tickets,
                    "total_points_spent", points,
                    "winning_ticket", won ? Json.obj("owner_id", viewerId, "is_winner", true, "is_claimed", false) : null));
        } else if (Json.is(item, "type", "auction")) {
            JsonObject bid = latest(s.where("auction_bids", b -> Json.is(b, "auction_id", id) && Json.is(b, "membership_id", viewerId)));
            item.add("bids", Json.obj("membership_has_bid", bid != null, "membership_bid", bid));
        }
        item.remove("winner_id");
        return item;
    }

    private static JsonObject latest(List<JsonObject> items) {
        return items.stream().max(Comparator.comparing(o -> Json.integer(o, "id"))).orElse(null);
    }

    /** Copies the shipping fields sent with an order; they are required when the item ships. */
    private static void addShipping(Call c, JsonObject item, JsonObject order) {
        boolean shippable = Json.bool(item, "is_shippable");
        for (String field : new String[] {"shipping_full_name", "shipping_address", "shipping_city", "shipping_zip", "shipping_country"}) {
            order.addProperty(field, shippable ? c.required(field) : c.str(field));
        }
        order.addProperty("shipping_address_2", c.str("shipping_address_2"));
        order.addProperty("shipping_state", c.str("shipping_state"));
    }

    /** Takes the points from the member's balance, 400 when there are not enough. */
    private static int spendPoints(Call c, JsonObject member, int points) {
        int balance = Json.integer(member, "points_balance");
        if (points > balance) {
            throw ApiError.of(400, "You don't have enough points.");
        }
        c.store.update("memberships", Json.integer(member, "id"), Json.obj("points_balance", balance - points));
        return balance - points;
    }

    /** The member's card with that Stripe id, 400 when it is unknown or has expired. */
    private static JsonObject paymentCard(Call c, int me) {
        String stripeId = c.required("stripe_payment_method_id");
        JsonObject card = c.store.first("payment_methods", p -> Json.is(p, "membership_id", me) && Json.is(p, "stripe_id", stripeId));
        if (card == null) {
            throw ApiError.field("stripe_payment_method_id", "Unknown payment method.");
        }
        JsonObject details = Json.child(card, "card");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int year = Json.integer(details, "exp_year");
        if (year != 0 && (year < now.get(Calendar.YEAR)
                || year == now.get(Calendar.YEAR) && Json.integer(details, "exp_month") < now.get(Calendar.MONTH) + 1)) {
            throw ApiError.field("stripe_payment_method_id", "This card has expired.");
        }
        return card;
    }

    // endregion

    // region orders

    private static JsonObject orderJson(Store s, JsonObject order) {
        int viewer = Json.integer(order, "membership_id");
        JsonObject listing = s.get("store_items", Json.integer(order, "listing_id"));
        order.add("listing", listing == null ? null : storeItemJson(s, listing, viewer));
        order.remove("membership_id");
        order.remove("listing_id");
        return order;
    }

    /**
     * Places an order for a listing or points bundle: checks stock and shipping, charges the card
     * (cash) or the points balance (use_points), takes the quantity off the stock, and credits a
     * bought points bundle. Answers {"data": order}.
     */
    private Object createOrder(Call c) {
        JsonObject me = c.member();
        int memberId = Json.integer(me, "id");
        JsonObject item = storeItem(c, c.id("item"));
        String type = Json.str(item, "type");
        if ("auction".equals(type) || "raffle".equals(type)) {
            throw ApiError.of(400, "This item cannot be ordered.");
        }
        int quantity = c.integer("quantity", 1);
        if (quantity < 1) {
            throw ApiError.field("quantity", "Ensure this value is greater than or equal to 1.");
        }
        boolean alwaysAvailable = Json.bool(item, "is_always_available");
        int stock = Json.integer(item, "quantity");
        if (!alwaysAvailable && quantity > stock) {
            throw ApiError.field("quantity", "Only " + stock + " left in stock.");
        }
        boolean usePoints = c.bool("use_points");
        if (usePoints != Json.is(item, "purchase_type", "p")) {
            throw ApiError.of(400, usePoints ? "This item is not sold for points." : "This item is sold for points.");
        }

        JsonObject order = Json.obj("membership_id", memberId, "listing_id", Json.integer(item, "id"),
                "quantity", quantity, "currency", Json.str(item, "currency"), "purchased_with_points", usePoints,
                "is_shipped", false, "created", timestamp());
        addShipping(c, item, order);
        if (usePoints) {
            int points = Json.integer(item, "price_points") * quantity;
            spendPoints(c, me, points);
            order.addProperty("points", points);
            order.addProperty("total_points", points);
            order.addProperty("subtotal_points", String.valueOf(points));
            order.addProperty("subtotal_amount", 0);
            order.addProperty("shipping_price_amount", 0);
            order.addProperty("total_amount", 0);
        } else {
            JsonObject card = Json.child(paymentCard(c, memberId), "card");
            int subtotal = Json.bool(item, "allow_custom_value") ? DonationRoutes.customAmount(c) : Json.integer(item, "price_amount") * quantity;
            int shipping = Json.bool(item, "is_shippable") ? Json.integer(item, "shipping_price_amount") * quantity : 0;
            order.addProperty("subtotal_amount", subtotal);
            order.addProperty("shipping_price_amount", shipping);
            order.addProperty("total_amount", subtotal + shipping);
            // No charge is made at Stripe. The transaction is always recorded with is_successful
            // true once a matching saved card is found, whereas a real Stripe charge on a card can
            // be declined or fail.
            order.add("transaction", Json.obj("amount", String.format(Locale.ROOT, "%.2f", (subtotal + shipping) / 100.0),
                    "is_successful", true, "details", Json.obj("card", card)));
        }
        if (!alwaysAvailable) {
            c.store.update("store_items", Json.integer(item, "id"), Json.obj("quantity", stock - quantity));
        }
        if ("points bundle".equals(type)) {
            JsonObject member = c.store.get("memberships", memberId);
            c.store.update("memberships", memberId, Json.obj("points_balance",
                    Json.integer(member, "points_balance") + Json.integer(item, "points_quantity") * quantity));
        }
        JsonObject created = c.store.create("store_orders", order);
        created = c.store.update("store_orders", Json.integer(created, "id"),
                Json.obj("order_number", "DR-" + (1000 + Json.integer(created, "id"))));
        return Json.obj("data", orderJson(c.store, created));
    }

    private Object orderHistory(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : c.store.where("store_orders", o -> Json.is(o, "membership_id", me))) {
            orders.add(orderJson(c.store, order));
        }
        orders.sort(Comparator.comparing((JsonObject o) -> Json.integer(o, "id")).reversed());
        return c.page(orders);
    }

    // endregion

    // region auctions

    private static JsonObject bidJson(Store s, JsonObject bid) {
        int viewer = Json.integer(bid, "membership_id");
        String created = Json.str(bid, "created");
        bid.add("datetime", Json.obj("created", Json.obj("utc", created, "utc_formatted", created)));
        bid.add("auction", storeItemJson(s, s.get("store_items", Json.integer(bid, "auction_id")), viewer));
        bid.addProperty("customer_remaining_points", Json.integer(s.get("memberships", viewer), "points_balance"));
        bid.remove("membership_id");
        bid.remove("auction_id");
        return bid;
    }

    /**
     * A points bid must beat the minimum and every earlier bid; a cash bid ("bid", in the
     * currency's units) needs a saved card. Points are only checked against the balance, since
     * they are spent when the auction is won.
     */
    private Object placeBid(Call c) {
        JsonObject me = c.member();
        int memberId = Json.integer(me, "id");
        JsonObject auction = storeItem(c, c.id("item"));
        int auctionId = Json.integer(auction, "id");
        if (!Json.is(auction, "type", "auction")) {
            throw ApiError.of(400, "This item is not an auction.");
        }
        if (hasEnded(auction)) {
            throw ApiError.of(400, "This auction has ended.");
        }
        List<JsonObject> bids = c.store.where("auction_bids", b -> Json.is(b, "auction_id", auctionId));
        boolean withPoints = Json.is(auction, "purchase_type", "p");
        JsonObject bid = Json.obj("membership_id", memberId, "auction_id", auctionId, "bid_with_points", withPoints,
                "currency", Json.str(auction, "currency"), "created", timestamp());
        if (withPoints) {
            int points = c.integer("bid_points", 0);
            int minimum = Math.max(Json.integer(auction, "minimum_points"),
                    bids.stream().mapToInt(b -> Json.integer(b, "bid_points") + 1).max().orElse(0));
            if (points < minimum) {
                throw ApiError.field("bid_points", "Bids must be at least " + minimum + " points.");
            }
            if (points > Json.integer(me, "points_balance")) {
                throw ApiError.of(400, "You don't have enough points.");
            }
            bid.addProperty("bid_points", points);
        } else {
            paymentCard(c, memberId);
            int amount = (int) Math.round(Double.parseDouble(c.required("bid")) * 100);
            int minimum = bids.stream().mapToInt(b -> Json.integer(b, "bid_amount") + 1).max().orElse(1);
            if (amount < minimum) {
                throw ApiError.field("bid", "Your bid is too low.");
            }
            bid.addProperty("bid_amount", amount);
        }
        addShipping(c, auction, bid);
        return bidJson(c.store, c.store.create("auction_bids", bid));
    }

    private Object bidHistory(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> bids = new ArrayList<>();
        for (JsonObject bid : c.store.where("auction_bids", b -> Json.is(b, "membership_id", me))) {
            bids.add(bidJson(c.store, bid));
        }
        bids.sort(Comparator.comparing((JsonObject b) -> Json.integer(b, "id")).reversed());
        return c.page(bids);
    }

    // endregion

    // region raffles

    private static JsonObject raffleOrderJson(Store s, JsonObject order) {
        int viewer = Json.integer(order, "membership_id");
        order.add("shippingCountry", order.remove("shipping_country"));
        order.add("raffle", storeItemJson(s, s.get("store_items", Json.integer(order, "raffle_id")), viewer));
        order.remove("membership_id");
        order.remove("raffle_id");
        return order;
    }

    /**
     * Buys ticket_count entries with points, within the raffle's entry limit and once its terms
     * (when it has any) are accepted. Answers the ticket order.
     */
    private Object purchaseRaffleTickets(Call c) {
        JsonObject me = c.member();
        int memberId = Json.integer(me, "id");
        JsonObject raffle = storeItem(c, c.id("raffle"));
        int raffleId = Json.integer(raffle, "id");
        if (!Json.is(raffle, "type", "raffle")) {
            throw ApiError.of(400, "This item is not a raffle.");
        }
        if (hasEnded(raffle)) {
            throw ApiError.of(400, "This raffle has ended.");
        }
        int tickets = c.integer("ticket_count", 0);
        if (tickets < 1) {
            throw ApiError.field("ticket_count", "Ensure this value is greater than or equal to 1.");
        }
        String terms = Json.str(raffle, "terms_url");
        if (terms != null && !terms.isEmpty() && !c.bool("is_terms_accepted")) {
            throw ApiError.field("is_terms_accepted", "Please accept the raffle terms.");
        }
        int owned = c.store.where("raffle_orders", o -> Json.is(o, "raffle_id", raffleId) && Json.is(o, "membership_id", memberId))
                .stream().mapToInt(o -> Json.integer(o, "tickets_purchased")).sum();
        int limit = Json.integer(raffle, "entry_limit");
        if (Json.bool(raffle, "is_limited") && owned + tickets > limit) {
            throw ApiError.field("ticket_count", "You can enter this raffle at most " + limit + " times.");
        }
        int points = Json.integer(raffle, "points_per_ticket") * tickets;
        spendPoints(c, me, points);

        JsonObject order = Json.obj("membership_id", memberId, "raffle_id", raffleId, "tickets_purchased", tickets,
                "subtotal_points", points, "created", timestamp());
        addShipping(c, raffle, order);
        JsonObject created = c.store.create("raffle_orders", order);
        created = c.store.update("raffle_orders", Json.integer(created, "id"),
                Json.obj("number", "RT-" + (5000 + Json.integer(created, "id"))));
        return raffleOrderJson(c.store, created);
    }

    /** The raffles the member holds tickets in, latest entry first. */
    private Object memberRaffles(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> orders = c.store.where("raffle_orders", o -> Json.is(o, "membership_id", me));
        orders.sort(Comparator.comparing((JsonObject o) -> Json.integer(o, "id")).reversed());
        List<Integer> seen = new ArrayList<>();
        List<JsonObject> raffles = new ArrayList<>();
        for (JsonObject order : orders) {
            int raffleId = Json.integer(order, "raffle_id");
            if (!seen.contains(raffleId)) {
                seen.add(raffleId);
                raffles.add(storeItemJson(c.store, c.store.get("store_items", raffleId), me));
            }
        }
        return c.page(raffles);
    }

    // endregion
}
