/*
 * Stacks its children from top to bottom. The constructors only set the vertical orientation, so
 * the rows and their order come from whoever adds them.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Vertical list of ContentOptionView rows shown in a ContentOptionsDialogFragment; subclasses add
 * their rows with addView.
 */
public class ContentOptionsView extends LinearLayout {

    public ContentOptionsView(Context context) {
        super(context);
        initView();
    }

    public ContentOptionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContentOptionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Set in every constructor path, so instances inflated from XML and instances created in
        // code both stack vertically.
        setOrientation(VERTICAL);
    }
}
