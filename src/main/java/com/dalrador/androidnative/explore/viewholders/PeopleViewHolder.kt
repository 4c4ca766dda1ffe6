package com.dalrador.androidnative.explore.viewholders

import android.view.View
import com.dalrador.androidnative.core.models.Membership
import com.dalrador.androidnative.core.viewholders.BaseViewHolder
import com.dalrador.androidnative.explore.views.ExplorePeopleCardView

/**
 * Shows a Membership in a people card; non-Membership data is ignored.
 */
class PeopleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val mExplorePeopleCardView = itemView as ExplorePeopleCardView

    override fun setData(data: Any) {
        if (data is Membership) mExplorePeopleCardView.setData(data)
    }
}
