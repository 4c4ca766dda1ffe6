/*
 * A sort filter that pairs the localized popular title with the key "popular" through
 * Filter.setData.
 */
package com.dalrador.androidnative.explore.filters

import android.content.Context

import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.models.Filter

class ExplorePopularFilter(context: Context): Filter() {
    init {
        this.setData(context.resources.getString(R.string.common__sort__popular_title), "popular")
    }
}
