package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Community;

import java.util.List;

/**
 * A response from the discoverable communities endpoint.
 */
@SuppressWarnings("UnusedDeclaration")
public class DiscoverableCommunitiesResponse extends BasePaginatedResponse {

    /**
     * Maps from "data" by field name. Left null when missing.
     */
    public List<Community> data;
}
