/*
 * Builds sample StoreItemResponse pages for listings, time-limited listings and auctions without
 * any network call. Each builder takes the page's start and end positions from the base factory,
 * fills the paginator, and adds one generated item for each position.
 */
package com.dalrador.androidnative.drundstore.repositories;

import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.repositories.BaseResponseFactory;

import java.util.ArrayList;

public class StoreResponseFactory extends BaseResponseFactory {

    private final static int LIMIT = 15;

    /**
     * Time-limited pages reuse the listing items, so they match getListingStoreItemResponse for
     * the same arguments.
     */
    public static StoreItemResponse getTimeLimitedStoreItemResponse(int page, int limit, int total) {
        StoreItemResponse response = new StoreItemResponse();
        response.data = new ArrayList<>();

        int start = getStartLocation(page, limit, total);
        int end = getEndLocation(page, limit, total);

        setupPaginator(response, page, limit, total);

        // Both start and end are included, so a page holds end - start + 1 items; for example,
        // start 0 and end 14 give 15 items.
        for (int i = start; i <=end; i++) {
            response.data.add(getListingStoreItem(i));
        }

        return response;
    }

    public static StoreItemResponse getListingStoreItemResponse(int page, int limit, int total) {
        StoreItemResponse response = new StoreItemResponse();
        response.data = new ArrayList<>();

        int start = getStartLocation(page, limit, total);
        int end = getEndLocation(page, limit, total);

        setupPaginator(response, page, limit, total);

        for (int i = start; i <=end; i++) {
            response.data.add(getListingStoreItem(i));
        }

        return response;
    }

    public static StoreItemResponse getAuctionStoreItemResponse(int page, int limit, int total) {
        StoreItemResponse response = new StoreItemResponse();
        response.data = new ArrayList<>();

        int start = getStartLocation(page, limit, total);
        int end = getEndLocation(page, limit, total);

        setupPaginator(response, page, limit, total);

        for (int i = start; i <=end; i++) {
            response.data.add(getAuctionStoreItem(i));
        }

        return response;
    }

    /**
     * Every field comes from the position, so output is repeatable. For example, count 3 gives
     * price "3.00", id 1003 and isShippable false.
     */
    private static StoreItem getListingStoreItem(int count) {
        StoreItem item = new StoreItem();
        item.setPrice(count + ".00");
        item.type = "listing";
        item.id = count + 1000;
        item.isShippable = count % 2 == 0;
        return item;
    }

    /**
     * Ids are offset by 2000 instead of 1000, so auction ids differ from listing ids for the same
     * positions. For example, count 4 gives id 2004, isShippable true and purchaseType "c", and
     * every item gets the same two tags.
     */
    private static StoreItem getAuctionStoreItem(int count) {
        ArrayList<String> tags = new ArrayList<>();
        tags.add("Accessories");
        tags.add("Digital items");

        ArrayList<String> galleryUrls = new ArrayList<>();
        galleryUrls.add("https://images.unsplash.com/photo-1505740420928-5e560c06d30e");
        galleryUrls.add("https://images.unsplash.com/photo-1562070354-930df66ead59");
        galleryUrls.add("https://images.unsplash.com/photo-1582137808224-de22c65933c0");

        StoreItem item = new StoreItem();
        item.setPrice(count + ".00");
        item.type = "auction";
        item.id = count + 2000;
        item.isShippable = count % 2 == 0;
        item.purchaseType = count % 2 == 0 ? "c" : "p";
        item.tags = tags;
        return item;
    }
}
