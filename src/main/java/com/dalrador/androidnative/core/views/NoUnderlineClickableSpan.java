/*
 * Clickable text span drawn without an underline; subclasses supply the click action.
 */
package com.dalrador.androidnative.core.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    /**
     * The superclass is not called, so no link color is applied either.
     */
    @Override public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
    }

    @Override public abstract void onClick(View widget);
}
