package com.dalrador.stubs;

import com.google.gson.JsonObject;

/**
 * Endpoints of base's DFT module (DFTRepository): a member's DFTs, and one DFT whose GET also
 * carries the owner's show-on-profile and open-for-offers settings.
 */
public class Base7aRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("account/memberships/{member}/dfts/", this::memberDFTs);
        r.get("account/memberships/dfts/{dft}/", this::dft);
    }

    private Object memberDFTs(Call c) {
        c.member();
        int owner = c.id("member");
        c.store.require("memberships", owner);
        return c.page(c.store.where("dfts", d -> Json.is(d, "membership_id", owner)));
    }

    /**
     * DFTRepository sends its setting changes on this GET: show_on_profile as "on" or "false", and
     * open_for_offers_and_trades as "on"; only the owner's changes are stored.
     */
    private Object dft(Call c) {
        JsonObject me = c.member();
        JsonObject dft = c.store.require("dfts", c.id("dft"));
        String showOnProfile = c.str("show_on_profile");
        boolean openForOffers = "on".equals(c.str("open_for_offers_and_trades"));
        if (showOnProfile == null && !openForOffers) {
            return dft;
        }
        if (!Json.is(dft, "membership_id", Json.integer(me, "id"))) {
            throw ApiError.forbidden();
        }
        JsonObject changes = new JsonObject();
        if (showOnProfile != null) {
            changes.addProperty("show_on_profile", String.valueOf("on".equals(showOnProfile)));
        }
        if (openForOffers) {
            changes.addProperty("open_to_offers_or_trades", true);
        }
        return c.store.update("dfts", Json.integer(dft, "id"), changes);
    }
}
