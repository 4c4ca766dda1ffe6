/*
 * Inflates a fixed empty-state layout into this FrameLayout and holds no data or state. Every
 * constructor performs the same single inflation, so the view can be built from code or from XML.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalrador.androidnative.base.R;

public class PageSwitcherNoContentView extends FrameLayout {

    public PageSwitcherNoContentView(Context context) {
        super(context);
        initView();
    }

    public PageSwitcherNoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PageSwitcherNoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.page_switcher_no_content_view, this);
    }
}
