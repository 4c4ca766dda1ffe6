/*
 * Lists a fixed set of Event objects, one EventView per row wrapped in an EventViewHolder.
 * viewType is ignored because every row is the same kind. Binding passes the event at the given
 * position to the holder's setData, and the item count is the list size.
 */
package com.dalrador.androidnative.events.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrador.androidnative.base.viewholders.EventViewHolder
import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.models.Event

class MembershipEventsRecyclerAdapter internal constructor(private val mDataset: List<Event>) :
    RecyclerView.Adapter<EventViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        // create a new view
        val eventView = EventView(parent.context)

        return EventViewHolder(eventView)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.setData(mDataset[position])
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }
}
