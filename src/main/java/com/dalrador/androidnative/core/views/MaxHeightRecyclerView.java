package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView which restricts the height
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With mMaxHeight 0 and a non-zero spec, the height passes unchanged. Otherwise the mode
     * always becomes AT_MOST. Example: spec 800, max 500 gives AT_MOST 500. Spec 300, max 500
     * gives AT_MOST 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            /**
             * Get the size of RecyclerView with measure-spec
             */
            int recyclerViewHeight = MeasureSpec.getSize(heightMeasureSpec);

            /**
             * Use the maxHeight instead if measure-Spec height is greater than that or if it is zero
             */
            if((recyclerViewHeight > mMaxHeight && mMaxHeight != 0) || recyclerViewHeight == 0)
                recyclerViewHeight = mMaxHeight;

            /**
             * if still cant adapt the height, then do not modify the anything
             */
            if (recyclerViewHeight != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(recyclerViewHeight, MeasureSpec.AT_MOST);
            }


        } catch (Exception e) {
            Log.e(MaxHeightRecyclerView.class.getSimpleName(), "Error forcing height of RecyclerView");
        } finally {
            // super.onMeasure runs in finally so a measured dimension is always set, even after an
            // exception.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Applies at the next measure pass. 0 removes the limit.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
