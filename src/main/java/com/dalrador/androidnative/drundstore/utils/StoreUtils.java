/*
 * Static helpers that build localized option lists from the given Context's string resources, for
 * sorting store items and for choosing an auction status. The timed, exclusive, auction and raffle
 * sort getters all delegate to one builder, so each returns a new list with the same entries.
 */
package com.dalrador.androidnative.drundstore.utils;

import android.content.Context;

import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.drundstore.R;

import java.util.ArrayList;

public class StoreUtils {
    /**
     * Throwing here means the class cannot be instantiated, even by a reflective call to this
     * private constructor.
     */
    private StoreUtils() {
        throw new InstantiationError( "Instances of this class are not allowed" );
    }

    public static ArrayList<Filter> getTimedItemsSorts(Context ctx) {
        return getBaseSorts(ctx);
    }

    public static ArrayList<Filter> getExclusiveItemsSorts(Context ctx) {
        return getBaseSorts(ctx);
    }

    public static ArrayList<Filter> getAuctionsSorts(Context ctx) {
        return getBaseSorts(ctx);
    }

    public static ArrayList<Filter> getRaffleSorts(Context ctx) {
        return getBaseSorts(ctx);
    }

    /**
     * Order is relevance, the two name sorts, the two price sorts, the two optional points sorts,
     * then the two expiry sorts. The list has 7 entries when the POINTS feature is off and 9 when
     * it is on. The toggle is read on every call, so a change shows up the next time a list is
     * built.
     */
    private static ArrayList<Filter> getBaseSorts(Context ctx) {
        ArrayList<Filter> filters = new ArrayList<>();
        filters.add(getRelevanceSort(ctx));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__name_a_to_z), "a-z"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__name_z_to_a), "z-a"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__price_low_to_high), "price-asc"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__price_high_to_low), "price-desc"));
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.POINTS)) {
            filters.add(new Filter(ctx.getResources().getString(R.string.sort__points_low_to_high), "points-asc"));
            filters.add(new Filter(ctx.getResources().getString(R.string.sort__points_high_to_low), "points-desc"));
        }
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__date_expiring_soonest), "expiring-asc"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__date_expiring_latest), "expiring-desc"));
        return filters;
    }

    /**
     * Five auction statuses in fixed order, with no feature check, so every caller gets the same
     * list.
     */
    public static ArrayList<Filter> getAuctionFilters(Context ctx) {
        ArrayList<Filter> filters = new ArrayList<>();
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__auction_active), "active"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__auction_completed), "completed"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__auction_inactive), "inactive"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__auction_canceled), "canceled"));
        filters.add(new Filter(ctx.getResources().getString(R.string.sort__auction_upcoming), "upcoming"));
        return filters;
    }

    /**
     * Public so callers can get the relevance option on its own; it is built the same way as the
     * first entry of the base sort list.
     */
    public static Filter getRelevanceSort(Context ctx) {
        return new Filter(ctx.getResources().getString(R.string.sort__relevance), "relevance");
    }

}
