/*
 * Binds either a Stream or a StreamMarker to the same SearchStreamView, choosing the view's
 * overload by the item's runtime type.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.SearchStreamView;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class SearchStreamViewHolder extends BaseViewHolder {

    private SearchStreamView mSearchStreamView;

    public SearchStreamViewHolder(View itemView) {
        super(itemView);
        mSearchStreamView = (SearchStreamView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // Anything that is not a Stream goes down the StreamMarker branch. A null item calls
            // the StreamMarker overload with null, and any other type fails that cast and is
            // reported.
            if (data instanceof Stream)
                mSearchStreamView.setData(((Stream) data));
            else
                mSearchStreamView.setData(((StreamMarker) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
