/*
 * Holds the load-next button row of a paginated list. setData passes the LoadNextButtonModel to
 * the LoadNextButtonView, and setPaginatorLoadNextButtonListener wires the caller's listener into
 * that same view.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.interfaces.PaginatorLoadNextButtonListener;
import com.dalrador.androidnative.base.views.LoadNextButtonView;
import com.dalrador.androidnative.core.models.LoadNextButtonModel;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a LoadNextButton for the paginator
 */
public class PaginatorLoadNextButtonViewHolder extends BaseViewHolder {

    /**
     * The button for the paginator view holder
     */
    private LoadNextButtonView mLoadNextButtonView;

    public PaginatorLoadNextButtonViewHolder(View itemView) {
        super(itemView);
        // The item view must be a LoadNextButtonView, or construction throws ClassCastException.
        mLoadNextButtonView = (LoadNextButtonView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            mLoadNextButtonView.setData(((LoadNextButtonModel) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Forwards on each call; the holder stores no copy, so the view alone holds the listener.
     */
    public void setPaginatorLoadNextButtonListener(PaginatorLoadNextButtonListener listener) {
        mLoadNextButtonView.setPaginatorLoadNextButtonListener(listener);
    }
}
