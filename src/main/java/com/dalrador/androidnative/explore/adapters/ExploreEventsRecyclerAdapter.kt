/*
 * Shows a mixed list of events, section headers and footers in a RecyclerView. getItemViewType
 * picks a view type from each item's class, and onCreateViewHolder builds the matching view and
 * holder. onBindViewHolder then gives headers and footers only their text, and gives events the
 * whole object. The adapter keeps a reference to the list it was given, not a copy, so changes to
 * that list appear after RecyclerView's notify calls.
 */
package com.dalrador.androidnative.explore.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.base.views.EventView
import com.dalrador.androidnative.core.models.Event
import com.dalrador.androidnative.core.models.RecyclerFooter
import com.dalrador.androidnative.core.models.RecyclerSectionHeader
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreEventViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreFooterViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreRecyclerHeaderViewHolder
import com.dalrador.androidnative.explore.views.ExploreRecyclerFooterView
import com.dalrador.androidnative.explore.views.ExploreRecyclerHeaderView

/**
 * The list order is the display order; each element should be an Event, a RecyclerSectionHeader or
 * a RecyclerFooter.
 */
class ExploreEventsRecyclerAdapter(private val mDataset: java.util.ArrayList<Any>) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun getItemCount(): Int {
        return mDataset.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val viewHolder: BaseViewHolder

        when (viewType) {
            ITEM_TYPE_EVENT_CONTENT -> {
                val eventView = EventView(parent.context)
                viewHolder = ExploreEventViewHolder(eventView)
            }
            ITEM_TYPE_HEADER -> {
                val exploreRecyclerHeaderView = ExploreRecyclerHeaderView(parent.context)
                viewHolder = ExploreRecyclerHeaderViewHolder(exploreRecyclerHeaderView)
            }
            ITEM_TYPE_FOOTER -> {
                val footerView = ExploreRecyclerFooterView(parent.context)
                viewHolder = ExploreFooterViewHolder(footerView)
            }
            else -> {
                // An unknown type, which getItemViewType returns as -1, falls back to an event
                // row.
                val eventView = EventView(parent.context)
                viewHolder = ExploreEventViewHolder(eventView)
            }
        }


        return viewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        DLog.d("onBindViewHolder:")

        // Headers and footers pass only their text; anything else, including an item of an unknown
        // class, is passed to the holder unchanged.
        if (mDataset[position] is RecyclerSectionHeader) {
            holder.setData((mDataset[position] as RecyclerSectionHeader).text)
        } else if (mDataset[position] is RecyclerFooter) {
            holder.setData((mDataset[position] as RecyclerFooter).text)
        } else {
            holder.setData(mDataset[position])
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (mDataset[position] is Event) {
            ITEM_TYPE_EVENT_CONTENT
        } else if (mDataset[position] is RecyclerFooter) {
            ITEM_TYPE_FOOTER
        } else if (mDataset[position] is RecyclerSectionHeader) {
            ITEM_TYPE_HEADER
        } else {
            // An item of any other class is passed to RavenUtils.reportError instead of being
            // thrown, and gets ITEM_TYPE_UNKNOWN.
            val e = Exception("Unknown Type Returned to Explore/People for display")
            RavenUtils.reportError(e, null)
            ITEM_TYPE_UNKNOWN
        }
    }

    /**
     * The ids only need to differ from each other; -1 marks an item that no branch recognised.
     */
    companion object {
        private const val ITEM_TYPE_EVENT_CONTENT = 0
        private const val ITEM_TYPE_HEADER = 1
        private const val ITEM_TYPE_FOOTER = 2
        private const val ITEM_TYPE_UNKNOWN = -1
    }
}
