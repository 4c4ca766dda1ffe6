/*
 * Binds a Tag to a TagView with false as setData's second argument, and lets the caller attach a
 * TagSelectedListener to the same view.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.views.TagView;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for fetched tags from search view
 */

public class SearchTagsViewHolder extends BaseViewHolder {

    private TagView mTagView;

    public SearchTagsViewHolder(View itemView) {
        super(itemView);
        mTagView = (TagView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // TagsViewHolder drives the same TagView with true here; this holder passes false.
            mTagView.setData(((Tag) data), false);
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * The holder stores no copy; the listener lives only on the TagView.
     */
    public void setTagSelectedListener(TagSelectedListener listener) {
        mTagView.setTagSelectedListener(listener);
    }
}
