// Stand-in for recyclerview-flexibledivider, which is not served from Maven.
// Base of the divider decorations: reserves room for a divider after each item and paints it.
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Paint mPaint;
    protected final int mSize;
    private final boolean mShowLastDivider;

    private final Rect mBounds = new Rect();

    /**
     * Takes paint, size and flag directly; the library's constructor takes its Builder, which also
     * offers drawables and visibility providers.
     */
    protected FlexibleDividerDecoration(Paint paint, int size, boolean showLastDivider) {
        mPaint = paint;
        mSize = size;
        mShowLastDivider = showLastDivider;
    }

    /**
     * Sets the offsets that make room for the divider of one item.
     */
    protected abstract void setItemOffsets(Rect outRect);

    /**
     * Sets where the divider after the given child is painted.
     */
    protected abstract void getDividerBounds(Rect outBounds, View child);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view), state)) {
            setItemOffsets(outRect);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent.getChildAdapterPosition(child), state)) {
                getDividerBounds(mBounds, child);
                c.drawRect(mBounds, mPaint);
            }
        }
    }

    private boolean hasDivider(int position, RecyclerView.State state) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return mShowLastDivider || position < state.getItemCount() - 1;
    }
}
