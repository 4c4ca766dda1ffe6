/*
 * Grid layout manager for RecyclerView that places items in spans exactly as GridLayoutManager
 * does, but reports that vertical scrolling is impossible, so the list shows its items without
 * scrolling them vertically; each constructor only forwards to the parent.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollGridLayoutManager extends GridLayoutManager {
    public NoScrollGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Only vertical scrolling is switched off; canScrollHorizontally is inherited unchanged.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
