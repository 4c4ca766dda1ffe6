/*
 * Paginated store-item list response whose data array holds that page's StoreItem entries.
 */
package com.dalrador.androidnative.core.models;

import com.dalrador.androidnative.core.models.responses.BasePaginatedResponse;

/**
 * Store Item Request response
 */
public class StoreResponse extends BasePaginatedResponse {
    public StoreItem[] data;
}
