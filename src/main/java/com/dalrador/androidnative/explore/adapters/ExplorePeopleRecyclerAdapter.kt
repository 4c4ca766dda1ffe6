/*
 * Shows people cards, section headers and footers in one RecyclerView, picking the view for each
 * item from its runtime class. getItemViewType maps each item's class to an integer type.
 * onCreateViewHolder builds the card, header or footer view for that type. onBindViewHolder gives
 * headers and footers only their text and passes every other item whole. The list is kept by
 * reference and this class never calls notify, so whoever changes the list must notify the
 * adapter.
 */
package com.dalrador.androidnative.explore.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.models.RecyclerFooter
import com.dalrador.androidnative.core.models.RecyclerSectionHeader
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.viewholders.ExploreFooterViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreRecyclerHeaderViewHolder
import com.dalrador.androidnative.explore.viewholders.PeopleViewHolder
import com.dalrador.androidnative.explore.views.ExplorePeopleCardView
import com.dalrador.androidnative.explore.views.ExploreRecyclerFooterView
import com.dalrador.androidnative.explore.views.ExploreRecyclerHeaderView

import java.util.ArrayList

/**
 * mDataset may mix Membership, RecyclerSectionHeader and RecyclerFooter items in any order, and
 * that order is the display order.
 */
class ExplorePeopleRecyclerAdapter(private val mDataset: ArrayList<Any>) : RecyclerView.Adapter<BaseViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        DLog.d("onCreateViewHolder: " + R.layout.explore_recycler_header_view)
        return when (viewType) {
            ITEM_TYPE_PEOPLE_CONTENT -> {
                PeopleViewHolder(ExplorePeopleCardView(parent.context))
            }
            ITEM_TYPE_HEADER -> {
                ExploreRecyclerHeaderViewHolder(ExploreRecyclerHeaderView(parent.context))
            }
            ITEM_TYPE_FOOTER -> {
                ExploreFooterViewHolder(ExploreRecyclerFooterView(parent.context))
            }
            // Unknown types fall back to a people card
            else ->
                PeopleViewHolder(ExplorePeopleCardView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        DLog.d("onBindViewHolder:")
        // Headers are checked first, then footers; Membership and any unrecognised item reach
        // setData unchanged, so each holder's setData must accept what its type maps to.
        if (mDataset[position] is RecyclerSectionHeader) {
            DLog.d("onBindViewHolder: header:")
            val header = mDataset[position] as RecyclerSectionHeader
            holder.setData(header.text)
        } else if (mDataset[position] is RecyclerFooter) {
            DLog.d("onBindViewHolder: footer:")
            val footer = mDataset[position] as RecyclerFooter
            holder.setData(footer.text)
        } else {
            holder.setData(mDataset[position])
        }
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }

    /**
     * For example, the list [header, Membership, Membership, footer] yields the types 1, 0, 0, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mDataset[position] is Membership -> ITEM_TYPE_PEOPLE_CONTENT
            mDataset[position] is RecyclerFooter -> ITEM_TYPE_FOOTER
            mDataset[position] is RecyclerSectionHeader -> ITEM_TYPE_HEADER
            else -> {
                // Any other class is reported through RavenUtils every time this position's type
                // is asked for, then shown through the else branch of onCreateViewHolder.
                val error = Exception("Unknown Type Returned to Explore/People for display")
                RavenUtils.reportError(error, null)
                ITEM_TYPE_UNKNOWN
            }

        }

    }

    /**
     * The values only need to be distinct, because they reach onCreateViewHolder as its viewType
     * argument.
     */
    companion object {
        private const val ITEM_TYPE_UNKNOWN = -1
        private const val ITEM_TYPE_PEOPLE_CONTENT = 0
        private const val ITEM_TYPE_HEADER = 1
        private const val ITEM_TYPE_FOOTER = 2
    }

}
