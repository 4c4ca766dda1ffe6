package com.dalrador.androidnative.core.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The paginator response for a response with forum posts that are not sorted
 * by page, but rather (array) index because they are being sorted going in
 * either direction.
 */
public class BidirectionalPaginator extends Paginator {

    /**
     * The count can be either the list index or it can be a page number
     * for paginated responses.
     */
    public int count = -1;

    /**
     * The actual limit for the request that we can move by.
     */
    public int limit;

    /**
     * If we are loading a new bidirectional response
     */
    public boolean isLoading = false;

    /**
     * If this is a bidirectional paginator that is moving by an exact
     * list index.
     */
    @SerializedName("list_index")
    public int listIndex = -1;

    /**
     * If this is a bidirectional paginator that is moving by an estimated
     * page number.
     */
    @SerializedName("page_num")
    public int pageNumber = -1;

    /**
     * Uses -1 to mean "not sent" like the other index fields. A present page_index alone marks
     * this as bidirectional.
     */
    @SerializedName("page_index")
    public int pageIndex = -1;

    /**
     * Is this paginator being used for a scrolling response? I.e.,
     * does it contain either the page index, list index, or page
     * number properties?
     */
    public boolean isBidirectionalPaginator() {
        // Any one index set marks a scrolling response. A server value of exactly -1 reads the
        // same as a missing key. For example, list_index=0 returns true, and all three at -1
        // return false.
        return listIndex != -1 || pageNumber != -1 || pageIndex != -1;
    }
}
