/*
 * Adds featured forums to a walkthrough module; Gson reads them from a "featured_entries" object
 * whose "data" array holds the forums.
 */
package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.google.gson.annotations.SerializedName;

/**
 * A forums walkthrough module used for the walkthrough.
 */
public class ForumsWalkthroughModule extends WalkthroughModule {

    public class FeaturedEntries {
        public Forum[] data;
    }

    @SerializedName("featured_entries")
    public FeaturedEntries featuredEntries;
}
