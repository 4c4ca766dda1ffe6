/*
 * Shows a stream's live chat log as a scrolling list, along with chat header icons and a message
 * entry field that callers reach through getters. XML attributes pick a landscape or portrait
 * layout, and broadcaster mode hides the options icon and the entry field. Incoming messages go
 * through addChatMessage into a list shared with the adapter. A scroll listener tracks whether the
 * user has scrolled up, which decides between auto-scrolling to the newest message and showing a
 * jump-to-newest button. The log starts with a single no-content placeholder and is trimmed in
 * chunks once it grows past its cap.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.adapters.StreamViewerChatMessagesListRecyclerAdapter;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamCommentsNoContentModel;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;

import java.util.ArrayList;

public class StreamViewerChatLogView extends RelativeLayout {
    /**
     * Number of oldest entries dropped at once when the log overflows in addChatMessage.
     */
    private static final int CHAT_LOG_CHUNK_SIZE = 25;
    /**
     * Entry count above which trimming starts; with both values, adding the 501st entry drops the
     * log back to 476.
     */
    private static final int MAX_CHAT_LOG_SIZE = 500;

    private RelativeLayout mLayoutContainer;
    private RecyclerLayout mRecyclerLayout;
    private StreamViewerChatMessagesListRecyclerAdapter mAdapter;
    /**
     * Backing list shared with the adapter, oldest first; it holds a StreamCommentsNoContentModel
     * placeholder while empty and SocketChatMessage entries otherwise.
     */
    private ArrayList<Object> mDataset;
    private CustomFrameLayout mScrollToNewestButton;
    /**
     * Set when the user scrolls up and cleared when they scroll back to the end; while true, new
     * messages do not auto-scroll.
     */
    private boolean mUserScrolledChat = false;
    private Stream mStream;
    private boolean mIsLandscapeMode = false;
    private boolean mIsBroadcasterMode = false;
    private AppCompatImageView mChatOptionsIcon;
    private CustomFrameLayout mChatOptionsIconContainer;
    private AppCompatImageView mChatToggleIcon;
    private CustomFrameLayout mChatToggleIconContainer;
    private EditText mChatEditText;
    private ImageView mChatCreateSendIcon;
    private FrameLayout mChatCreateView;
    private CustomFrameLayout mChatEditTextContainer;
    private ChatColors mChatColors;

    public StreamViewerChatLogView(Context context) {
        super(context);
        initView(null, 0);
    }

    public StreamViewerChatLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public StreamViewerChatLogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * The layout is chosen from the isLandscapeMode attribute. With no attrs (code construction)
     * the portrait layout is inflated.
     */
    private void initView(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.StreamViewerChatLogView, defStyle, 0);
            if(a.hasValue(R.styleable.StreamViewerChatLogView_isLandscapeMode)) {
                if(a.getBoolean(R.styleable.StreamViewerChatLogView_isLandscapeMode, false)) {
                    inflate(getContext(), R.layout.stream_viewer_horizontal_chat_log_view, this);
                    mIsLandscapeMode = true;
                }
                else {
                    inflate(getContext(), R.layout.stream_viewer_chat_log_view, this);
                }
            }
            else {
                inflate(getContext(), R.layout.stream_viewer_chat_log_view, this);
            }
            // Broadcaster mode stays false when the attribute is absent or false, and it is read
            // here, before the lookups below that hide views based on it.
            if(a.hasValue(R.styleable.StreamViewerChatLogView_isBroadcasterMode)) {
                if(a.getBoolean(R.styleable.StreamViewerChatLogView_isBroadcasterMode, false)) {
                    mIsBroadcasterMode = true;
                }
            }
            // The TypedArray is recycled only after both attributes have been read.
            a.recycle();
        }
        else {
            inflate(getContext(), R.layout.stream_viewer_chat_log_view, this);
        }
        mChatOptionsIcon = findViewById(R.id.stream_viewer_chat_content_options);
        mChatOptionsIconContainer = findViewById(R.id.stream_viewer_chat_content_options_container);
        if(mIsBroadcasterMode) {
            mChatOptionsIconContainer.setVisibility(GONE);
        }
        mChatToggleIcon = findViewById(R.id.stream_viewer_toggle_chat_button);
        mChatToggleIconContainer = findViewById(R.id.stream_viewer_toggle_chat_button_container);
        mChatCreateSendIcon = findViewById(R.id.stream_viewer_chat_send_icon);
        mChatEditText = findViewById(R.id.stream_viewer_chat_edit_text);
        mChatCreateView = findViewById(R.id.stream_viewer_chat_create_view);
        mChatEditTextContainer = findViewById(R.id.stream_viewer_chat_edit_text_container);
        if(mIsBroadcasterMode) {
            mChatEditTextContainer.setVisibility(GONE);
        }
        // During construction the field is still null at this point, so a fresh list is made here.
        if(mDataset == null) {
            mDataset = new ArrayList<>();
        }
        // The placeholder occupies index 0 until the first message arrives and addChatMessage
        // removes it.
        mDataset.add(new StreamCommentsNoContentModel(getResources().getString(R.string.streams__viewer__chat__no_content_message)));
        // The adapter starts with default colors; setChatColors replaces them later.
        mAdapter = new StreamViewerChatMessagesListRecyclerAdapter(mDataset, new ChatColors());
        mAdapter.setUseLightText(true);
        if(mStream != null) {
            mAdapter.setStream(mStream);
        }
        mScrollToNewestButton = findViewById(R.id.stream_viewer_newest_comments_button);
        // Scrolls to the last entry and hides the button; mUserScrolledChat is cleared afterwards
        // by the scroll listener, once the smooth scroll reaches the end.
        mScrollToNewestButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerLayout.getRecyclerView().smoothScrollToPosition(mDataset.size() - 1);
                mScrollToNewestButton.setVisibility(GONE);
            }
        });
        mRecyclerLayout = findViewById(R.id.stream_viewer_chat_log_view_recycler_layout);
        mRecyclerLayout.getRecyclerView().setAdapter(mAdapter);
        // The onScrolled listener below casts this manager to LinearLayoutManager, so any
        // replacement must remain a LinearLayoutManager.
        mRecyclerLayout.getRecyclerView().setLayoutManager(new PreCachingLayoutManager(getContext()));
        mRecyclerLayout.getRecyclerView().setHasFixedSize(false);
        // Pull-to-refresh is disabled and the loader is hidden, so only the list shows.
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(false);
        mRecyclerLayout.hideLoader();
        // A one-shot listener: it removes itself on the first pre-draw and returns false, which
        // cancels that single frame's draw pass.
        mRecyclerLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mRecyclerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
        if(mRecyclerLayout.getRecyclerView() != null) {
            mRecyclerLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Hides the jump-to-newest button only once scrolling has stopped with the
                    // list at its bottom, where it can no longer scroll down.
                    if(mScrollToNewestButton != null && !recyclerView.canScrollVertically(1)) {
                        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mScrollToNewestButton.setVisibility(GONE);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // An upward scroll (negative dy) marks the user as reading older messages.
                    if(dy < 0) {
                        mUserScrolledChat = true;
                    }
                    else {
                        int visibleItemCount = mRecyclerLayout.getRecyclerView().getChildCount();
                        int totalItemCount = mRecyclerLayout.getRecyclerView().getLayoutManager().getItemCount();
                        int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerLayout.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                        // Clears the flag once the visible window reaches the last item; for
                        // example, first visible 470 plus 6 children gives 476 >= 476 total items.
                        if (mUserScrolledChat && firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                            mUserScrolledChat = false;
                        }
                    }
                }
            });
        }
        mLayoutContainer = findViewById(R.id.stream_viewer_chat_log_view_layout_container);
        // In portrait the container is sized to half the screen height, so a 1920 px tall display
        // gives 960 px; landscape keeps the layout's own height.
        if(!mIsLandscapeMode) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Metrics are filled in only when an AppCompatActivity is found for this context;
            // otherwise the DisplayMetrics keep their initial values.
            AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }
            int screenHeight = displayMetrics.heightPixels;
            RelativeLayout.LayoutParams layoutParams = ((LayoutParams) mLayoutContainer.getLayoutParams());
            layoutParams.height = screenHeight / 2;
            mLayoutContainer.setLayoutParams(layoutParams);
        }
    }

    public void addChatMessage(SocketChatMessage chatMessage) {
        // Drops the no-content placeholder before the first real message, so it never sits beside
        // chat entries.
        if(mDataset.size() > 0 && mDataset.get(0) instanceof StreamCommentsNoContentModel) {
            mDataset.remove(0);
            mAdapter.notifyItemRemoved(0);
        }
        // A null message still removes the placeholder and runs the trim check, but adds nothing.
        if(chatMessage != null) {
            mDataset.add(chatMessage);
            mAdapter.notifyDataSetChanged();
            if(mRecyclerLayout.getRecyclerView() != null) {
                // If the user has not scrolled up, follow the newest message; otherwise keep their
                // position and reveal the jump-to-newest button.
                if(!mUserScrolledChat) {
                    mRecyclerLayout.getRecyclerView().smoothScrollToPosition(mDataset.size() - 1);
                }
                else {
                    if(mScrollToNewestButton.getVisibility() == GONE) {
                        mScrollToNewestButton.setVisibility(VISIBLE);
                    }
                }
            }
        }
        // Trimming runs at most once per call and removes exactly CHAT_LOG_CHUNK_SIZE entries from
        // the head, sending a removal notice to the adapter for each one.
        if(mDataset.size() > MAX_CHAT_LOG_SIZE) {
            for(int i = 0; i < CHAT_LOG_CHUNK_SIZE; i++) {
                mDataset.remove(0);
                mAdapter.notifyItemRemoved(0);
            }
        }
    }

    public void disableChatEntry() {
        mChatEditTextContainer.setVisibility(GONE);
    }

    public void enableChatEntry() {
        mChatEditTextContainer.setVisibility(VISIBLE);
    }

    /**
     * The work is posted to the recycler layout's queue so it runs on the UI thread. The loop
     * walks from the end, so removing index i never shifts entries not yet checked. Only
     * SocketChatMessage entries whose author id equals userId are removed; the placeholder and
     * other entries stay.
     */
    public void removeChatForMutedUser(final int userId) {
       mRecyclerLayout.post(new Runnable() {
           @Override
           public void run() {
               for (int i = mDataset.size() - 1; i > -1; i--) {
                   if (mDataset.get(i) instanceof SocketChatMessage) {
                       SocketChatMessage chat = (SocketChatMessage) mDataset.get(i);
                       if(chat != null && chat.message != null && chat.message.author != null) {
                           if(chat.message.author.id == userId) {
                               mDataset.remove(i);
                           }
                       }
                   }
               }
               mAdapter.notifyDataSetChanged();
           }
       });
    }

    /**
     * An open chat shows the struck-through comment icon, and a closed one shows the plain comment
     * icon; nothing happens if the toggle icon was not found in the inflated layout.
     */
    public void setIsChatOpen(boolean isOpen) {
        if(mChatToggleIcon == null) {
            return;
        }
        if(isOpen) {
            mChatToggleIcon.setImageResource(R.drawable.comment_strikethrough_o_24dp);
        }
        else {
            mChatToggleIcon.setImageResource(R.drawable.comment_o_24dp);
        }
    }

    public CustomFrameLayout getChatOptionsIconContainer() {
        return mChatOptionsIconContainer;
    }

    public AppCompatImageView getChatOptionsIcon() {
        return mChatOptionsIcon;
    }

    public CustomFrameLayout getChatToggleIconContainer() {
        return mChatToggleIconContainer;
    }

    public AppCompatImageView getChatToggleIcon() {
        return mChatToggleIcon;
    }

    public ImageView getChatCreateSendIcon() {
        return mChatCreateSendIcon;
    }

    public EditText getChatEditText() {
        return mChatEditText;
    }

    public FrameLayout getChatCreateView() {
        return mChatCreateView;
    }

    public CustomFrameLayout getChatEditTextContainer() {
        return mChatEditTextContainer;
    }

    /**
     * The colors are kept in mChatColors and also forwarded to the adapter.
     */
    public void setChatColors(ChatColors chatColors) {
        mChatColors = chatColors;
        if(mAdapter != null) {
            mAdapter.setChatColors(mChatColors);
        }
    }

    public void setStream(Stream stream) {
        mStream = stream;
        if(mAdapter != null) {
            mAdapter.setStream(mStream);
        }
    }

    /**
     * Replaces the list that addChatMessage and removeChatForMutedUser work on, and hands that
     * same reference to the adapter, so the view and the adapter keep sharing one list.
     */
    public void setChatDataset(ArrayList<Object> dataset) {
        mDataset = dataset;
        if(mAdapter != null) {
            mAdapter.setDataset(mDataset);
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean hasStreamSet() {
        return mStream != null;
    }

    /**
     * The listener is only forwarded to the adapter; this view keeps no copy of it.
     */
    public void setOptionsClickListener(StreamViewerChatMessageView.OptionsClickListener optionsClickListener) {
        if(mAdapter != null) {
            mAdapter.setOptionsClickListener(optionsClickListener);
        }
    }
}
