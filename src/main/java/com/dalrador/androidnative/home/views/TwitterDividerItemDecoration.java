package com.dalrador.androidnative.home.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.home.viewholders.TweetViewHolder;

/**
 * This is a class meant to function as a divider between Twitter posts.
 */

public class TwitterDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Only these two orientation values are accepted by setOrientation.
     */
    private static final int HORIZONTAL_LIST = 0;

    private static final int VERTICAL_LIST = 1;

    private Drawable mDivider;
    /**
     * Static, so every instance shares the value last written by any constructor. All instances
     * read the same dimension, so the values match.
     */
    private static int mTopOffset;

    private int mOrientation;

    public TwitterDividerItemDecoration(Context context, int orientation) {

        // The divider height is shared with WhatYouMissedView's post separators, so both show the
        // same gap.
        mTopOffset = context.getResources().getDimensionPixelSize(R.dimen.post_divider_height);

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);

        // The theme's list divider drawable is tinted with the primary colour.
        mDivider.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.primary_500, null), PorterDuff.Mode.DST_ATOP);

        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Throws IllegalArgumentException for anything other than HORIZONTAL_LIST or VERTICAL_LIST.
     */
    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Sets the item offsets for each item in the recyclerview
     * @param outRect Where the offset details are written to/set
     * @param view The current view
     * @param parent The root recyclerview
     * @param state The state of the recyclerview
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Only tweet rows get an offset; every other row keeps the default offsets. Vertical lists
        // add space above each tweet; horizontal lists add the drawable's intrinsic width to the
        // right.
        if(isDecorated(view, parent)){
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, mTopOffset, 0, 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Checks whether the viewholder should be decorated with this decorator
     * @param view The view for which to check
     * @param parent The recycler view parent
     * @return Boolean if view should be decorated
     */
    private boolean isDecorated(View view, RecyclerView parent) {
        // Relies on the view being a child of this RecyclerView, which holds for views passed to
        // getItemOffsets.
        return parent.getChildViewHolder(view) instanceof TweetViewHolder;
    }
}
