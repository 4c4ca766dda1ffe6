/*
 * Binds a Tag to a TagView, passing true as the view's second setData argument. Unlike
 * SearchTagsViewHolder, it offers no way to set a selection listener.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.TagView;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for fetched tags
 */

public class TagsViewHolder extends BaseViewHolder {

    private TagView mTagView;

    public TagsViewHolder(View itemView) {
        super(itemView);
        mTagView = (TagView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A non-Tag item is reported and the view is left as it was.
            mTagView.setData(((Tag) data), true);
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
