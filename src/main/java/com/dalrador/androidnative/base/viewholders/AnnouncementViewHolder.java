/*
 * Binds an Announcement to the AnnouncementView that serves as this holder's item view, reporting
 * rather than throwing when the bound object is the wrong type.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.AnnouncementView;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for an announcement
 */

public class AnnouncementViewHolder extends BaseViewHolder {

    private AnnouncementView mAnnouncementView;

    public AnnouncementViewHolder(View itemView) {
        super(itemView);
        mAnnouncementView = (AnnouncementView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // If the cast fails, the view's setData is never called and a recycled row keeps
            // whatever it showed before.
            mAnnouncementView.setData(((Announcement) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
