/*
 * Inflates a single title text into a FrameLayout and gives the row a selector background, so a
 * press shows feedback. The title is the only content, and setTitle passes it straight to the text
 * view.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.R;

/**
 * One tappable row of a ContentOptionsView, showing the option's title; the owner sets the click
 * listener.
 */
public class ContentOptionView extends FrameLayout {

    private TextView mTitleText;

    public ContentOptionView(Context context) {
        super(context);
        initView();
    }

    public ContentOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContentOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.content_option_view, this);

        mTitleText = findViewById(R.id.content_option_view_title_text);

        // Set in code after the super constructor, so this selector replaces any background given
        // in XML attributes for every instance.
        setBackground(ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_view_white_row_background_selector, null));
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }
}
