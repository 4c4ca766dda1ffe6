/*
 * Shows a String in the ExploreRecyclerFooterView item view and only logs other data. Any
 * exception thrown while binding is passed to RavenUtils.reportError instead of leaving setData.
 */
package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.util.DLog
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.views.ExploreRecyclerFooterView

class ExploreFooterViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * The cast runs at construction, outside the try in setData, so a wrong item view type is not
     * caught there.
     */
    private var mView = itemView as ExploreRecyclerFooterView

    override fun setData(data: Any) {
        try {
            if (data is String) {
                DLog.d("ExploreRecyclerHeaderViewHolder: data: $data")
                mView.setData(data)
            } else {
                DLog.d("ExploreRecyclerHeaderViewHolder: mView was null, data: $data")
            }

        } catch (ex: Exception) {
            RavenUtils.reportError(ex, null)
        }
    }

}
