/*
 * Adds spacing below or to the right of RecyclerView items held by GroupViewHolder or
 * ExploreEventViewHolder, and leaves every other item with the default offsets. The constructor
 * reads the theme's list divider drawable, tints it, reads the bottom-gap dimension and checks the
 * orientation once. For each child, getItemOffsets asks isDecorated and then picks the offset from
 * the stored orientation. Only offsets are set here: the drawable adds nothing but its intrinsic
 * width.
 */
package com.dalrador.androidnative.explore.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalrador.androidnative.core.R
import com.dalrador.androidnative.explore.viewholders.ExploreEventViewHolder
import com.dalrador.androidnative.explore.viewholders.GroupViewHolder

class ExploreDividerItemDecoration(
    context: Context,
    orientation: Int
) : RecyclerView.ItemDecoration() {

    private val attrs = intArrayOf(android.R.attr.listDivider)
    /**
     * The !! makes construction throw if the theme defines no listDivider drawable; the typed
     * array is recycled only after the drawable has been taken from it and tinted.
     */
    private val mDivider: Drawable = context.obtainStyledAttributes(attrs).let { attrs ->
        attrs.getDrawable(0)!!.also {
            it.setColorFilter(ResourcesCompat.getColor(context.resources, R.color.primary_500, null), PorterDuff.Mode.DST_ATOP)
            attrs.recycle()
        }
    }
    private var mOrientation = HORIZONTAL_LIST
    private var mBottomOffset = 0

    init {
        // This pixel height is the gap added under each decorated item in vertical mode.
        mBottomOffset = context.resources.getDimensionPixelSize(R.dimen.explore_item_divider_height)
        setOrientation(orientation)
    }

    private fun setOrientation(orientation: Int) {
        // Only the two private constants are accepted, so a wrong value fails when the decoration
        // is built rather than during layout.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw IllegalArgumentException("invalid orientation")
        }
        mOrientation = orientation
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (isDecorated(view, parent)) {
            // Vertical gives outRect (0, 0, 0, mBottomOffset), a gap under the item; horizontal
            // gives (0, 0, intrinsicWidth, 0), a gap on the right edge.
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mBottomOffset)
            } else {
                outRect.set(0, 0, mDivider.intrinsicWidth, 0)
            }
        } else {
            // The base ItemDecoration empties outRect, so undecorated holders get no extra space.
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    private fun isDecorated(view: View, parent: RecyclerView): Boolean {
        val viewHolder = parent.getChildViewHolder(view)
        return viewHolder is GroupViewHolder || viewHolder is ExploreEventViewHolder
    }
}

private const val HORIZONTAL_LIST = 0
private const val VERTICAL_LIST = 1
