/*
 * Binds a Membership to a DirectoryRowView and passes the other per-row settings (group, member
 * action, completion flag, listeners) straight through to that view. The event id is only stored
 * here and reaches the view on the next setData call, so callers set it before binding.
 */
package com.dalrador.androidnative.core.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.interfaces.MembershipActionCompletedListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.DirectoryRowView;

public class DirectoryViewHolder extends BaseViewHolder {
    private DirectoryRowView mDirectoryRowView;
    /**
     * Defaults to 0; setData forwards any value other than -1 to the row.
     */
    private int mEventId;


    public DirectoryViewHolder(View itemView) {
        super(itemView);

        // The cast throws ClassCastException during construction if itemView is not a
        // DirectoryRowView.
        mDirectoryRowView = (DirectoryRowView) itemView;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        try {
            // An item of the wrong type is reported and skipped; a null item passes the cast and
            // reaches the row as null.
            Membership parsedData = (Membership) data;

            mDirectoryRowView.setData(parsedData);

            if (mEventId != -1) {
                mDirectoryRowView.setEventId(mEventId);
            }
        } catch (ClassCastException exception) {
            RavenUtils.reportError(exception, null);
        }
    }

    public void setEventID(int eventID) {
        DLog.v("setEventID" + eventID);
        mEventId = eventID;
    }

    public void setActionCompletedListener(MembershipActionCompletedListener listener) {
        mDirectoryRowView.setActionCompletedListener(listener);
    }

    public void setMemberAction(MemberActions action) {
        mDirectoryRowView.setMemberAction(action);
    }

    public void setIsActionCompleted(boolean isActionCompleted) {
        mDirectoryRowView.setIsActionCompleted(isActionCompleted);
    }

    public void setGroup(Group group) {
        mDirectoryRowView.setGroup(group);
    }

    public void setMemberSelectedCallback(DirectoryRowView.MemberSelectedCallback callback) {
        mDirectoryRowView.overrideMemberSelected(callback);
    }
}
