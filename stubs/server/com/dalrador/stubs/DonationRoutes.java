package com.dalrador.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the donations package: the community's donation causes ("donation_causes", seeded
 * in drunddonations.json), each with the amount raised so far, which is the total of the store
 * orders placed for the cause's donation listings (store items of type "donation" with a
 * "cause_id"); has_donations=on keeps the causes that have raised something. The listings
 * themselves come from the store list (StoreRoutes, type=donations), and a donation is placed as
 * a store order (CheckoutRoutes), where a listing that allows a custom value is charged the
 * custom_amount sent with it.
 */
public class DonationRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("categories/causes/", this::causes);
    }

    private Object causes(Call c) {
        String currency = Json.str(c.store.get("communities", c.communityId()), "default_currency");
        boolean hasDonations = "on".equals(c.str("has_donations")) || c.bool("has_donations");
        List<JsonObject> causes = new ArrayList<>();
        for (JsonObject cause : c.store.where("donation_causes", k -> Json.is(k, "community_id", c.communityId()))) {
            int raised = raised(c.store, Json.integer(cause, "id"));
            if (!hasDonations || raised > 0) {
                JsonObject answer = StoreRoutes.cause(c.store, Json.integer(cause, "id"));
                answer.addProperty("raised_amount", raised);
                answer.addProperty("currency", currency);
                causes.add(answer);
            }
        }
        return c.page(causes);
    }

    /** The cents charged for the orders of the cause's donation listings. */
    private static int raised(Store s, int causeId) {
        int raised = 0;
        for (JsonObject listing : s.where("store_items", i -> Json.is(i, "type", "donation") && Json.is(i, "cause_id", causeId))) {
            int listingId = Json.integer(listing, "id");
            for (JsonObject order : s.where("store_orders", o -> Json.is(o, "listing_id", listingId))) {
                raised += Json.integer(order, "total_amount");
            }
        }
        return raised;
    }

    /**
     * The custom amount of a donation in cents, from the amount text the app sends ("25.00",
     * "1,250.00"); it must be above zero.
     */
    static int customAmount(Call c) {
        String amount = c.required("custom_amount").replaceAll("[^0-9.]", "");
        int cents;
        try {
            cents = (int) Math.round(Double.parseDouble(amount) * 100);
        } catch (NumberFormatException e) {
            throw ApiError.field("custom_amount", "A valid amount is required.");
        }
        if (cents <= 0) {
            throw ApiError.field("custom_amount", "Ensure this value is greater than 0.");
        }
        return cents;
    }
}
