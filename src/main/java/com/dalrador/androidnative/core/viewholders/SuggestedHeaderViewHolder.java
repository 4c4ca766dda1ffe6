/*
 * Holds a SuggestedHeaderView whose content never changes through binding: setData ignores its
 * argument, so the adapter may pass anything, including null.
 */
package com.dalrador.androidnative.core.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.views.SuggestedHeaderView;

public class SuggestedHeaderViewHolder extends BaseViewHolder {
    SuggestedHeaderView mSuggestedHeaderView;

    public SuggestedHeaderViewHolder(View itemView) {
        super(itemView);

        mSuggestedHeaderView = (SuggestedHeaderView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {

    }
}
