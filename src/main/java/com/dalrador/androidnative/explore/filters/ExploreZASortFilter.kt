/*
 * A sort filter that pairs the localized alphabetical Z–A title with the key "z-a" through
 * Filter.setData.
 */
package com.dalrador.androidnative.explore.filters

import android.content.Context

import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.core.models.Filter

class ExploreZASortFilter(context: Context): Filter()
{
    init {
        this.setData(context.resources.getString(R.string.common__sort__alphabetical_ZA_title), "z-a")
    }
}
