/*
 * Inflates the header layout and sets its title from a string resource, so callers have nothing to
 * configure.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrador.androidnative.core.R;

/**
 * List header that introduces the suggested members below it; its title is fixed.
 */
public class SuggestedHeaderView extends FrameLayout {

    public SuggestedHeaderView(Context context) {
        super(context);
        initView();
    }

    public SuggestedHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuggestedHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.suggested_header_view, this);

        TextView titleText = findViewById(R.id.suggested_header_view_title_text);
        // The title comes from a string resource, so it follows the device's locale.
        titleText.setText(R.string.common__suggested__header_title);
    }
}
