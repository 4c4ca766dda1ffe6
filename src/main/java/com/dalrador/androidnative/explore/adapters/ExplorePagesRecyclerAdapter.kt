/*
 * Shows a mixed list of memberships, section headers and footers in a RecyclerView, using people
 * cards for the memberships. getItemViewType maps each item's class to a view type, and
 * onCreateViewHolder builds a card, header or footer holder for that type. onBindViewHolder gives
 * headers and footers their text and gives memberships the whole object. A listener can be passed
 * to the constructor.
 */
package com.dalrador.androidnative.explore.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.models.RecyclerFooter
import com.dalrador.androidnative.core.models.RecyclerSectionHeader
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreFooterViewHolder
import com.dalrador.androidnative.explore.viewholders.ExplorePagesViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreRecyclerHeaderViewHolder
import com.dalrador.androidnative.explore.views.ExplorePeopleCardView
import com.dalrador.androidnative.explore.views.ExploreRecyclerFooterView
import com.dalrador.androidnative.explore.views.ExploreRecyclerHeaderView

class ExplorePagesRecyclerAdapter : RecyclerView.Adapter<BaseViewHolder> {
    /**
     * This is a reference to the caller's list, not a copy. Its order is the display order, and
     * each element should be a Membership, a RecyclerSectionHeader or a RecyclerFooter.
     */
    private var mDataset: java.util.ArrayList<Any>
    private var mOnClickListener: ExplorePagesAdapterListener? = null

    /**
     * onClickListener may be left out; it then stays null.
     */
    constructor(dataset: ArrayList<Any>, onClickListener: ExplorePagesAdapterListener? = null) : super() {
        mDataset = dataset
        mOnClickListener = onClickListener
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        when (viewType) {
            ITEM_TYPE_PAGE_CONTENT -> {
                return if (mOnClickListener != null) {
                    val pagesView = ExplorePeopleCardView(parent.context)
                    // Both branches build the same ExplorePagesViewHolder around a new
                    // ExplorePeopleCardView.
                    ExplorePagesViewHolder(pagesView)
                } else {
                    val pagesView = ExplorePeopleCardView(parent.context)
                    ExplorePagesViewHolder(pagesView)
                }
            }
            ITEM_TYPE_HEADER -> {
                val exploreRecyclerHeaderView = ExploreRecyclerHeaderView(parent.context)
                return ExploreRecyclerHeaderViewHolder(exploreRecyclerHeaderView)
            }
            ITEM_TYPE_FOOTER -> {
                val footerView = ExploreRecyclerFooterView(parent.context)
                return ExploreFooterViewHolder(footerView)
            }
            else -> {
                // An unknown type (-1) falls back to a people card holder.
                return if (mOnClickListener != null) {
                    val pagesView = ExplorePeopleCardView(parent.context)
                    ExplorePagesViewHolder(pagesView)
                } else {
                    val pagesView = ExplorePeopleCardView(parent.context)
                    ExplorePagesViewHolder(pagesView)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        DLog.d("onBindViewHolder:")
        // An item of none of these three types is never passed to setData, so its holder keeps
        // whatever it last showed.
        if (mDataset[position] is RecyclerSectionHeader) {
            holder.setData((mDataset[position] as RecyclerSectionHeader).text)
        } else if (mDataset[position] is RecyclerFooter) {
            holder.setData((mDataset[position] as RecyclerFooter).text)
        } else if (mDataset[position] is Membership) {
            holder.setData(mDataset[position])
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Membership is checked first, then footer, then header; anything else is reported instead
        // of thrown and gets ITEM_TYPE_UNKNOWN.
        return when {
            mDataset[position] is Membership -> ITEM_TYPE_PAGE_CONTENT
            mDataset[position] is RecyclerFooter -> ITEM_TYPE_FOOTER
            mDataset[position] is RecyclerSectionHeader -> ITEM_TYPE_HEADER
            else -> {
                val e = Exception("Unknown Type Returned to Explore/People for display")
                RavenUtils.reportError(e, null)
                ITEM_TYPE_UNKNOWN
            }
        }
    }

    //callbacks to let host know when button or row tapped
    interface ExplorePagesAdapterListener {
        /**
         * Each callback receives the tapped view and a row position: one is for a tap on the card,
         * the other for a tap on its follow toggle.
         */
        fun cardViewOnClick(v: View, position: Int)
        fun followToggleButtonOnClick(v: View, position: Int)
    }

    /**
     * These are the same values as in the events and groups adapters; -1 marks an item that no
     * branch recognised.
     */
    companion object {
        private const val ITEM_TYPE_PAGE_CONTENT = 0
        private const val ITEM_TYPE_HEADER = 1
        private const val ITEM_TYPE_FOOTER = 2
        private const val ITEM_TYPE_UNKNOWN = -1
    }
}
