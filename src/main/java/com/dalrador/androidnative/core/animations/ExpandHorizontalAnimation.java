/*
 * Width counterpart of the height animation: it rewrites LayoutParams.width each frame and
 * requests layout. Start and target are used exactly as given, with no clamping. For example,
 * start 0 and target 300 give a width of 75 at interpolatedTime 0.25.
 */
package com.dalrador.androidnative.core.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandHorizontalAnimation extends Animation {
    private View mView;
    private int mTargetWidth;
    private int mStartWidth;
    private int mWidthDifference;

    public ExpandHorizontalAnimation(View view, int startWidth, int targetWidth) {
        mView = view;
        mTargetWidth = targetWidth;
        mStartWidth = startWidth;

        mWidthDifference = mTargetWidth - mStartWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.width = (int) (mStartWidth + mWidthDifference * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
