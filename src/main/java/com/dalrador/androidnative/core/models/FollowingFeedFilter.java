/*
 * A Filter labelled with the localized following-feed string that sends following as its query
 * value; it needs a non-null Context.
 */
package com.dalrador.androidnative.core.models;

import android.content.Context;

import com.dalrador.androidnative.core.R;

public class FollowingFeedFilter extends Filter {

    public FollowingFeedFilter(Context context) {
        this.setData(
                context.getResources().getString(R.string.filter_feed_following),
                "following");
    }

}
