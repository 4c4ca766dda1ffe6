/*
 * Animates a view's height linearly from a start value to a target by rewriting
 * LayoutParams.height on each frame and requesting layout. Both heights are clamped to at least 1
 * px. The no-argument constructor leaves the view null, so setData must be called before the
 * animation runs.
 */
package com.dalrador.androidnative.core.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {

    private View mView;
    private int mTargetHeight;
    private int mStartHeight;
    private int mHeightDifference;

    public ExpandAnimation() {
    }

    public ExpandAnimation(View view, int startHeight, int targetHeight) {
        setData(view, startHeight, targetHeight);
    }

    public void setData(View mView, int startHeight, int targetHeight) {
        this.mView = mView;
        mTargetHeight = targetHeight;
        mStartHeight = startHeight;

        // Clamping example: start 0 and target 200 become start 1 with a difference of 199.
        mTargetHeight = mTargetHeight < 1 ? 1 : mTargetHeight;
        mStartHeight = startHeight < 1 ? 1 : mStartHeight;

        mHeightDifference = mTargetHeight - mStartHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // With start 1, difference 199 and interpolatedTime 0.5, the result is 100.5, truncated to
        // 100.
        lp.height = (int) (mStartHeight + mHeightDifference * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * True because the view's size changes during the animation.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
