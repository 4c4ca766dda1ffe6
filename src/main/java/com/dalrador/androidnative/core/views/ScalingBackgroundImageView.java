/*
 * Image view whose height follows its measured width so the current drawable keeps its aspect
 * ratio; when it has no drawable it measures like a normal image view.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScalingBackgroundImageView extends AppCompatImageView {

    public ScalingBackgroundImageView(Context context) {
        super(context);
    }

    public ScalingBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // scale the height to keep the image's aspect ratio at the given width.
        Drawable drawable = getDrawable();
        if(drawable != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The width is taken from the spec size whatever its mode, and the height spec is
            // ignored. Integer division rounds down: width 1080 with a 400×300 drawable gives 1080
            // * 300 / 400 = 810.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
