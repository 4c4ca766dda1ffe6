// Stand-in for recyclerview-flexibledivider, which is not served from Maven.
// A horizontal line under each item of a list, of the given colour (or paint), thickness and side
// margins; the last item gets one only when asked.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private static final int DEFAULT_SIZE = 2;

    private final int mMargin;

    private HorizontalDividerItemDecoration(Paint paint, int size, int margin, boolean showLastDivider) {
        super(paint, size, showLastDivider);
        mMargin = margin;
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.set(0, 0, 0, mSize);
    }

    @Override
    protected void getDividerBounds(Rect outBounds, View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        // Spans the child's own width; the library spans the list's width inside its padding.
        int left = child.getLeft() + Math.round(child.getTranslationX());
        int right = child.getRight() + Math.round(child.getTranslationX());
        outBounds.set(left + mMargin, top, right - mMargin, top + mSize);
    }

    /**
     * Without paint() the line is a solid colour (colorResId, black by default) of size() pixels,
     * 2 by default; with paint() it is drawn with that paint, as thick as its stroke width (at
     * least 1 pixel) unless size() is set.
     */
    public static class Builder {

        private final Context mContext;
        private Paint mPaint;
        /**
         * With no colour, paint or drawable set, the library draws the theme's list divider
         * drawable instead of this black line.
         */
        private int mColor = 0xFF000000;
        private int mSize = -1;
        private int mMargin;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder colorResId(int colorResId) {
            mColor = ContextCompat.getColor(mContext, colorResId);
            return this;
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }

        /**
         * Insets the line by this many pixels on both the left and the right.
         */
        public Builder margin(int margin) {
            mMargin = margin;
            return this;
        }

        public Builder paint(Paint paint) {
            mPaint = paint;
            return this;
        }

        public Builder showLastDivider() {
            mShowLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            Paint paint = mPaint;
            int size = mSize;
            if (paint == null) {
                paint = new Paint();
                paint.setColor(mColor);
                if (size < 0) {
                    size = DEFAULT_SIZE;
                }
            } else if (size < 0) {
                size = Math.max(1, Math.round(paint.getStrokeWidth()));
            }
            return new HorizontalDividerItemDecoration(paint, size, mMargin, mShowLastDivider);
        }
    }
}
