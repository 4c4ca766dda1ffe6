/*
 * Placeholder shown when there are no upcoming events: every constructor inflates the fixed
 * no-content layout into this ConstraintLayout, and the view keeps no state or data of its own.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;

/**
 * No upcoming events view
 */
public class UpcomingEventsNoContentView extends ConstraintLayout {

    public UpcomingEventsNoContentView(Context context) {
        super(context);
        initViews();
    }

    public UpcomingEventsNoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpcomingEventsNoContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Nothing is bound after inflation; the layout's content is all the view shows.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_supporters_club_upcoming_events_no_content, this);
    }
}
