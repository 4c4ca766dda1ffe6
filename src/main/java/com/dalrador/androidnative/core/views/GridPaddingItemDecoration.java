/*
 * An item decoration that puts the same half-space padding on all four sides of every item. For
 * example, space 16 gives each side 8, so neighbours sit 16 apart and the outer edges keep 8.
 */
package com.dalrador.androidnative.core.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridPaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int columns;

    public GridPaddingItemDecoration(int space) {
        this.space = space;
        this.columns = 2;
    }

    public GridPaddingItemDecoration(int space, int columns) {
        this.space = space;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets (Rect outRect,
                                View view,
                                RecyclerView parent,
                                RecyclerView.State state)
    {
        // Odd spaces lose a pixel to integer division: 15 gives 7 on each side, so neighbours sit
        // 14 apart.
        outRect.top = space / 2;
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space / 2;
    }
}
