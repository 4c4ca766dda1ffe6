/*
 * A Filter labelled with the localized featured-feed string that sends featured_feed as its query
 * value; it needs a non-null Context.
 */
package com.dalrador.androidnative.core.models;

import android.content.Context;

import com.dalrador.androidnative.core.R;

public class FeaturedFeedFilter extends Filter {

    public FeaturedFeedFilter(Context context) {
        this.setData(
                context.getResources().getString(R.string.filter_feed_featured),
                "featured_feed");
    }

}
