/*
 * Declares accessors for a suggested content model and its title, description, id, avatar and
 * followed flag.
 */
package com.dalrador.androidnative.core.interfaces;

public interface SuggestedContent {
    // Model
    com.dalrador.androidnative.core.models.SuggestedContent getSuggestedContent();
    // Utils
    String getSuggestedContentTitle();
    String getSuggestedContentDescription();
    int getSuggestedContentId();
    String getSuggestedContentAvatar();
    boolean isFollowed();
}
