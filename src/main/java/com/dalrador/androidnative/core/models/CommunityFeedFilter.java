/*
 * A Filter preset for the community feed, labelled from a string resource.
 */
package com.dalrador.androidnative.core.models;

import android.content.Context;

import com.dalrador.androidnative.core.R;

public class CommunityFeedFilter extends Filter {

    public CommunityFeedFilter(Context context) {
        super();
        // Passes the localized filter_feed_community label and an empty second value to
        // Filter.setData, so a Context with resources is needed at construction.
        this.setData(context.getResources().getString(R.string.filter_feed_community), "");
    }
}
