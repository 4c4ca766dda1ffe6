/*
 * Binds an Event to the EventView serving as item view; a non-Event item is caught at the cast and
 * reported, leaving the view unchanged.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.EventView;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for an event
 */

public class EventViewHolder extends BaseViewHolder {

    private EventView mEventView;

    public EventViewHolder(View itemView) {
        super(itemView);
        // Kept as a typed field so each bind avoids casting the view again.
        mEventView = (EventView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            mEventView.setData(((Event) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
