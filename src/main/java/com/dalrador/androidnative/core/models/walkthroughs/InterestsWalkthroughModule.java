/*
 * Adds featured interests to a walkthrough module; Gson reads them from a "featured_entries"
 * object whose nested "data" array holds the interests.
 */
package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.Interest;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.google.gson.annotations.SerializedName;

/**
 * An interests walkthrough module used for the walkthrough.
 */
public class InterestsWalkthroughModule extends WalkthroughModule {

    public class FeaturedEntries {
        public Interest[] data;
    }

    @SerializedName("featured_entries")
    public FeaturedEntries featuredEntries;
}
