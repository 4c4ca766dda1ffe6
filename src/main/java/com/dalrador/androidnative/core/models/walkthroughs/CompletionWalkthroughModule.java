package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.google.gson.annotations.SerializedName;

/**
 * The model for the completion walkthrough module.
 */
public class CompletionWalkthroughModule extends WalkthroughModule {

    /**
     * Has no fields, so any content under featured_entries is dropped while parsing.
     */
    private class FeaturedEntries {
        // No featured entries are listed in the response
    }

     /**
      * Non-null only when the JSON holds a "featured_entries" object.
      */
     @SerializedName("featured_entries")
     public FeaturedEntries featuredEntries;
}
