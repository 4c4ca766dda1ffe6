/*
 * Binds a Group to a ScheduledStreamGroupRowView and applies the holder's checked flag to the
 * row's checkmark once the row is filled. The flag set by setIsChecked or setUnChecked reaches the
 * view only during setData, so the order is: set the flag, then bind. Exceptions, including the
 * one thrown here for data that is not a Group, are caught and reported through
 * RavenUtils.reportError.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamGroupRowView;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class ScheduledStreamsGroupViewHolder extends BaseViewHolder {

    private ScheduledStreamGroupRowView mView;
    private boolean mIsChecked = false;

    public ScheduledStreamsGroupViewHolder(View itemView) {
        super(itemView);
        if(itemView instanceof ScheduledStreamGroupRowView) {
            mView = (ScheduledStreamGroupRowView) itemView;
        }
    }

    @Override
    public void setData(Object object) throws ClassCastException {
        try {
            if (object instanceof Group) {
                Group group = (Group) object;
                mView.setData(group);
                // Runs after mView.setData so that the holder's flag wins. The view's Group
                // setData can only show the checkmark, so the setUnChecked call below is what
                // hides it for an unselected row.
                if(mIsChecked) {
                    mView.setChecked();
                } else {
                    mView.setUnChecked();
                }

            } else {
                throw new Exception("unknown type passed in as data.");
            }
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }

    /**
     * Like setUnChecked, this changes only the flag until the next setData.
     */
    public void setIsChecked() { mIsChecked = true; }

    /**
     * Clears the flag here only; the view hides its checkmark on the next setData.
     */
    public void setUnChecked() { mIsChecked = false; }
}
