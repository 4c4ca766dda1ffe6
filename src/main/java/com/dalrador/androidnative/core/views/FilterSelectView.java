/*
 * Inflates a bar with a single label, which setText updates; opening any picker is left to the
 * click listener the owner sets.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;

/**
 * Drop-down style bar showing the current filter's name; the owner opens its picker from the
 * click listener.
 */
public class FilterSelectView extends FrameLayout {

    private TextView mFilterText;

    public FilterSelectView(Context context) {
        super(context);
        initView();
    }

    public FilterSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.filter_select_view, this);

        mFilterText = findViewById(R.id.filter_select_view_text);
    }

    /**
     * Changes only the label; the filter state itself is kept by the owner.
     */
    public void setText(String text) {
        mFilterText.setText(text);
    }
}
