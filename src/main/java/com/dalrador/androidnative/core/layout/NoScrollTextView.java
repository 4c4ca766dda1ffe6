/*
 * Makes a text view whose scroll offset stays at zero by turning scrollTo into a no-op. The three
 * constructors forward to AppCompatTextView, so the view inflates from XML like any other text
 * view.
 */
package com.dalrador.androidnative.core.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that never scrolls its content. With LinkMovementMethod a TextView scrolls to the
 * tapped or selected span; this keeps a single-line name with links in place.
 */
public class NoScrollTextView extends AppCompatTextView {
    public NoScrollTextView(Context context) {
        super(context);
    }

    public NoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * View.scrollBy also goes through scrollTo, so it is blocked too, and text wider than the view
     * cannot be scrolled into sight.
     */
    @Override
    public void scrollTo(int x, int y) {
    }
}
