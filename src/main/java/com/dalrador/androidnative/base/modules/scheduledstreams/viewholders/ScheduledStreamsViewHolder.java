/*
 * Binds a Stream to a ScheduledStreamsView row and passes taps on the row's options control to a
 * RowOptionsSelected callback. setData stores the Stream, installs an options listener on the view
 * and then fills the view. The listener reads the callback and mStream only at tap time.
 * Non-Stream data is ignored, and nothing here catches exceptions.
 */
package com.dalrador.androidnative.base.modules.scheduledstreams.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.modules.scheduledstreams.views.ScheduledStreamsView;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

public class ScheduledStreamsViewHolder extends BaseViewHolder {
    public interface RowOptionsSelected {
        void onClick(Stream stream);
    }


    private ScheduledStreamsView mScheduledStreamsView;
    private RowOptionsSelected mRowOptionsSelected;

    /**
     * The last bound Stream, handed to the callback when options is tapped.
     */
    private Stream mStream;

    public ScheduledStreamsViewHolder(View parent) {
        super(parent);
        if(parent instanceof ScheduledStreamsView) {
            mScheduledStreamsView = (ScheduledStreamsView) parent;
        }
    }

    public void setRowOptionsSelected(RowOptionsSelected rowOptionsSelected) {
        mRowOptionsSelected = rowOptionsSelected;
    }

    @Override
    public void setData(Object object) throws ClassCastException {
        if(object instanceof Stream) {
            mStream = (Stream) object;
            // Installed on every bind, before the view is filled. If no callback is set, the tap
            // does nothing.
            mScheduledStreamsView.setOptionsClick(new ScheduledStreamsView.OptionsClick() {
                @Override
                public void onClick() {
                    if(mRowOptionsSelected != null) {
                        mRowOptionsSelected.onClick(mStream);
                    }
                }
            });
            mScheduledStreamsView.setData(mStream);
        }
    }
}
