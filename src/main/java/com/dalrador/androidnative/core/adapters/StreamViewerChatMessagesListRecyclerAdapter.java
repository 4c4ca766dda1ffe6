/*
 * Renders a chat list in which SocketChatMessage entries become message views and other entries
 * become a no-content placeholder. Each message row's option clicks go through a wrapper that
 * reads the adapter's listener field at click time, so the listener can be set or replaced after
 * rows are bound. Author display names are colored through ChatColors, keyed by the author's id.
 * The light-text flag is applied only when a message view is created, so it must be set before
 * views exist. setDataset swaps the list reference, and the caller then has to notify the adapter
 * before the RecyclerView shows the change.
 */
package com.dalrador.androidnative.core.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamCommentsNoContentModel;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.StreamChatNoContentView;
import com.dalrador.androidnative.core.views.StreamViewerChatMessageView;

import java.util.ArrayList;
import java.util.List;

public class StreamViewerChatMessagesListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "StreamViewerChatMessagesListRecyclerAdapter";
    private final static int ITEM_TYPE_CHAT_MESSAGE = 0;
    private final static int ITEM_TYPE_NO_CONTENT_VIEW = 1;
    /**
     * Read only in onCreateViewHolder; views that already exist keep the value they were created
     * with.
     */
    private boolean mUseLightText = false;
    private List<Object> mDataset;
    /**
     * Package-private; when null, option clicks are logged and dropped.
     */
    StreamViewerChatMessageView.OptionsClickListener mOptionsClickListener;
    private Stream mStream;
    private ChatColors mChatColors;

    public StreamViewerChatMessagesListRecyclerAdapter(List<Object> dataset, ChatColors chatColors) {
        mDataset = dataset;
        mChatColors = chatColors;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        if (viewType == ITEM_TYPE_CHAT_MESSAGE) {
            StreamViewerChatMessageView messageView = new StreamViewerChatMessageView(parent.getContext());
            messageView.setUseLightText(mUseLightText);
            // Full row width with content height, so each message spans the list.
            messageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            return new ViewHolder(messageView);
        } else {
            StreamChatNoContentView noContentView = new StreamChatNoContentView(parent.getContext());
            return new NoContentViewHolder(noContentView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for messages; anything else, including StreamCommentsNoContentModel, gets type 1.
        if (mDataset.get(position) instanceof SocketChatMessage) {
            Log.d(TAG, "getItemViewType: message item type got");
            return ITEM_TYPE_CHAT_MESSAGE;

        } else {
            return ITEM_TYPE_NO_CONTENT_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");
        if (mDataset.get(position) instanceof SocketChatMessage) {
            SocketChatMessage socketChatMessage = (SocketChatMessage) mDataset.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The wrapper reads mOptionsClickListener when the click happens, not at bind time.
            viewHolder.setData(socketChatMessage, new StreamViewerChatMessageView.OptionsClickListener() {
                @Override
                public void onOptionsClick(Membership authorMembership) {
                    Log.d(TAG, "onOptionsClick: mOptionsClickListener: " + mOptionsClickListener);
                    if (mOptionsClickListener != null) {
                        mOptionsClickListener.onOptionsClick(authorMembership);
                    }
                }
            });
            // Coloring is skipped when the message or its author is missing.
            if (socketChatMessage.message != null && socketChatMessage.message.author != null)
                viewHolder.setDisplayNameColor(mChatColors.getColor(socketChatMessage.message.author.id));
        } else if (mDataset.get(position) instanceof StreamCommentsNoContentModel) {
            NoContentViewHolder viewHolder = (NoContentViewHolder) holder;
            viewHolder.setData(mDataset.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setUseLightText(boolean useLightText) {
        mUseLightText = useLightText;
    }

    public void setOptionsClickListener(StreamViewerChatMessageView.OptionsClickListener listener) {
        mOptionsClickListener = listener;
    }

    public void setChatColors(ChatColors chatColors) {
        mChatColors = chatColors;
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }

    /**
     * Replaces the list reference only.
     */
    public void setDataset(ArrayList<Object> dataset) {
        this.mDataset = dataset;
    }

    /**
     * The constructor casts itemView, so passing any view other than a StreamViewerChatMessageView
     * throws ClassCastException.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private StreamViewerChatMessageView mStreamViewerChatMessageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mStreamViewerChatMessageView = (StreamViewerChatMessageView) itemView;
        }

        public void setData(SocketChatMessage data, StreamViewerChatMessageView.OptionsClickListener listener) {
            if (mStreamViewerChatMessageView != null) {
                mStreamViewerChatMessageView.setData(data);
                mStreamViewerChatMessageView.setOptionClickListener(listener);
            }
        }

        public void setDisplayNameColor(int color) {
            if (mStreamViewerChatMessageView != null) {
                mStreamViewerChatMessageView.setDisplayNameColor(color);
            }
        }
    }

    /**
     * Holder for the placeholder row; its text comes from
     * StreamCommentsNoContentModel.noContentMessageText.
     */
    public static class NoContentViewHolder extends BaseViewHolder {

        private StreamChatNoContentView mContentView;

        public NoContentViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentView = (StreamChatNoContentView) itemView;
        }

        @Override
        public void setData(Object data) throws ClassCastException {
            try {
                StreamCommentsNoContentModel commentsNoContentModel = (StreamCommentsNoContentModel) data;
                mContentView.setNoContentMessage(commentsNoContentModel.noContentMessageText);
            } catch (ClassCastException e) {
                RavenUtils.reportError(e, null);
            }
        }
    }
}
