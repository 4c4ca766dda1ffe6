/*
 * A frame that holds one walkthrough page at a time.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WalkthroughView extends FrameLayout {

    public WalkthroughView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalkthroughView(Context context) {
        super(context);
    }

    public WalkthroughView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addWalkthroughView(View view) {
        // Clearing first means each call replaces the shown page instead of stacking it on the
        // previous one.
        this.removeAllViews();
        this.addView(view);
    }

}
