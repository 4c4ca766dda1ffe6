/*
 * Adds a trailing gap after each location row in a RecyclerView. For every child, getItemOffsets
 * checks the ViewHolder type and, for location rows, reserves space below the row in vertical mode
 * or to its right in horizontal mode. The constructor reads the vertical gap from a dimension
 * resource and loads the theme's listDivider drawable, whose intrinsic width sets the horizontal
 * gap. Rows with any other ViewHolder type get the default empty offsets.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.adapters.SupportersClubLocationsRecyclerAdapter;
import com.dalrador.androidnative.core.R;

/**
 * Custom ItemDecoration used to add an empty divider space after the location rows in the RecyclerView.
 */
public class LocationsDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so index 0 of the obtained TypedArray is listDivider.
     */
    private static final int[] ATTRS = new int[]{ android.R.attr.listDivider };

    /**
     * The only orientation values accepted; any other value makes the constructor throw
     * IllegalArgumentException.
     */
    private static final int HORIZONTAL_LIST = 0;
    private static final int VERTICAL_LIST = 1;

    private Drawable mDivider;
    private int mOrientation;

    /**
     * Static, so it is shared by every instance, and each construction overwrites it with the size
     * resolved from that instance's context.
     */
    private static int mBottomOffset;

    public LocationsDividerItemDecoration(Context context, int orientation) {
        mBottomOffset = context.getResources().getDimensionPixelSize(R.dimen.explore_item_divider_height);
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        mDivider.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.primary_500, null), PorterDuff.Mode.DST_ATOP);

        // The TypedArray is released here; mDivider keeps the drawable taken from it.
        a.recycle();
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isDecorated(view, parent)) {
            if (mOrientation == VERTICAL_LIST) {
                // Vertical: only the bottom edge is padded. For example, a divider-height
                // dimension of 16px gives outRect (0, 0, 0, 16).
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                // Horizontal: the divider's intrinsic width becomes the gap on the right-hand
                // side.
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Only location rows get the divider offset.
     */
    private boolean isDecorated(View view, RecyclerView parent) {
        // The holder is resolved from the child view itself, so the type check does not depend on
        // adapter position.
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if (viewHolder instanceof SupportersClubLocationsRecyclerAdapter.LocationRowViewViewHolder) {
            return true;
        }
        return false;
    }
}
