/*
 * Binds an Event to the EventView item view and ignores data of any other type.
 */
package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.viewholders.BaseViewHolder

class ExploreEventViewHolder(itemView: View): BaseViewHolder(itemView) {

    /**
     * The cast runs when the holder is built, so an item view that is not an EventView fails
     * there.
     */
    private val mEventView = itemView as EventView

    override fun setData(data: Any) {
        if (data is Event) mEventView.setData(data)
    }
}
