/*
 * Adds featured memberships to a walkthrough module, read by Gson from the "data" array inside
 * "featured_entries".
 */
package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.WalkthroughModule;
import com.google.gson.annotations.SerializedName;

/**
 * A members walkthrough module used for the walkthrough.
 */
public class MembersWalkthroughModule extends WalkthroughModule {

    public class FeaturedEntries {
        /**
         * The suppression only silences an unused-field warning; Gson still fills this array by
         * reflection.
         */
        @SuppressWarnings("UnusedDeclaration")
        public Membership[] data;
    }

    @SerializedName("featured_entries")
    public FeaturedEntries featuredEntries;
}
