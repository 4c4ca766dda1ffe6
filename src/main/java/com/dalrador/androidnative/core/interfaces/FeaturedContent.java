package com.dalrador.androidnative.core.interfaces;

/**
 * An interface for content that can be featured.
 */
public interface FeaturedContent {
    // Model
    com.dalrador.androidnative.core.models.FeaturedContent getFeaturedContent();

    // Utils
    String getContentType();
    /**
     * Identifier of the featured content, paired with the type from getContentType.
     */
    int getFeaturedContentId();
}
