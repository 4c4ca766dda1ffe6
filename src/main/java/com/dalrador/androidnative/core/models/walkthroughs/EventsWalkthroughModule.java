/*
 * Adds featured events to a walkthrough module; Gson reads them from a "featured_entries" object
 * whose "data" array holds the events.
 */
package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.google.gson.annotations.SerializedName;

/**
 * An events walkthrough module used for the walkthrough.
 */
public class EventsWalkthroughModule extends WalkthroughModule {

    public class FeaturedEntries {
        public Event[] data;
    }

    @SerializedName("featured_entries")
    public FeaturedEntries featuredEntries;
}
