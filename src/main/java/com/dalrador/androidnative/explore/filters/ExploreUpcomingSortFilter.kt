/*
 * A sort filter that pairs the localized upcoming title with the key "upcoming" through
 * Filter.setData.
 */
package com.dalrador.androidnative.explore.filters

import android.content.Context

import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.models.Filter

class ExploreUpcomingSortFilter(context: Context): Filter() {
    init {
        this.setData(context.resources.getString(R.string.common__sort__upcoming_title), "upcoming")
    }
}
