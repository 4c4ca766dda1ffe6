package com.dalrador.androidnative.core.models.responses;

/**
 * The base response object for a response that could be paginated.
 */
public class BasePaginatedResponse {

    /**
     * The paginator information for this response.
     */
    public BidirectionalPaginator paginator;
}
