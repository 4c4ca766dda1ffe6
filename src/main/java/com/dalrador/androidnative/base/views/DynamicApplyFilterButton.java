/*
 * A LinearLayout with only pass-through constructors, so in XML or in code it behaves exactly as a
 * plain LinearLayout, with no behaviour of its own.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DynamicApplyFilterButton extends LinearLayout {
    public DynamicApplyFilterButton(Context context) {
        super(context);
    }

    public DynamicApplyFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicApplyFilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
