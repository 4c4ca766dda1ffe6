package com.dalrador.androidnative.base.modules.scheduledstreams.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamGroupRowView;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

/**
 * Row holder for a group with a checked flag that is pushed to the view on bind.
 */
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
                // Only the checked case is applied; an unchecked bind does not hide a checkmark
                // left from an earlier bind of the same view.
                if(mIsChecked) {
                    mView.setChecked();
                }

            } else {
                throw new Exception("unknown type passed in as data.");
            }
        } catch (Exception e) {
            RavenUtils.reportError(e, null);
        }
    }

    public void setIsChecked() { mIsChecked = true; }

    /**
     * Clears the flag here only; the view is not told to hide its checkmark.
     */
    public void setUnChecked() { mIsChecked = false; }
}
