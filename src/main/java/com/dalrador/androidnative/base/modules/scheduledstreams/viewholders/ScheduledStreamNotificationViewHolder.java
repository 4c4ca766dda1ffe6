/*
 * Binds a WorkInfo to a ScheduledStreamNotificationView row and passes taps on the row's close,
 * remove and retry buttons to the callbacks the owner has registered. setData stores the WorkInfo,
 * fills the view and installs three click listeners. Each listener reads its callback field and
 * mWorkInfo only when tapped, so a callback registered after binding still fires, and a rebound
 * holder reports the WorkInfo it was bound to last. Data of any other type is not shown and goes
 * to RavenUtils.reportError instead.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.viewholders;

import android.view.View;

import androidx.work.WorkInfo;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamNotificationView;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class ScheduledStreamNotificationViewHolder extends BaseViewHolder {

    /**
     * Callback for the row's close button. It receives the WorkInfo bound to this holder at the
     * moment of the tap.
     */
    public interface OnNotificationRowCLoseClick {
        void onClick(WorkInfo workInfo);
    }

    public interface OnNotificationRowRemoveClick {
        void onClick(WorkInfo workInfo);
    }

    public interface OnNotificationRowRetryClick {
        void onClick(WorkInfo workInfo);
    }

    public static final String TAG = ScheduledStreamNotificationViewHolder.class.getSimpleName();

    /**
     * Assigned only when the constructor's view is a ScheduledStreamNotificationView. setData
     * calls it without a check, so it must have been set.
     */
    private ScheduledStreamNotificationView mView;
    /**
     * The WorkInfo from the last successful bind. All three listeners read it when a button is
     * tapped.
     */
    private WorkInfo mWorkInfo;
    private OnNotificationRowCLoseClick mOnNotificationRowCLoseClick;
    private OnNotificationRowRetryClick mOnNotificationRowRetryClick;
    private OnNotificationRowRemoveClick mOnNotificationRowRemoveClick;

    public ScheduledStreamNotificationViewHolder(View itemView) {
        super(itemView);
        if(itemView instanceof ScheduledStreamNotificationView) {
            mView = (ScheduledStreamNotificationView) itemView;
        }
    }

    @Override
    public void setData(Object object) throws ClassCastException {
        // The view is filled before the listeners are installed, and new listeners are created on
        // every bind.
        if (object instanceof WorkInfo) {
            mWorkInfo = (WorkInfo) object;
            // set the data
            mView.setData(mWorkInfo);

            // setup the click listener for the close button (for row)
            mView.setCloseButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check makes each callback optional. With no callback registered,
                    // the tap is dropped.
                    if(mOnNotificationRowCLoseClick != null) {
                        mOnNotificationRowCLoseClick.onClick(mWorkInfo);
                    }
                }
            });

            // setup the click listener for the remove button (for row)
            mView.setRemoveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnNotificationRowRemoveClick != null) {
                        mOnNotificationRowRemoveClick.onClick(mWorkInfo);
                    }
                }
            });

            // setup the click listener for the retry button (for row)
            mView.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnNotificationRowRetryClick != null) {
                        mOnNotificationRowRetryClick.onClick(mWorkInfo);
                    }
                }
            });

        } else {
            // A wrong type leaves both the view and mWorkInfo as they were. The error is reported
            // rather than thrown, so the caller's binding carries on.
            RavenUtils.reportError(new Exception("unknown type passed in as data."), null);
        }
    }

    /**
     * Can be called before or after setData, because the listener reads this field only at tap
     * time.
     */
    public void setOnNotificationRowCloseClick(OnNotificationRowCLoseClick onNotificationRowCLoseClick) {
        mOnNotificationRowCLoseClick = onNotificationRowCLoseClick;
    }

    public void setOnNotificationRowRemoveClick(OnNotificationRowRemoveClick onNotificationRowRemoveClick) {
        mOnNotificationRowRemoveClick = onNotificationRowRemoveClick;
    }

    public void setOnNotificationRowRetryClick(OnNotificationRowRetryClick onNotificationRowRetryClick) {
        mOnNotificationRowRetryClick = onNotificationRowRetryClick;
    }
}
