/*
 * Binds a Membership to the ExplorePeopleCardView item view; other data types are skipped without
 * logging.
 */
package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.views.ExplorePeopleCardView

class ExplorePagesViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * The cast runs when the holder is built, not when it binds.
     */
    private var mExplorePeopleCardView = itemView as ExplorePeopleCardView

    override fun setData(data: Any) {
        if (data is Membership) mExplorePeopleCardView.setData(data)
    }
}
