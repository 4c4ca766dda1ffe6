/*
 * Both startScroll overloads go through Scroller's five-argument form with the stored duration, so
 * a pager's page change animates for the same time whether or not it asks for a duration of its
 * own.
 */
package com.dalrador.androidnative.core.classes;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager that runs every page change for a fixed duration, whatever duration the
 * pager asks for.
 */
public class CustomViewPagerScroller extends Scroller {

    private final int mDuration;

    public CustomViewPagerScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored: with mDuration 600, a call asking for 250 still
        // scrolls for 600 ms.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
