/*
 * A single-span GridLayoutManager that asks RecyclerView to lay out extra pixels beyond the
 * visible area, so nearby items are bound before they scroll into view. The amount is 600 unless a
 * positive value is set, and the column count can be changed after construction.
 */
package com.dalrador.androidnative.core.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends GridLayoutManager {
    private static final int DEFAULT_EXTRA_LAYOUT_SPACE = 600;
    /**
     * -1 marks "unset"; any value that is zero or negative also falls back to the default.
     */
    private int extraLayoutSpace = -1;

    private Context context;

    public PreCachingLayoutManager(Context context) {
        super(context, 1);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int orientation) {
        super(context, 1, orientation, false);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        this.context = context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    /**
     * Same as setSpanCount; e.g. passing 3 turns the single-column list into a three-column grid.
     */
    public void setNumColumns(int mSpanCount) {
        setSpanCount(mSpanCount);
    }

    @Override
    public void setSpanCount(int mSpanCount) {
        super.setSpanCount(mSpanCount);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Only a strictly positive override wins, so setExtraLayoutSpace(0) still yields 600.
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

}
