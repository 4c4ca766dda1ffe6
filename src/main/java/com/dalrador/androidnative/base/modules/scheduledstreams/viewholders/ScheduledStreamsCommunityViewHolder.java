/*
 * Binds a Community to a ScheduledStreamCommunityRowView and shows or hides its checkmark from a
 * flag kept on the holder. setIsChecked and setUnChecked change only that flag, which reaches the
 * view inside setData, so callers set the flag first and then bind. Any exception while binding,
 * including data of the wrong type, is caught and passed to RavenUtils.reportError.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamCommunityRowView;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class ScheduledStreamsCommunityViewHolder extends BaseViewHolder {
    public static final String TAG = ScheduledStreamsCommunityViewHolder.class.getSimpleName();

    private ScheduledStreamCommunityRowView mView;
    /**
     * Selection state applied on each bind. It starts unchecked for a new holder.
     */
    private boolean mIsChecked = false;

    public ScheduledStreamsCommunityViewHolder(View itemView) {
        super(itemView);
        if(itemView instanceof ScheduledStreamCommunityRowView) {
            mView = (ScheduledStreamCommunityRowView) itemView;
        }
    }

    @Override
    public void setData(Object object) throws ClassCastException {
        try {
            if (object instanceof Community) {
                Community community = (Community) object;
                mView.setData(community);
                // The view's own setData has already applied its stored checkmark state. Calling
                // this afterwards lets the holder's flag decide the final visibility.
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
     * Changes only the flag. The row shows the change on the next setData.
     */
    public void setIsChecked() { mIsChecked = true; }

    public void setUnChecked() { mIsChecked = false; }

}
