package com.dalrador.androidnative.core.models;

/**
 * Shared by every model type that stream search can return.
 */
public interface StreamSearchResult {

    /**
     * Get the type of content retrieved from
     * the Stream Search API
     *
     * @return The model's content type.
     */
    String getContentType();
}
