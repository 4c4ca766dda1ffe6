/*
 * Implements all three AnimationListener callbacks as no-ops, so a subclass that overrides only
 * onAnimationEnd still satisfies the interface.
 */
package com.dalrador.androidnative.core.util;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so callers override only the ones they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
