package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

/**
 * ScrollView which restricts the height
 */
public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight = 0;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same rule as MaxHeightRecyclerView. Example: spec 900, max 400 gives AT_MOST 400 and layout
     * height 400. Spec 0, max 0 leaves the spec untouched.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            /**
             * Get the size of ScrollView with measure-spec
             */
            int scrollViewHeight = MeasureSpec.getSize(heightMeasureSpec);

            /**
             * Use the maxHeight instead if measure-Spec height is greater than that or if it is zero
             */
            if((scrollViewHeight > mMaxHeight && mMaxHeight != 0) || scrollViewHeight == 0)
                scrollViewHeight = mMaxHeight;

            /**
             * if still cant adapt the height, then do not modify the anything
             */
            if (scrollViewHeight != 0 && mMaxHeight != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(scrollViewHeight, MeasureSpec.AT_MOST);


                /**
                 * Force the layout-params of scroll view
                 */
                getLayoutParams().height = scrollViewHeight;
            }


        } catch (Exception e) {
            Log.e(MaxHeightScrollView.class.getSimpleName(), "Error forcing height of ContentOptionsView");
        } finally {
            // Always measures, so the view gets a size even when clamping fails.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure. 0 means no maximum.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
