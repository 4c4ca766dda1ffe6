/*
 * Feeds SocketChatMessage items into StreamChatLogRow rows of a RecyclerView and colours each
 * author's display name. The ChatColors instance given to the constructor maps an author id to a
 * colour. An optional Stream is handed to each row when it is created.
 */
package com.dalrador.androidnative.streaming.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.streaming.views.StreamChatLogRow;

import java.util.List;

public class StreamChatLogListRecyclerAdapter extends RecyclerView.Adapter<StreamChatLogListRecyclerAdapter.ViewHolder> {

    private List<SocketChatMessage> mDataset;

    private Stream mStream;
    /**
     * Lookup from author id to display-name colour; it must be non-null whenever a message with an
     * author is bound.
     */
    private ChatColors mChatColors;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private StreamChatLogRow mStreamChatLogRow;

        public ViewHolder(View v) {
            super(v);
            this.mStreamChatLogRow = (StreamChatLogRow) v;
        }

        public void setData(SocketChatMessage mDataSet) {
            // Only the message part of the socket payload reaches the row.
            mStreamChatLogRow.setData(mDataSet.message);
        }
    }

    public StreamChatLogListRecyclerAdapter(List<SocketChatMessage> myDataset, ChatColors ChatColors) {
        mDataset = myDataset;
        mChatColors = ChatColors;
    }

    @Override
    public StreamChatLogListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StreamChatLogRow v = new StreamChatLogRow(parent.getContext());
        // Only rows created after setStream receive the stream.
        if (mStream != null) {
            v.setStream(mStream);
        }
        StreamChatLogListRecyclerAdapter.ViewHolder vh = new StreamChatLogListRecyclerAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SocketChatMessage socketChatMessage = mDataset.get(position);

        // Null entries and messages without a body leave the row unbound, and messages without an
        // author keep the row's current name colour.
        if (socketChatMessage != null) {
            if (socketChatMessage.message != null) {
                holder.setData(socketChatMessage);
                holder.mStreamChatLogRow.setData(socketChatMessage.message);
                if (socketChatMessage.message.author != null) {
                    holder.mStreamChatLogRow.setDisplayNameColor(mChatColors.getColor(socketChatMessage.message.author.id));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }
}
