/*
 * Reserves space before every feed row except the first through getItemOffsets, and onDraw paints
 * that space in mPaint across the parent's padded width or height. Any orientation other than
 * HORIZONTAL is treated as vertical. The setters return this for chaining. Changes made after the
 * decoration is attached show at the next layout or draw pass.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.R;

/**
 * Paints a solid band between feed rows: above every row but the first in a vertical list, left of
 * it in a horizontal one. Leading the row rather than trailing it keeps earlier offsets valid when
 * a page is appended.
 */
public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mOrientation;
    private int mDividerSize;

    public FeedDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // Default thickness and colour come from resources; the setters below override them.
        mDividerSize = context.getResources().getDimensionPixelSize(R.dimen.feed_divider_size);
        mPaint.setColor(ResourcesCompat.getColor(context.getResources(), R.color.neutral_100, null));
    }

    public FeedDividerItemDecoration setColor(@ColorInt int color) {
        mPaint.setColor(color);
        return this;
    }

    /**
     * @param dividerSize thickness in pixels
     */
    public FeedDividerItemDecoration setDividerSize(int dividerSize) {
        mDividerSize = dividerSize;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION, which is -1 (for example, a view being removed), get no
        // space.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(mDividerSize, 0, 0, 0);
            } else {
                outRect.set(0, mDividerSize, 0, 0);
            }
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips the same rows that got no offset, so a band is never drawn over a row.
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The band's right edge is the child's left edge less its margin, plus any
                // translation, so the band follows animated rows. For example, with left 120,
                // margin 8 and size 4, the band spans 108 to 112.
                int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                canvas.drawRect(right - mDividerSize, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            } else {
                // Same rule as in the horizontal case, but using the child's top edge and its
                // vertical margin and translation.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                canvas.drawRect(parent.getPaddingLeft(), bottom - mDividerSize,
                        parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
            }
        }
    }
}
