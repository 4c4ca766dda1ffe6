/*
 * Builds query maps for store requests and sends them through Request with the application
 * context, leaving each response to the handler the caller supplies. The paginated list methods
 * start from getValidatedPaginatedRequestParams with the caller's params. They then add type,
 * category ids, sort, filters and the preferred currency, and issue a GET. One shared instance is
 * kept in a static field and is created by the first getInstance call.
 */
package com.dalrador.androidnative.drundstore.repositories;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreRepository extends BaseRepository {
    static StoreRepository mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StoreRepository getInstance() {
        if (mInstance == null) {
            mInstance = new StoreRepository();
        }

        return mInstance;
    }

    /**
     * Sends a GET with no query parameters, so the endpoint alone decides what comes back.
     */
    public void getStoreMembershipForPoints(CustomHttpResponseHandler handler) {
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreMembershipForPoints(), null, handler);
    }

    /**
     * The item id goes into the endpoint path, and the only query value is the user's preferred
     * currency.
     */
    public void getStoreItem(int itemId, CustomHttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreItem(itemId), params, handler);
    }

    /**
     * Time-limited listings are listings that carry both the time-limited and community filters.
     */
    public void getTimedItems(Map<String, Object> params, ArrayList<Category> categories, Filter sort, CustomHttpResponseHandler handler) {
        // Keys put after this call overwrite any entry of the same name in the returned map, so
        // callers cannot override type, filters or currency through params.
        Map<String, Object> request = getValidatedPaginatedRequestParams(params);
        request.put("type", "listings");
        // A null category list means no category restriction.
        if (categories != null) {
            ArrayList<Integer> categoryIds = new ArrayList<>();
            for (Category c : categories) {
                categoryIds.add(c.id);
            }

            // An empty list also sends no category_id, while categories with ids 4 and 9 send
            // category_id [4, 9].
            if (categoryIds.size() > 0) {
                request.put("category_id", categoryIds);
            }
        }

        // Both a null sort and an empty queryValue leave out the sort key.
        if (sort != null && !sort.queryValue.isEmpty()) {
            request.put("sort", sort.queryValue);
        }
        // This call sends filters as a two-element list, where the exclusive and search calls send
        // the single string community.
        ArrayList<String> filters = new ArrayList<>();
        filters.add("time-limited");
        filters.add("community");
        request.put("filters", filters);
        request.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        DLog.flattenMap(request);
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreTimedListings(), request, handler);
    }

    /**
     * Same request shape as getTimedItems, but with only the community filter and the exclusive
     * listings endpoint.
     */
    public void getExclusiveItems(Map<String, Object> params, ArrayList<Category> categories, Filter sort, CustomHttpResponseHandler handler) {
        Map<String, Object> request = getValidatedPaginatedRequestParams(params);
        request.put("type", "listings");
        if (categories != null) {
            ArrayList<Integer> categoryIds = new ArrayList<>();
            for (Category c : categories) {
                categoryIds.add(c.id);
            }

            if (categoryIds.size() > 0) {
                request.put("category_id", categoryIds);
            }
        }

        if (sort != null && !sort.queryValue.isEmpty()) {
            request.put("sort", sort.queryValue);
        }
        request.put("filters", "community");
        request.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreExclusiveListings(), request, handler);
    }

    /**
     * Requests type auctions rather than listings and sends no filters key.
     */
    public void getAuctionItems(Map<String, Object> params, ArrayList<Category> categories, Filter sort, CustomHttpResponseHandler handler) {
        Map<String, Object> request = getValidatedPaginatedRequestParams(params);
        request.put("type", "auctions");
        if (categories != null) {
            ArrayList<Integer> categoryIds = new ArrayList<>();
            for (Category c : categories) {
                categoryIds.add(c.id);
            }
            if (categoryIds.size() > 0) {
                request.put("category_id", categoryIds);
            }
        }
        // Unlike the listing methods, any non-null sort is sent, even when its queryValue is
        // empty.
        if (sort != null) {
            request.put("sort", sort.queryValue);
        }
        request.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreAuctions(), request, handler);
    }

    /**
     * Sends only the paginated params plus the sort for a non-null sort; no category ids, type or
     * currency are added.
     */
    public void getRaffleItems(Map<String, Object> params, ArrayList<Category> categories, Filter sort, CustomHttpResponseHandler handler) {
        Map<String, Object> request = getValidatedPaginatedRequestParams(params);
        if (sort != null) {
            request.put("sort", sort.queryValue);
        }

        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getRaffleListings(), request, handler);

    }

    /**
     * The raffle id goes into the endpoint path, and currency is the only query value.
     */
    public void getRaffleItem(int raffleId, CustomHttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getRaffleDetails(raffleId), params, handler);
    }

    /**
     * General store search sends no type key, so it differs from getExclusiveItems only in the
     * endpoint it calls.
     */
    public void searchStore(Map<String, Object> params, ArrayList<Category> categories, Filter sort, CustomHttpResponseHandler handler) {
        Map<String, Object> request = getValidatedPaginatedRequestParams(params);
        if (categories != null) {
            ArrayList<Integer> categoryIds = new ArrayList<>();
            for (Category c : categories) {
                categoryIds.add(c.id);
            }

            if (categoryIds.size() > 0) {
                request.put("category_id", categoryIds);
            }
        }

        if (sort != null && !sort.queryValue.isEmpty()) {
            request.put("sort", sort.queryValue);
        }

        request.put("filters", "community");
        request.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStore(), request, handler);
    }

    /**
     * Copies into a new map so the caller's map is never changed, and a null params is accepted.
     * only_listings is set after the copy, so it overrides any caller value under that key.
     */
    public void getSearchSuggestions(Map<String, Object> params, CustomHttpResponseHandler handler) {
        HashMap<String, Object> paramsToUse = new HashMap<>();
        if (params != null) {
            paramsToUse.putAll(params);
        }
        paramsToUse.put("only_listings", "on");
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getSuggestions(), paramsToUse, handler);
    }

    /**
     * Asks the bundles endpoint for paginated items of type points_bundle, priced in the preferred
     * currency.
     */
    public void getStorePointsBundles(Map<String, Object> params, CustomHttpResponseHandler handler) {
        Map<String, Object> paramsToUse = getValidatedPaginatedRequestParams(params);
        paramsToUse.put("type", "points_bundle");
        paramsToUse.put("currency", LocaleUtils.getPreferredCurrency(Dalrador.getAppContext()));
        Request.get(Dalrador.getAppContext(), Endpoints.Companion.getStoreBundles(), paramsToUse, handler);
    }

    /**
     * The listing id goes into the endpoint path, and the caller's order map is passed directly to
     * Request.post.
     */
    public void createCommunityPointsStoreOrder(int listingId, HashMap<String, Object> order, CustomHttpResponseHandler handler) {
        Request.post(Dalrador.getAppContext(), Endpoints.Companion.createCommunityStoreOrder(listingId), order, handler);
    }
}
