/*
 * Binds PostMedia to the ExploreMediaView item view. Data of the wrong type fails the cast and is
 * reported through RavenUtils. Other exceptions thrown by the view's setData are not caught.
 */
package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.interfaces.PostMedia
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.views.ExploreMediaView

class FeaturedMediaViewHolder(itemView: View): BaseViewHolder(itemView) {

    private val mExploreMediaView = itemView as ExploreMediaView

    override fun setData(data: Any) {
        try {
            mExploreMediaView.setData(
                    data as PostMedia
            )
        } catch (ex: ClassCastException) {
            RavenUtils.reportError(ex, null)
        }
    }
}
