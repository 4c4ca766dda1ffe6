/*
 * A ScrollView that always measures its height with an AT_MOST cap taken from mMaxHeight. It grows
 * to fit its content up to that limit and scrolls past it.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MentionsPopupContentView extends ScrollView {

    /**
     * Cap in pixels until setMaxHeight is called.
     */
    private int mMaxHeight = 300;

    public MentionsPopupContentView(Context context) {
        super(context);
    }

    public MentionsPopupContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionsPopupContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded in every case.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new cap applies from the next measure pass, because no layout is requested here.
     */
    public void setMaxHeight(int height) {
        mMaxHeight = height;
    }
}
