package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.StreamNetwork;

/**
 * The response for a list of stream networks.
 */
public class StreamNetworkResponse {

    /**
     * Not paginated. Left null without a "data" key.
     */
    public StreamNetwork[] data;
}
