/*
 * Shows a mixed list of groups, section headers and footers in a RecyclerView, with an optional
 * listener for row taps. getItemViewType maps each item's class to a view type, and
 * onCreateViewHolder builds a group row, header or footer holder for that type. onBindViewHolder
 * gives headers and footers their text and gives groups the whole object.
 */
package com.dalrador.androidnative.explore.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.core.models.RecyclerFooter
import com.dalrador.androidnative.core.models.RecyclerSectionHeader
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreFooterViewHolder
import com.dalrador.androidnative.explore.viewholders.ExploreRecyclerHeaderViewHolder
import com.dalrador.androidnative.explore.viewholders.GroupViewHolder
import com.dalrador.androidnative.explore.views.ExploreGroupRowView
import com.dalrador.androidnative.explore.views.ExploreRecyclerFooterView
import com.dalrador.androidnative.explore.views.ExploreRecyclerHeaderView

class ExploreGroupRecyclerAdapter : RecyclerView.Adapter<BaseViewHolder> {
    /**
     * This is a reference to the caller's list, not a copy. Its order is the display order, and
     * each element should be a Group, a RecyclerSectionHeader or a RecyclerFooter.
     */
    private var mDataset: java.util.ArrayList<Any>
    private var mOnClickListener: ExploreGroupsAdapterListener? = null

    /**
     * The listener defaults to null, and stays null until setOnClickListener is called.
     */
    constructor(mDataset: ArrayList<Any>, onClickListener: ExploreGroupsAdapterListener? = null) : super() {
        this.mDataset = mDataset
        this.mOnClickListener = onClickListener
    }


    override fun getItemCount(): Int {
        return mDataset.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        when (viewType) {
            ITEM_TYPE_GROUP_CONTENT -> {
                // The null check chooses which GroupViewHolder constructor runs, because the
                // listener is passed only when it is present.
                return if (mOnClickListener == null) {
                    val groupView = ExploreGroupRowView(parent.context)
                    GroupViewHolder(groupView)
                } else {
                    val groupView = ExploreGroupRowView(parent.context)
                    GroupViewHolder(groupView, mOnClickListener)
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
                // An unknown type (-1) falls back to a group row, built the same way as above.
                return if (mOnClickListener == null) {
                    val groupView = ExploreGroupRowView(parent.context)
                    GroupViewHolder(groupView)
                } else {
                    val groupView = ExploreGroupRowView(parent.context)
                    GroupViewHolder(groupView, mOnClickListener)
                }
            }
        }


    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        DLog.d("onBindViewHolder:")

        // Headers and footers pass only their text; any other item is passed to the holder as it
        // is.
        if (mDataset[position] is RecyclerSectionHeader) {
            holder.setData((mDataset[position] as RecyclerSectionHeader).text)
        } else if (mDataset[position] is RecyclerFooter) {
            holder.setData((mDataset[position] as RecyclerFooter).text)
        } else {
            holder.setData(mDataset[position])
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (mDataset[position] is Group) {
            ITEM_TYPE_GROUP_CONTENT
        } else if (mDataset[position] is RecyclerFooter) {
            ITEM_TYPE_FOOTER
        } else if (mDataset[position] is RecyclerSectionHeader) {
            ITEM_TYPE_HEADER
        } else {
            val e = Exception("Unknown Type Returned to Explore/People for display")
            // An unrecognised item is reported instead of thrown, and gets ITEM_TYPE_UNKNOWN.
            RavenUtils.reportError(e, null)
            ITEM_TYPE_UNKNOWN
        }
    }

    //callbacks to let host know when row tapped
    interface ExploreGroupsAdapterListener {
        fun rowOnClick(v: View, position: Int)
    }

    /**
     * The listener is read only in onCreateViewHolder, so it reaches only holders created after
     * this call; rows that already exist keep the listener they were built with.
     */
    fun setOnClickListener(onClickListener: ExploreGroupsAdapterListener) {
        this.mOnClickListener = onClickListener
    }

    /**
     * These are the same values as in the events and pages adapters; -1 marks an item that no
     * branch recognised.
     */
    companion object {
        private const val ITEM_TYPE_GROUP_CONTENT = 0
        private const val ITEM_TYPE_HEADER = 1
        private const val ITEM_TYPE_FOOTER = 2
        private const val ITEM_TYPE_UNKNOWN = -1
    }
}
