package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.StreamClip;

import java.util.List;

/**
 * The response for a list of clips
 */
@SuppressWarnings("UnusedDeclaration")
public class StreamClipsResponse extends BasePaginatedResponse {
    /**
     * Maps from "data" by field name. Left null when absent.
     */
    public List<StreamClip> data;
}
