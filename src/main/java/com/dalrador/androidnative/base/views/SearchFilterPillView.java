/*
 * Inflates a fixed layout into this frame and exposes a single text to set. Every constructor runs
 * the same inflation, so the view works whether it is built in code or from XML.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrador.androidnative.base.R;

/**
 * A rounded label naming one applied search filter.
 */
public class SearchFilterPillView extends FrameLayout {

    /**
     * Set once by initView. setData relies on inflation having run, which every constructor
     * ensures.
     */
    private TextView mTitleText;

    public SearchFilterPillView(Context context) {
        super(context);
        initView();
    }

    public SearchFilterPillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchFilterPillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView( ) {
        inflate(getContext(), R.layout.search_filter_pill_view, this);
        mTitleText = findViewById(R.id.search_filter_pill_view_text);
    }

    public void setData(String title) {
        mTitleText.setText(title);
    }
}
