/*
 * A sort filter that pairs the localized alphabetical A–Z title with the key "a-z" through
 * Filter.setData.
 */
package com.dalrador.androidnative.explore.filters

import android.content.Context

import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.models.Filter

class ExploreAZSortFilter(context: Context): Filter(){
    init {
        this.setData(context.resources.getString(R.string.common__sort__alphabetical_AZ_title) , "a-z")
    }
}
