/*
 * Shows Notification items in a RecyclerView, one NotificationView per row. Each item goes through
 * BaseViewHolder's Object-typed setData, where the holder casts it to Notification and passes it
 * to the view.
 */
package com.dalrador.androidnative.base.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.views.NotificationView;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.List;

public class NotificationsListRecyclerAdapter extends RecyclerView.Adapter<NotificationsListRecyclerAdapter.ViewHolder> {
    private List<Notification> mDataset;

    public NotificationsListRecyclerAdapter(List<Notification> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationView v =
                new NotificationView(parent.getContext());
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends BaseViewHolder {
        private NotificationView mNotificationView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast relies on every item view being a NotificationView, which
            // onCreateViewHolder guarantees.
            mNotificationView = (NotificationView) itemView;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                mNotificationView.setData((Notification) data);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }
    }
}
