/*
 * Adapts a mixed list of Event, MainEvent, section header and section footer objects for a
 * RecyclerView. getItemViewType turns each element's runtime class into a SupportedTypes ordinal.
 * onCreateViewHolder turns that ordinal back into the enum to choose a view holder, and
 * onBindViewHolder passes the element to that holder's setData. Taps on Event and MainEvent rows
 * are forwarded to the single EventClickListener given to the constructor. Null or unrecognised
 * elements are reported through RavenUtils and drawn with a footer holder.
 */
package com.dalrador.androidnative.events.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.models.DefaultListSectionFooter
import com.dalrador.androidnative.core.models.DefaultListSectionHeader
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.core.viewholders.DefaultListSectionFooterViewHolder
import com.dalrador.androidnative.core.viewholders.DefaultListSectionHeaderViewHolder
import com.dalrador.androidnative.core.views.DefaultListSectionFooterView
import com.dalrador.androidnative.core.views.DefaultListSectionHeaderView
import com.dalrador.androidnative.events.models.MainEvent
import com.dalrador.androidnative.events.viewholders.EventSelectViewHolder
import com.dalrador.androidnative.events.viewholders.MainEventViewHolder
import com.dalrador.androidnative.events.views.EventSelectDetailsView

class EventSearchSelectAdapter(private val mDataset: List<Any?>, private val mClickListener: EventClickListener) :
    RecyclerView.Adapter<BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is always an ordinal produced by getItemViewType, so indexing values() recovers
        // the same enum entry, because both sides use the one declaration order.
        val itemType = SupportedTypes.values()[viewType]

        return when (itemType) {
            // Each holder gets its own anonymous listener that only forwards the tapped event to
            // the adapter's listener.
            SupportedTypes.ITEM_TYPE_EVENT -> EventSelectViewHolder(EventView(parent.context), object : EventSelectViewHolder.EventClickListener {
                override fun onClick(event: Event) {
                    mClickListener.onClick(event)
                }
            })
            SupportedTypes.ITEM_TYPE_MAIN_EVENT -> MainEventViewHolder(EventSelectDetailsView(parent.context), object :
                MainEventViewHolder.EventClickListener {
                override fun onClick(event: Event) {
                    mClickListener.onClick(event)
                }

            })
            SupportedTypes.ITEM_TYPE_HEADER -> DefaultListSectionHeaderViewHolder(DefaultListSectionHeaderView(parent.context))
            SupportedTypes.ITEM_TYPE_FOOTER -> DefaultListSectionFooterViewHolder(DefaultListSectionFooterView(parent.context))
            else -> DefaultListSectionFooterViewHolder(DefaultListSectionFooterView(parent.context))
        }
    }

    /**
     * Null or unknown elements match none of these checks, so their placeholder footer holder
     * never receives setData.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (mDataset[position] is Event) {
            holder.setData(mDataset[position])
        } else if (mDataset[position] is MainEvent) {
            holder.setData(mDataset[position])
        } else if (mDataset[position] is DefaultListSectionHeader) {
            holder.setData(mDataset[position])
        } else if (mDataset[position] is DefaultListSectionFooter) {
            holder.setData(mDataset[position])
        }
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }


    override fun getItemViewType(position: Int): Int {
        return when {
            // The checks are tried in order and the first match wins. For example, an element that
            // is an Event is classed as ITEM_TYPE_EVENT before the MainEvent check is reached.
            mDataset[position] is Event -> SupportedTypes.ITEM_TYPE_EVENT.ordinal
            mDataset[position] is MainEvent -> SupportedTypes.ITEM_TYPE_MAIN_EVENT.ordinal
            mDataset[position] is DefaultListSectionFooter -> SupportedTypes.ITEM_TYPE_FOOTER.ordinal
            mDataset[position] is DefaultListSectionHeader -> SupportedTypes.ITEM_TYPE_HEADER.ordinal
            // A null element is reported with position_value set to the text "null". It then maps
            // to ITEM_TYPE_NO_CONTENT, which onCreateViewHolder sends to its else branch.
            mDataset[position] == null -> {
                val e = Exception("Null Type Returned to $TAG for display")
                var map = HashMap<String, String>()
                map.put("position_value", "${mDataset[position]}")
                RavenUtils.reportError(e, map)
                SupportedTypes.ITEM_TYPE_NO_CONTENT.ordinal
            }
            else -> {
                val e = Exception("Unknown Type Returned to $TAG for display")
                var map = HashMap<String, String>()
                map.put("position_value", "${mDataset[position]}")
                RavenUtils.reportError(e, map)
                SupportedTypes.ITEM_TYPE_UNKNOWN.ordinal
            }
        }


    }

    /**
     * Receives the Event from either clickable row type.
     */
    interface EventClickListener {
        fun onClick(event: Event)
    }

    /**
     * The order of these entries defines the ordinals used as view types.
     */
    enum class SupportedTypes { ITEM_TYPE_EVENT, ITEM_TYPE_MAIN_EVENT, ITEM_TYPE_HEADER, ITEM_TYPE_FOOTER, ITEM_TYPE_NO_CONTENT, ITEM_TYPE_UNKNOWN }

    companion object {

        /**
         * Used in the messages of the errors reported from getItemViewType.
         */
        val TAG: String = "EventSearchSelectAdapter"

    }
}
