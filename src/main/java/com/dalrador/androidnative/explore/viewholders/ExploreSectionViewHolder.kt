/*
 * Shows a RecyclerSectionHeader as a header row in an ExploreRecyclerHeaderView and only logs
 * other data. Unlike the String-based header and footer holders, setData here catches no
 * exceptions.
 */
package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.models.RecyclerSectionHeader
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.views.ExploreRecyclerHeaderView

class ExploreSectionViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private var mView = itemView as ExploreRecyclerHeaderView

    override fun setData(data: Any) {
        if (data is RecyclerSectionHeader) {
            DLog.d("ExploreRecyclerHeaderViewHolder: data: $data")
            // The header's text is passed to the view.
            mView.setData(data.text)
        } else {
            DLog.d("ExploreRecyclerHeaderViewHolder: mView was null, data: $data")
        }
    }

}
