package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.models.RecyclerSectionHeader
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.views.ExploreRecyclerHeaderView

/**
 * Binds section headers into the same header view type used by ExploreRecyclerHeaderViewHolder.
 */
class ExploreSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private var mView = itemView as ExploreRecyclerHeaderView

    override fun setData(data: Any) {
        if (data is RecyclerSectionHeader) {
            DLog.d("ExploreRecyclerHeaderViewHolder: data: $data")
            // No try/catch here, so a failing cast throws out of setData.
            mView.setData(data as String)
        } else {
            DLog.d("ExploreRecyclerHeaderViewHolder: mView was null, data: $data")
        }
    }

}
