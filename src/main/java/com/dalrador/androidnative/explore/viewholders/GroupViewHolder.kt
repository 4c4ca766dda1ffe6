/*
 * Binds a Group to an ExploreGroupRowView and, when a listener is held, sends row taps to it
 * together with the holder's adapter position. The listener comes from the second constructor or
 * from setOnRowClickListener. It has to be present before setData runs, because the click handler
 * is attached only while binding. A holder bound with no listener gets no click handler.
 */
package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.R
import com.dalrador.androidnative.explore.adapters.ExploreGroupRecyclerAdapter
import com.dalrador.androidnative.explore.views.ExploreGroupRowView

class GroupViewHolder : BaseViewHolder {
    private var mGroupView: ExploreGroupRowView
    var mListener: ExploreGroupRecyclerAdapter.ExploreGroupsAdapterListener? = null

    constructor(itemView: View) : super(itemView) {
        mGroupView = itemView as ExploreGroupRowView
    }

    /**
     * Delegates to the one-argument constructor, so the cast of itemView runs before the listener
     * is stored.
     */
    constructor(itemView: View, listener: ExploreGroupRecyclerAdapter.ExploreGroupsAdapterListener?) : this(itemView) {
        mListener = listener
    }

    override fun setData(data: Any) {
        try {
            mGroupView.setData(data as Group)
            if (mListener != null) {
                val view = itemView
                        .findViewById<View>(R.id.explore_groups_row_view)
                // mListener is a mutable property, so it is copied to a local value for the null
                // check. The lambda captures this copy, and a later change to mListener only takes
                // effect on the next bind.
                val listener = mListener
                if (listener != null) {
                    // adapterPosition is read when the tap happens, not when the row is bound.
                    view.setOnClickListener { v -> listener.rowOnClick(v, adapterPosition) }
                }
            }
        } catch (ex: ClassCastException) {
            RavenUtils.reportError(ex, null)
        }
    }

    fun setOnRowClickListener(mListener: ExploreGroupRecyclerAdapter.ExploreGroupsAdapterListener) {
        this.mListener = mListener
    }
}
