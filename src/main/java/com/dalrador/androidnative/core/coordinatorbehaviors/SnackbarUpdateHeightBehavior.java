/*
 * Pushes a CoordinatorLayout child up by however much of a Snackbar is showing. The parent calls
 * onDependentViewChanged each time a Snackbar layout moves or resizes, and the child's bottom
 * margin is set from the Snackbar's visible height. When the Snackbar is removed, the margin goes
 * back to zero.
 */
package com.dalrador.androidnative.core.coordinatorbehaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUpdateHeightBehavior extends CoordinatorLayout.Behavior<View> {

    public SnackbarUpdateHeightBehavior() {
    }

    public SnackbarUpdateHeightBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Capped at zero so the margin is never negative. Take a 120-pixel Snackbar: at
        // translation 0 this gives -120 and a 120 margin, at translation 40 while sliding in it
        // gives 80, and at translation 150, below the screen, it gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        CoordinatorLayout.LayoutParams childLayoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Left, top and right margins are overwritten with zero as well.
        childLayoutParams.setMargins(0, 0, 0, Math.abs((int) translationY));
        child.setLayoutParams(childLayoutParams);
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        CoordinatorLayout.LayoutParams childLayoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        childLayoutParams.setMargins(0, 0, 0, 0);
        child.setLayoutParams(childLayoutParams);
    }
}
