/*
 * Binds the Event inside a MainEvent to an EventSelectDetailsView and passes that event to the
 * click listener on a tap. Data of any other type is ignored, and a tap before a successful bind
 * does nothing.
 */
package com.dalrador.androidnative.events.viewholders

import android.view.View
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.events.models.MainEvent
import com.dalrador.androidnative.events.views.EventSelectDetailsView

class MainEventViewHolder(itemView: View, clickListener: EventClickListener) : BaseViewHolder(itemView) {


    private var event: Event? = null

    interface EventClickListener {
        fun onClick(event: Event)
    }

    init {

        itemView.setOnClickListener {
            this.event?.let { event ->
                clickListener.onClick(event)
            }
        }
    }


    override fun setData(data: Any) {
        // Both checks must pass; otherwise the previously stored event is kept.
        if (data is MainEvent && this.itemView is EventSelectDetailsView) {
            event = data.event
            (this.itemView as EventSelectDetailsView).setData(this.event)
        }
    }


}
