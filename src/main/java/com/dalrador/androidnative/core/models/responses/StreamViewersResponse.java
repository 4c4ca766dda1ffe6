package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Membership;

/**
 * The response for the list of stream viewers.
 */
@SuppressWarnings("UnusedDeclaration")
public class StreamViewersResponse extends BasePaginatedResponse {

    /**
     * Maps from "data" by field name. Left null if missing.
     */
    public Membership[] data;
}
