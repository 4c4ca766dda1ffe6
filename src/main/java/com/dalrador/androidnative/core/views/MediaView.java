/*
 * Abstract base for the views MediaFactory builds; createInContainer calls enableMediaStyle and
 * then enableClickListener on each created view before adding it to the container.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void enableMediaStyle();

    public abstract void enableClickListener();

}
