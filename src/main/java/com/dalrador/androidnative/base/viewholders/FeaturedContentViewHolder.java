/*
 * Binds a whole array of FeaturedContent to one FeaturedContentView, so a single list row carries
 * several featured entries.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.FeaturedContentView;
import com.dalrador.androidnative.core.interfaces.FeaturedContent;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for featured content
 */

public class FeaturedContentViewHolder extends BaseViewHolder {

    private FeaturedContentView mView;

    public FeaturedContentViewHolder(View itemView) {
        super(itemView);

        mView = (FeaturedContentView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // The cast checks the array's runtime type. An Object[] holding only FeaturedContent
            // elements still fails, is reported, and leaves the row unbound.
            mView.setData(((FeaturedContent[]) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
