package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.PollView;
import com.dalrador.androidnative.core.models.Poll;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a Poll
 */

public class PollViewHolder extends BaseViewHolder {

    private PollView mPollView;

    public PollViewHolder(View itemView) {
        super(itemView);

        mPollView = (PollView) itemView;
        // This constructor always enables clicks. Use the two-argument form to suppress them.
        mPollView.enableClickListener();
    }

    /**
     * Constructs a poll view holder
     *
     * @param itemView The view to use for display
     * @param single   Used to indicate if this is a single post popup, if its true, then we don't listen for clicks
     */
    public PollViewHolder(View itemView, boolean single) {
        super(itemView);

        mPollView = (PollView) itemView;
        // A single post popup leaves clicks disabled.
        if (!single)
            mPollView.enableClickListener();
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // The second argument is always false in this holder. A non-Poll item is reported and
            // swallowed.
            mPollView.setData((Poll) data, false);
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
