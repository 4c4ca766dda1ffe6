/*
 * Relative layout whose height can be derived from its width through the heightRatio attribute and
 * optionally capped by maxHeight. onMeasure sets that size. onLayout then rewrites the height of
 * MATCH_PARENT children to the laid-out pixel height before RelativeLayout positions them.
 * pinnedHeights remembers which children were rewritten, so later layout passes keep updating them
 * even though their params no longer say MATCH_PARENT.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.WeakHashMap;

import com.dalrador.androidnative.core.R;

public class RatioRelativeLayout extends RelativeLayout {


    /**
     * Stays -1, the attribute default, when no ratio is given; onMeasure then keeps
     * RelativeLayout's own result.
     */
    private float heightRatio;
    // -1 means there's no max height
    private int maxHeight;
    // Children whose MATCH_PARENT height was pinned, with the pixel height last given to them
    private final Map<View, Integer> pinnedHeights = new WeakHashMap<View, Integer>();

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read only in this constructor, so the ratio applies to instances inflated with
        // attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        if (a != null) {
            try {
                heightRatio = a.getFloat(R.styleable
                        .RatioRelativeLayout_heightRatio,  -1);
            } finally {
                a.recycle();
            }
        }
        maxHeight = -1;
    }

    /**
     * Set maximum height in pixels.
     * -1 means there's no limit.
     * @param pHeight
     */
    public void setMaxHeight(int pHeight) {
        maxHeight = pHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            final LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();


            // A child still holding the exact value it was last pinned to counts as MATCH_PARENT.
            // If b - t was 300 and is now 400, that child moves to 400. A child given some other
            // explicit height is left alone.
            Integer pinned = pinnedHeights.get(child);
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                    || (pinned != null && pinned == lp.height)) {
                lp.height = b -t;
                pinnedHeights.put(child, lp.height);
            }
        }

        // Called after the rewrite so the positioning pass sees the updated heights.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightRatio == -1) {
            return;
        }

        // The height is based on the width spec size. For example, 1080 × 0.5625 = 607.5 rounds up
        // to 608, and a maxHeight of 500 would then cap it at 500.
        int originalHeight = MeasureSpec.getSize(widthMeasureSpec);
        int calculatedHeight = (int) Math.ceil((float) originalHeight * heightRatio);

        // Should we limit the height?
        if (maxHeight != -1 && calculatedHeight > maxHeight) {
            calculatedHeight = maxHeight;
        }

        // Replaces the dimension super measured; children keep the measurements taken with the
        // original specs.
        setMeasuredDimension(originalHeight, calculatedHeight);
    }
}
