/*
 * Binds an Event to an EventView row and passes the bound event to the click listener when the row
 * is tapped. setData keeps the event, fills the view and sets the chevron from the event's
 * sub-events. A tap before any event is bound does nothing.
 */
package com.dalrador.androidnative.events.viewholders

import android.view.View
import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.viewholders.BaseViewHolder

class EventSelectViewHolder(itemView: View, clickListener: EventClickListener) : BaseViewHolder(itemView) {

    private var event: Event? = null

    interface EventClickListener {
        fun onClick(event: Event)
    }

    init {

        itemView.setOnClickListener {
            this.event?.let {
                clickListener.onClick(it)
            }
        }
    }


    override fun setData(data: Any) {
        // If the data is not an Event, or the item view is not an EventView, the stored event and
        // the view stay as they were.
        if (data is Event && this.itemView is EventView) {
            this.event = data

            (this.itemView as EventView).setData(this.event)
            // The chevron is cleared first and switched on only for an event with sub-events.
            (this.itemView as EventView).setShowMoreChevron(false)
            this.event?.subEvents?.let { subEvents ->
                if (subEvents.count > 0) {
                    (this.itemView as EventView).setShowMoreChevron(true)
                }
            }

        }
    }


}
