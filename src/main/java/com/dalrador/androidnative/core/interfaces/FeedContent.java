package com.dalrador.androidnative.core.interfaces;

/**
 * An interface that defines two methods which all
 * feed models can implement so that an adapter
 * can identify and sort them by date.
 */
public interface FeedContent {
    /**
     * A public method that allows an adapter to identify
     * which model it's referencing.
     * @return a human-readable {@link String} that can be used
     * to identify the model.
     */
    String getContentType();

    /**
     * A getter method which returns the content
     * timestamp which would have been posted from the app/website.
     */
    long getTimestamp();
}
