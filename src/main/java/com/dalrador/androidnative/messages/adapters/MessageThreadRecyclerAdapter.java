/*
 * Feeds a list of Message models into a RecyclerView, with one MessageView per row.
 * onCreateViewHolder builds a MessageView that is full width and as tall as its content, and wraps
 * it in a ViewHolder. onBindViewHolder fetches the message at the given position, keeps it in the
 * holder and pushes it into the view. The list is held by reference, so the row count and bound
 * data follow whatever the caller's list holds when RecyclerView asks.
 */
package com.dalrador.androidnative.messages.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.messages.views.MessageView;

import java.util.List;

public class MessageThreadRecyclerAdapter extends RecyclerView.Adapter<MessageThreadRecyclerAdapter.ViewHolder> {

    /**
     * Keeps the bound message next to the row view, so the holder records which item it currently
     * shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Data
        private com.dalrador.androidnative.core.models.Message mMessage;

        // View
        private MessageView mMessageThreadDetailsView;

        /**
         * The constructor is private, so only this adapter creates holders. The cast requires a
         * MessageView row, which onCreateViewHolder always supplies.
         */
        private ViewHolder(View view) {
            super(view);
            mMessageThreadDetailsView = (MessageView) view;
        }

        public void setData(com.dalrador.androidnative.core.models.Message message) {
            mMessage = message;
        }
    }

    private List<com.dalrador.androidnative.core.models.Message> mDataset;

    public MessageThreadRecyclerAdapter(List<com.dalrador.androidnative.core.models.Message> myDataset) {
        mDataset = myDataset;
    }

    @NonNull
    @Override
    public MessageThreadRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create message thread details view
        MessageView view = new MessageView(parent.getContext());

        // Set size to match parent
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        // Create view holder
        MessageThreadRecyclerAdapter.ViewHolder viewHolder = new MessageThreadRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageThreadRecyclerAdapter.ViewHolder holder, int position) {
        // position must lie in 0..size-1 of the shared list. The same message object goes to both
        // the holder field and the view.
        com.dalrador.androidnative.core.models.Message message = mDataset.get(position);

        holder.setData(message);
        holder.mMessageThreadDetailsView.setData(message);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
