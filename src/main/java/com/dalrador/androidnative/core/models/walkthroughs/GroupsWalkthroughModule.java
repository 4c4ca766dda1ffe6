/*
 * Adds featured groups to a walkthrough module; Gson reads them from a "featured_entries" object
 * whose "data" array holds the groups.
 */
package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.google.gson.annotations.SerializedName;

/**
 * A groups walkthrough module used for the walkthrough.
 */
public class GroupsWalkthroughModule extends WalkthroughModule {

    public class FeaturedEntries {
        public Group[] data;
    }

    @SerializedName("featured_entries")
    public FeaturedEntries featuredEntries;
}
