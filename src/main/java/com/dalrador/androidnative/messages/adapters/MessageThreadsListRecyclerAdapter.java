/*
 * Adapts a list of MessageThread models for a RecyclerView, with one MessageThreadView per row.
 * Rows are created as bare MessageThreadView instances. They are bound through the BaseViewHolder
 * setData(Object) contract, which casts the data back to MessageThread. A ClassCastException
 * during binding is reported through RavenUtils and not thrown on, so that row keeps whatever it
 * showed before.
 */
package com.dalrador.androidnative.messages.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.MessageThread;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.messages.views.MessageThreadView;

import java.util.ArrayList;

public class MessageThreadsListRecyclerAdapter extends RecyclerView.Adapter<MessageThreadsListRecyclerAdapter.MessageThreadViewHolder> {

    /**
     * This is an inner, non-static class, so each holder keeps a reference to the adapter instance
     * that created it.
     */
    public class MessageThreadViewHolder extends BaseViewHolder {
        private MessageThreadView mMessageThreadView;

        public MessageThreadViewHolder(View view) {
            super(view);
            mMessageThreadView = (MessageThreadView) view;
        }

        @Override
        public void setData(Object data) throws ClassCastException{
            // The try covers both the cast and the view's own setData, so a ClassCastException
            // from either one is caught here. It is reported with null as the second argument and
            // binding goes on.
            try {
                mMessageThreadView.setData((MessageThread) data);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }
    }

    private ArrayList<MessageThread> mDataset;

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it alter
     * what getItemCount and onBindViewHolder see.
     */
    public MessageThreadsListRecyclerAdapter(@NonNull ArrayList<MessageThread> messageThreadArrayList) {
        // get data
        mDataset = messageThreadArrayList;
    }

    @NonNull
    @Override
    public MessageThreadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create message thread view
        MessageThreadView view = new MessageThreadView(parent.getContext());

        // Create view holder
        MessageThreadViewHolder viewHolder = new MessageThreadViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageThreadViewHolder holder, int position) {
        MessageThread messageThread = mDataset.get(position);

        holder.setData(messageThread);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
