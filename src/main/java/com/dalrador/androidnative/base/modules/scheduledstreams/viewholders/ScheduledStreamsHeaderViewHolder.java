/*
 * Binds a String to a ScheduledStreamsHeaderView, and skips data of any other type, including
 * null, without a report. Exceptions from the view are caught and reported through
 * RavenUtils.reportError. This includes the NullPointerException raised when the item view was not
 * a ScheduledStreamsHeaderView and mView stayed unset.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsHeaderView;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class ScheduledStreamsHeaderViewHolder extends BaseViewHolder {

    private ScheduledStreamsHeaderView mView;

    public ScheduledStreamsHeaderViewHolder(View itemView) {
        super(itemView);
        if(itemView instanceof ScheduledStreamsHeaderView) {
            mView = (ScheduledStreamsHeaderView) itemView;
        }
    }

    @Override
    public void setData(Object object) throws ClassCastException {
        try {
            if (object instanceof String) {
                mView.setData((String) object);
            }
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }
}
