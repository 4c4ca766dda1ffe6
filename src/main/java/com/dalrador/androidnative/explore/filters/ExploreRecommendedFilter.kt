/*
 * A sort filter that pairs the localized recommended title with the key "recommended" through
 * Filter.setData.
 */
package com.dalrador.androidnative.explore.filters

import android.content.Context

import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.models.Filter

class ExploreRecommendedFilter(context: Context): Filter(){
    init {
        this.setData(context.resources.getString(R.string.common__sort__recommended_title), "recommended" )
    }
}
