/*
 * Binds a Group to the GroupView that is this holder's item view; a wrongly typed item is reported
 * and skipped rather than thrown.
 */
package com.dalrador.androidnative.base.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.views.GroupView;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * View holder for a group
 */

public class GroupViewHolder extends BaseViewHolder {

    private GroupView mGroupView;

    public GroupViewHolder(View itemView) {
        super(itemView);
        mGroupView = (GroupView)itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // A null item passes the cast and is handed to GroupView.setData as null.
            mGroupView.setData(((Group) data));
        } catch (ClassCastException e) {
            // An error occurred casting, log to Sentry
            RavenUtils.reportError(e, null);
        }
    }
}
