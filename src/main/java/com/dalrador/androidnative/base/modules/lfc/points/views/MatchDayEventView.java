/*
 * Constraint layout for a match-day event whose constructors all funnel into initAttr and then
 * initViews. initViews is empty in this class, so nothing is inflated here and the three text-view
 * fields stay null unless a subclass overrides it.
 */
package com.dalrador.androidnative.base.modules.lfc.points.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrador.androidnative.core.views.CustomConstraintLayout;

public class MatchDayEventView extends CustomConstraintLayout {

    protected TextView mEventTitleTextView;
    protected TextView mLocationTextView;
    protected TextView mDateAndTimeTextView;

    public MatchDayEventView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public MatchDayEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public MatchDayEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    public void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {


        initViews(context, attrs, defStyleAttr);

    }

    /**
     * Override point for inflating and binding views; it receives the same attrs and style as the
     * constructor.
     */
    public void initViews(Context context, AttributeSet attrs, int defStyleAttr) {

    }

}
