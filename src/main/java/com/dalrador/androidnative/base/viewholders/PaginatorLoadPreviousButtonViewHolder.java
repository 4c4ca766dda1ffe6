/*
 * Holds the load-previous button row of a paginated list. setData hands the
 * LoadPreviousButtonModel to the LoadPreviousButtonView, and
 * setPaginatorLoadPreviousButtonListener attaches the caller's listener to that same view.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.interfaces.PaginatorLoadPreviousButtonListener;
import com.dalrador.androidnative.base.views.LoadPreviousButtonView;
import com.dalrador.androidnative.core.models.LoadPreviousButtonModel;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a LoadPreviousButton for the paginator
 */
public class PaginatorLoadPreviousButtonViewHolder extends BaseViewHolder {

    /**
     * The button for the paginator view holder
     */
    private LoadPreviousButtonView mLoadPreviousButtonView;

    public PaginatorLoadPreviousButtonViewHolder(View itemView) {
        super(itemView);
        // The item view must be a LoadPreviousButtonView, or construction throws
        // ClassCastException.
        mLoadPreviousButtonView = (LoadPreviousButtonView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A model of any other type is caught and reported, so the button keeps its earlier
            // state.
            mLoadPreviousButtonView.setData(((LoadPreviousButtonModel) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Hands the listener to the view; the holder itself keeps no copy.
     */
    public void setPaginatorLoadPreviousButtonListener(PaginatorLoadPreviousButtonListener listener) {
        mLoadPreviousButtonView.setPaginatorLoadPreviousButtonListener(listener);
    }
}
