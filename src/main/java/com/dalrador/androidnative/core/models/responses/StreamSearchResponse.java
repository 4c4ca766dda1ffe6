package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Stream;

import java.util.List;

/**
 * The response with the relevant search results.
 */
public class StreamSearchResponse {

    /**
     * Not paginated. Left null without a "data" key.
     */
    public List<Stream> data;
}
