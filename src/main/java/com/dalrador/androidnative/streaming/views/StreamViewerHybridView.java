/*
 * Runs the chat overlay shown over a live stream player: it inflates its layout, wires the chat
 * input, the viewer count, the options menu and theater mode, and keeps a Socket.IO connection to
 * the stream chat server. setStream stores the stream and opens the socket when the stream is
 * online, and setChatHistory supplies the message lists, colors and mute flag; setupChat builds
 * the adapter only once both have run, in either order. Socket events are parsed with Gson off the
 * main thread and posted back to it, where they change the shared message list, the viewer count
 * and the mute state. onPause, onResume and onDestroy disconnect, reconnect or tear down that
 * socket.
 */
package com.dalrador.androidnative.streaming.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.ShareContentActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.adapters.StreamViewerChatMessagesListRecyclerAdapter;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.enums.SocketMessageTypes;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.fragments.StreamUserOptionsBottomSheet;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.SocketChatMessageResponse;
import com.dalrador.androidnative.core.models.SocketStreamMutingEvent;
import com.dalrador.androidnative.core.models.SocketStreamMutingEventResponse;
import com.dalrador.androidnative.core.models.SocketViewersChangedMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamCommentsNoContentModel;
import com.dalrador.androidnative.core.models.StreamSocketPostConnectData;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.StreamViewerChatMessageView;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.activities.StreamViewerActivity;
import com.dalrador.androidnative.streaming.fragments.ManageStreamViewersFragment;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerActivityCallback;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerOverlayView;
import com.dalrador.androidnative.streaming.util.StreamViewerOverlaysUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden StreamViewerOverlayView methods let a caller pass the chat lists, chat colors and
 * mute flag in, read them back out, and forward the pause, resume and destroy lifecycle to the
 * socket.
 */
public class StreamViewerHybridView extends RelativeLayout implements StreamViewerOverlayView {

    /**
     * Only setStream sets this, to true, when the signed-in membership id matches the stream
     * author id. It is passed to StreamViewerOverlaysUtil to decide mute option visibility and for
     * mute and unmute calls.
     */
    protected boolean isViewingSelfCreatedStream = false;
    private RelativeLayout mChatCreateContainer;
    private EditText mChatEditText;
    private FrameLayout mChatCreateView;
    private ImageView mChatCreateSendIcon;
    private AppCompatImageView mChatOptionsIcon;
    private CustomFrameLayout mChatEditTextContainer;
    /**
     * Mixed list of SocketChatMessage items plus, at most, one leading
     * StreamCommentsNoContentModel placeholder. It stays null until setChatHistory supplies it,
     * and the adapter is built on this same list instance, so every change here must be followed
     * by an adapter notify.
     */
    private ArrayList<Object> mChatDataset;
    /**
     * Messages received within roughly the last 10 seconds: each one added is scheduled for
     * removal 10000 ms later. getTempChatDataset hands it back out, and setupChat gives
     * carried-over entries fresh timers.
     */
    private ArrayList<Object> mTempChatDataset;
    private ManageStreamViewersFragment mManageStreamViewersBottomSheetFragment;
    private CustomBottomSheetFragment mStreamOptionsBottomSheet;
    private ChatColors mChatColors;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mRecyclerViewManager;
    private StreamViewerActivityCallback mCallback;
    private Stream mStream;
    private FrameLayout mRecyclerViewHeader;
    private TextView mRecyclerViewTheaterModeMessage;
    private Socket mSocket;
    private StreamViewerChatMessageView.OptionsClickListener mOptionsClickListener;
    protected StreamUserOptionsBottomSheet userOptionsBottomSheet;
    /**
     * Guard against opening a second bottom sheet from a quick double tap. It is set when a sheet
     * is being opened and cleared by a delayed post, after 100 ms for message options and 200 ms
     * for the viewer list.
     */
    private boolean mIsBottomSheetOpening;
    /**
     * Both alert dialogs are created once in init and reused; each show call replaces the dialog's
     * content view with a freshly inflated layout.
     */
    private AlertDialog mMutedByStreamerAlertDialog;
    private AlertDialog mUnMutedByStreamerAlertDialog;
    /**
     * Flipped by taps on the stream overlay through toggleTheaterMode, and set directly by the
     * viewer list sheet and the options menu.
     */
    private boolean mIsTheaterModeActive;
    /**
     * setStreamRatio sets this view's height from the screen width and the stream's aspect ratio.
     */
    private View mMockStreamView;

    public StreamViewerHybridView(Context context) {
        super(context);
        init(null, 0);
    }

    public StreamViewerHybridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StreamViewerHybridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private RelativeLayout mParentRelativeLayout;

    private CustomFrameLayout mViewerCountContainer;
    private TextView mViewerCountText;
    private CustomFrameLayout mLiveIconContainer;
    private CustomFrameLayout mTheaterModePrompt;
    private CustomFrameLayout mScrollToNewestCommentsButton;
    private ImageView mExoBackButton;

    private FrameLayout mStreamOverlay;

    /**
     * Set by disableChatDueToMuting and cleared by enableChatDueToUnMuting; setChatHistory
     * restores it and setupChat reapplies the muted state from it.
     */
    private boolean mIsMuted;
    /**
     * Set on any upward scroll and cleared once a downward scroll brings the last item into the
     * visible range.
     */
    private boolean mUserScrolledChat;

    /**
     * Order matters: the layout is inflated first so findViewById in initViews finds the children,
     * and the viewers bottom sheet fragment is created before initViews because the viewer count
     * click handler uses it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        //Inflate the view
        inflate(getContext(), R.layout.stream_viewer_hybrid_view, this);

        // Given to the chat adapter in setupChat, so it runs when the options control on a chat
        // message is tapped.
        mOptionsClickListener = new StreamViewerChatMessageView.OptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                // Don't show options for the current user's own or the community's messages
                if (membership.id == Dalrador.getMembershipId() || membership.id == Dalrador.getCommunityId()) {
                    return;
                }

                // Drops a tap that arrives while a sheet from the previous tap is still opening.
                if(mIsBottomSheetOpening) { return; }

                mIsBottomSheetOpening = true;
                showUserOptionsBottomSheet(membership);

                // new Handler() binds to the looper of the thread running the click, and the flag
                // clears after 100 ms so the next tap can open a sheet.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsBottomSheetOpening = false;
                    }
                }, 100);
            }
        };

        // The dialogs start empty; showUserMutedByStreamerAlert and showUserUnMutedByStreamerAlert
        // fill in their views before showing them.
        mMutedByStreamerAlertDialog = new AlertDialog.Builder(getContext()).create();
        mUnMutedByStreamerAlertDialog = new AlertDialog.Builder(getContext()).create();

        setupManageStreamViewersBottomSheetFragment();

        initViews();
    }

    private void initViews() {
        mParentRelativeLayout = findViewById(R.id.stream_viewer_parent_view);

        mRecyclerViewHeader = findViewById(R.id.chat_messages_header);
        mRecyclerViewTheaterModeMessage = findViewById(R.id.chat_messages_theater_mode_message);
        mRecyclerView = findViewById(R.id.chat_messages_recycler_view);

        mExoBackButton = findViewById(R.id.exo_back_button);

        mStreamOverlay = findViewById(R.id.stream_overlay);

        mViewerCountContainer = findViewById(R.id.stream_viewer_viewer_count_container);
        mViewerCountText = findViewById(R.id.stream_viewer_viewer_count_text);

        mLiveIconContainer = findViewById(R.id.stream_viewer_live_icon_container);

        mTheaterModePrompt = findViewById(R.id.stream_viewer_theater_mode_prompt);

        mChatEditTextContainer = findViewById(R.id.stream_viewer_activity_chat_edit_text_container);
        // Tapping anywhere in the input container focuses the field, moves the cursor after the
        // existing text and shows the keyboard.
        mChatEditTextContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChatEditText != null) {
                    mChatEditText.requestFocus();
                    mChatEditText.setSelection(mChatEditText.getText().length());
                    StreamViewerOverlaysUtil.showSoftInput(getContext(), mChatEditText);
                }
            }
        });

        mChatCreateContainer = findViewById(R.id.stream_viewer_activity_chat_create_container_view);
        mChatCreateView = findViewById(R.id.stream_viewer_activity_chat_create_view);
        mChatEditText = findViewById(R.id.stream_viewer_activity_chat_edit_text);
        mChatCreateSendIcon = findViewById(R.id.stream_viewer_activity_chat_send_icon);
        mChatOptionsIcon = findViewById(R.id.stream_viewer_activity_chat_content_options);

        mScrollToNewestCommentsButton = findViewById(R.id.stream_viewer_activity_newest_comments_button);

        mMockStreamView = findViewById(R.id.stream_viewer_mock_stream_view);

        mRecyclerViewManager = new LinearLayoutManager(getContext());
        mRecyclerViewManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mRecyclerViewManager);
        // Caches up to 30 off-screen item views, and removing the item animator means
        // notifyDataSetChanged redraws without change animations.
        mRecyclerView.setItemViewCacheSize(30);
        mRecyclerView.setItemAnimator(null); // disable item animations
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // User scrolled up
                if (dy < 0) {
                    mUserScrolledChat = true;
                    return;
                }

                // Worked case: 10 attached children, first visible position 20 and 30 items gives
                // 20 + 10 >= 30, so a flagged user scroll is treated as back at the bottom. The
                // child count can include partly visible rows.
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (mUserScrolledChat) {
                    if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                        mUserScrolledChat = false;
                    }
                }
            }
        });

        if(mStream != null && mStream.isOnline) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // The back button finishes whatever activity hosts this view's context.
        mExoBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //Finish Activity
                ContextUtils.findActivity(getContext()).finish();
            }
        });

        // A tap on the overlay above the video switches theater mode on or off.
        mStreamOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTheaterMode();
            }
        });

        // Two guards stop a second open: the opening flag, and a fragment already registered under
        // the viewers tag, which blocks showing the same fragment instance twice. The click then
        // swaps in its own option listeners, shows the sheet and enters theater mode; the dismiss
        // listener leaves it again.
        mViewerCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBottomSheetOpening) return;

                if (ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager().findFragmentByTag("stream_viewers_bottom_sheet") != null) {
                    return;
                }

                mIsBottomSheetOpening = true;

                // These listeners replace the ones set in
                // setupManageStreamViewersBottomSheetFragment. Here the list the row came from
                // picks the action: the viewers list always offers mute, the muted list always
                // offers unmute, regardless of membership.stream.isMuted.
                mManageStreamViewersBottomSheetFragment.setViewerOptionsClickListener(new ManageStreamViewersFragment.ViewersOptionsClickListener() {
                    @Override
                    public void onOptionsClick(Membership membership) {
                        userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(true);
                        userOptionsBottomSheet.setStream(mStream);
                        userOptionsBottomSheet.setIsDarkTheme();
                        userOptionsBottomSheet.setMuteClickListener(getMuteClickListener());
                        userOptionsBottomSheet.setReportClickListener(getReportClickListener());

                        // With a null membership the sheet is still built and stored in
                        // userOptionsBottomSheet but is never shown.
                        if (membership == null) return;

                        userOptionsBottomSheet.setMembership(membership);
                        userOptionsBottomSheet.setMuteOptionVisibility(StreamViewerOverlaysUtil.showMuteOptionInBottomSheet(mStream, isViewingSelfCreatedStream));

                        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                        if(activity != null) {
                            userOptionsBottomSheet.show(activity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
                        }
                    }
                });

                // Rows from the muted viewers list get the unmute action; the sheet is otherwise
                // built the same way as for the viewers list.
                mManageStreamViewersBottomSheetFragment.setMutedOptionsClickListener(new ManageStreamViewersFragment.MutedViewersOptionsClickListener() {
                    @Override
                    public void onOptionsClick(Membership membership) {
                        userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(true);
                        userOptionsBottomSheet.setIsDarkTheme();
                        userOptionsBottomSheet.setStream(mStream);

                        userOptionsBottomSheet.setMuteClickListener(getUnMuteClickListener());
                        userOptionsBottomSheet.setReportClickListener(getReportClickListener());

                        if (membership == null) return;

                        userOptionsBottomSheet.setMembership(membership);
                        userOptionsBottomSheet.setMuteOptionVisibility(StreamViewerOverlaysUtil.showMuteOptionInBottomSheet(mStream, isViewingSelfCreatedStream));

                        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
                        if(activity != null) {
                            userOptionsBottomSheet.show(activity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
                        }
                    }
                });

                mManageStreamViewersBottomSheetFragment.addOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        DLog.i("OnDismiss called for BottomSheet...");
                        setTheaterMode(false);
                    }
                });

                mManageStreamViewersBottomSheetFragment.show(ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager(), "stream_viewers_bottom_sheet");

                // Entering theater mode hides the keyboard and fades the chat while the viewer
                // sheet is up.
                setTheaterMode(true);

                // Same double-tap guard as for message options, but cleared after 200 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsBottomSheetOpening = false;
                    }
                }, 200);
            }
        });

        if(mChatEditText != null) {
            // A hardware Enter or the IME Done or Send action sends the text, and returning true
            // consumes it. If this fires for both Enter down and up, the second call finds the
            // field already cleared after a successful send, so the empty check stops a repeat.
            mChatEditText.setOnEditorActionListener((view, actionId, event) -> {

                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    validateAndSendChatMessage(mChatEditText);
                    return true;
                }
                return false;
            });
        }

        // The theater mode hint is hidden 3 seconds after the views are set up, unless
        // setTheaterMode has hidden it earlier.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mTheaterModePrompt != null) {
                    mTheaterModePrompt.setVisibility(View.GONE);
                }
            }
        }, 3000);

        if(mChatCreateSendIcon != null) {
            mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSendChatMessage(mChatEditText);
                }
            });
        }

        if(mChatOptionsIcon != null) {
            mChatOptionsIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChatOptionsBottomSheet();
                }
            });
        }

        if(mScrollToNewestCommentsButton != null) {
            mScrollToNewestCommentsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps to the last item of the shared message list and hides the button
                    // itself.
                    mRecyclerView.smoothScrollToPosition(mChatDataset.size() - 1);
                    mScrollToNewestCommentsButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hiding views fades them out over 250 ms and sets them GONE only at the end. Showing views
     * sets them VISIBLE at the start so the fade-in can be seen. The theater mode message does the
     * opposite of the other views. Each call replaces the previous animation listener, so a quick
     * toggle applies only the latest end or start action. The message list returns only where
     * setupChat leaves it shown.
     */
    private void setTheaterMode(boolean isTheaterModeActive) {
        mIsTheaterModeActive = isTheaterModeActive;
        // The hint is dismissed at once on any theater mode change, whichever direction.
        mTheaterModePrompt.setVisibility(View.GONE);

        if(mIsTheaterModeActive) {
            // The keyboard is hidden before the input fades out so it is not left open over a
            // hidden field.
            View currentFocus = ContextUtils.findActivity(getContext()).getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            mViewerCountContainer.animate().setDuration(250).alpha(0f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mViewerCountContainer.setVisibility(View.GONE);
                }
            });
            mRecyclerViewTheaterModeMessage.animate().setDuration(250).alpha(1f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerViewTheaterModeMessage.setVisibility(View.VISIBLE);
                }
            });
            mChatCreateView.animate().setDuration(250).alpha(0f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mChatCreateView.setVisibility(View.GONE);
                }
            });
            mRecyclerView.animate().setDuration(250).alpha(0f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(View.GONE);
                }
            });
            mChatOptionsIcon.animate().setDuration(250).alpha(0f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    mChatOptionsIcon.setVisibility(View.GONE);
                }
            });
        } else {
            mViewerCountContainer.animate().setDuration(250).alpha(1f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    mViewerCountContainer.setVisibility(View.VISIBLE);
                }
            });
            mRecyclerViewTheaterModeMessage.animate().setDuration(250).alpha(0f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    mRecyclerViewTheaterModeMessage.setVisibility(View.GONE);
                }
            });
            // A null stream counts as allowed here, so the list fades back in before any stream is
            // set.
            if (mStream == null || (mStream.isOnline && Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null && Dalrador.getMembership().permissions.readStreamsChat)) {
                mRecyclerView.animate().setDuration(250).alpha(1f).setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }
            mChatCreateView.animate().setDuration(250).alpha(1f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    mChatCreateView.setVisibility(View.VISIBLE);
                }
            });
            mChatOptionsIcon.animate().setDuration(250).alpha(1f).setListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    mChatOptionsIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void toggleTheaterMode() {
        setTheaterMode(!mIsTheaterModeActive);
    }

    /**
     * Whitespace-only text is ignored, and text is sent trimmed as {"text": ...} under "new
     * message" only while the socket is connected. When it is not, the field keeps its text and
     * nothing happens. A send adds nothing to mChatDataset; the list grows only from incoming "new
     * message" events.
     */
    private void validateAndSendChatMessage(EditText chatEditText) {
        if(chatEditText.getText().toString().trim().length() > 0) {
            if (mSocket != null && mSocket.connected()) {
                try {
                    mSocket.emit("new message", new JSONObject().put("text", chatEditText.getText().toString().trim()));
                    // Only after a successful emit is the field cleared, theater mode left and the
                    // keyboard hidden.
                    chatEditText.setText("");
                    setTheaterMode(false);
                    StreamViewerOverlaysUtil.hideSoftInput(getContext(), chatEditText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setStream(Stream stream) {
        // A null stream is ignored, so the previous stream and its socket stay in place.
        if(stream == null) { return; }

        mStream = stream;
        // setChatHistory may have built the adapter before this call, so the new stream is pushed
        // to it.
        if(mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setStream(mStream);
        }

        // Each call with an online stream goes through setupSocket, which replaces any existing
        // socket.
        if(mStream != null && mStream.isOnline) {
            setupSocket();
        }

        this.mManageStreamViewersBottomSheetFragment.setStream(mStream);

        // Ownership is decided by comparing the signed-in membership id with the stream author id;
        // a missing author or membership leaves the flag as it was.
        if (mStream != null && mStream.author != null
                && Dalrador.getMembership() != null && Dalrador.getMembership().membership != null
                && Dalrador.getMembership().membership.id == mStream.author.id) {
            isViewingSelfCreatedStream = true;
            // The muted viewers section of the viewer sheet is turned on only when the current
            // user owns the stream and chat is enabled.
            if(this.mManageStreamViewersBottomSheetFragment != null && mStream.isChatEnabled) {
                this.mManageStreamViewersBottomSheetFragment.setShowMutedViewers(true);
            }
        }

        // Chat-enabled state only shows or hides the input and send icon here; setupChat later
        // also disables the input when chat is off.
        if(!mStream.isChatEnabled) {
            if(mChatEditText != null) {
                mChatEditText.setVisibility(View.GONE);
            }
            if(mChatCreateSendIcon != null) {
                mChatCreateSendIcon.setVisibility(View.GONE);
            }
        } else {
            if(mChatEditText != null) {
                mChatEditText.setVisibility(View.VISIBLE);
            }
            if(mChatCreateSendIcon != null) {
                mChatCreateSendIcon.setVisibility(View.VISIBLE);
            }
        }

        if (mStream != null && mStream.viewers != null) {
            mViewerCountText.setText(String.valueOf(mStream.viewers.count));
        }

        // The live icon is only ever turned visible here; an offline stream leaves it unchanged.
        if (mStream != null && mStream.isOnline) {
            mLiveIconContainer.setVisibility(View.VISIBLE);
        }

        setupChat();
    }

    private void setupChat() {
        // Both the stream and the chat list are needed, so whichever of setStream and
        // setChatHistory runs first returns here and the second one does the work.
        if(mStream == null || mChatDataset == null) { return; }

        if(mTempChatDataset == null){
            mTempChatDataset = new ArrayList<>();
        } else {
            // Entries carried over in the temp list get new 10 s removal timers. Running this more
            // than once just queues extra removals, and ArrayList.remove(Object) on an item
            // already gone returns false and changes nothing.
            final Handler handler = new Handler();
            for(Object message : mTempChatDataset) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTempChatDataset.remove(message);
                    }
                }, 10000);
            }
        }

        // Without read permission, or while the stream is offline, the list is hidden and input is
        // disabled, and no adapter is created. The socket still delivers messages then, so
        // renderChatMessage and removeChatByMutedUser notify mAdapter only when it exists.
        if (!mStream.isOnline || Dalrador.getMembership() == null || Dalrador.getMembership().permissions == null || !Dalrador.getMembership().permissions.readStreamsChat) {
            disableCreateChatView();

            mRecyclerView.setVisibility(View.GONE);

            return;
        }

        // The list is given match-parent FrameLayout parameters pinned to the top of its parent.
        FrameLayout.LayoutParams params;
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        mRecyclerView.setLayoutParams(params);

        if(mRecyclerViewHeader != null) { mRecyclerViewHeader.setVisibility(View.VISIBLE); }
        if(mChatCreateContainer != null) { mChatCreateContainer.setVisibility(View.VISIBLE); }

        // An empty list gets one placeholder item so the chat shows a no-content message;
        // renderChatMessage removes it when the first real message arrives, and getChatDataset
        // strips it before the list is handed on.
        if(mChatDataset.isEmpty()) {
            mChatDataset.add(new StreamCommentsNoContentModel(getResources().getString(com.dalrador.androidnative.core.R.string.streams__viewer__chat__no_content_message)));
        }

        // A new adapter is built on each successful call, over the same mChatDataset instance,
        // with light text and the per-message options listener.
        mAdapter = new StreamViewerChatMessagesListRecyclerAdapter(mChatDataset, mChatColors);
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setUseLightText(true);
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setOptionsClickListener(mOptionsClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // The checks run in order: create permission for the stream's group, then chat enabled,
        // then muted. The first that applies disables input and ends the method.
        if (!PermissionUtils.canCreateStreamChat(mStream.group)) {
            mChatEditText.setHint(getResources().getString(R.string.streams__viewer__chat__permission_error_message));
            mChatEditText.setMaxLines(1);
            mChatEditText.setEllipsize(TextUtils.TruncateAt.END);

            disableCreateChatView();

            return;
        }

        if(!mStream.isChatEnabled) {
            disableCreateChatView();
            return;
        }

        // Restores the muted look when the mute flag came back through setChatHistory.
        if(mIsMuted) {
            disableChatDueToMuting();
            return;
        }
    }

    /**
     * Turns the input off for good in the shown code: the field is disabled and unfocusable, the
     * send icon loses its click listener, and stroke, hint and icon are tinted with the same
     * dimmed color.
     */
    private void disableCreateChatView() {
        mChatEditText.setEnabled(false);
        mChatEditText.setClickable(false);
        mChatEditText.setFocusable(false);
        mChatCreateSendIcon.setOnClickListener(null);

        mChatEditTextContainer.setStrokeColorResId(R.color.white_a500);
        mChatEditText.setHintTextColor(getResources().getColor(R.color.white_a500));

        mChatEditText.setHint(getResources().getString(R.string.streams__broadcaster__chat__commenting_disabled_message));

        mChatCreateSendIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white_a500), PorterDuff.Mode.SRC_IN));
    }

    /**
     * Creates a new socket and registers every listener on it. Each call replaces mSocket, and the
     * previous socket, if any, is disconnected and loses its listeners first. A bad endpoint URI is
     * only printed, which leaves mSocket unchanged.
     */
    private void setupSocket() {
        if(mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }

        try {
            IO.Options opts = new IO.Options();
            // Restricts the client to the websocket transport, so it does not start with HTTP long
            // polling.
            opts.transports = new String[]{"websocket"};
            mSocket = IO.socket(Endpoints.Companion.getStreamChat(), opts);

            // Each connect, including reconnects after onResume, emits "post connect" with the
            // session id and stream key, serialized by Gson and then parsed into a JSONObject for
            // emit.
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    StreamSocketPostConnectData streamPostConnectData = new StreamSocketPostConnectData(Dalrador.getSessionId(), mStream.key);
                    try {
                        mSocket.emit("post connect", new JSONObject(Dalrador.mGson.toJson(streamPostConnectData)));
                    } catch (JSONException e) {
                        DLog.e("Exception trying to emit POST_CONNECT");
                    }
                }
            }).on("post connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            }).on("stream muting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Only the first entry of the response data is used, and only when it carries
                    // a message. The handler is posted to the list view so it runs on the main
                    // thread, as socket callbacks do not.
                    if ((args != null) && (args.length > 0)) {
                        try {
                            SocketStreamMutingEventResponse response = Dalrador.mGson.fromJson(args[0].toString(), SocketStreamMutingEventResponse.class);

                            if ((response.data != null) && (response.data.size() > 0) && (response.data.get(0).message != null)) {
                                SocketStreamMutingEvent.Message mutingEventMessage = response.data.get(0).message;

                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleMutedSocketEvent(mutingEventMessage);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // A payload that fails to parse is logged and reported with its raw
                            // string as a tag; the event is then dropped.
                            ex.printStackTrace();
                            DLog.e("There was an error parsing the message");

                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("message_string", args[0].toString());
                            RavenUtils.reportError(new Exception("An error occurred parsing a socket message"), tags);
                        }
                    }
                }
            }).on("new message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if ((args != null) && (args.length > 0)) {
                        try {
                            SocketChatMessageResponse message = Dalrador.mGson.fromJson(args[0].toString(), SocketChatMessageResponse.class);

                            // Only the first entry is checked for a message, but the whole
                            // response goes to renderChatMessage on the main thread.
                            if ((message != null) && (message.data != null) && (message.data.length > 0) && (message.data[0].message != null)) {
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        renderChatMessage(message);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            DLog.e("There was an error parsing the message");

                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("message_string", args[0].toString());
                            RavenUtils.reportError(new Exception("An error occurred parsing a socket message"), tags);
                        }
                    }
                }
            }).on("update viewers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if ((args != null) && (args.length > 0)) {
                        try {
                            final SocketViewersChangedMessage message = Dalrador.mGson.fromJson(args[0].toString(), SocketViewersChangedMessage.class);

                            if ((message != null)
                                    && (message.viewers != null)
                                    && (message.viewers.current != null)) {
                                // The count is posted to the main looper because this callback
                                // runs on the socket's thread and the text view must be updated on
                                // the UI thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keeps mStream.viewers in step with the live count when
                                        // the stream has viewers.
                                        if (mStream.viewers != null) {
                                            mStream.viewers.count = message.viewers.current.count;
                                        }
                                        mViewerCountText.setText(String.valueOf(message.viewers.current.count));
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("message_string", args[0].toString());
                            RavenUtils.reportError(new Exception("An error occurred parsing a socket viewer changed message"), tags);
                        }
                    }
                }
            }).on("stream error", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    DLog.e("STREAM_ERROR event.");

                    // The tag holds the first argument as a string, or null when there are no
                    // arguments; the event is reported as a warning.
                    String arg = null;
                    if (args != null && args.length > 0) {
                        try {
                            arg = args[0].toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            arg = e.getMessage();
                        }
                    }

                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("arg", arg);
                    RavenUtils.reportWarning(new Exception("stream error"), tags);
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    DLog.e("Event Disconnect");
                    HashMap<String, String> tags = new HashMap<>();
                    // Every argument is logged; each EngineIOException writes its code under the
                    // same status_code key, so the last one wins.
                    for (Object arg : args) {
                        DLog.e(arg.toString());
                        if (arg instanceof EngineIOException) {
                            EngineIOException exception = (EngineIOException) arg;
                            DLog.e("Status code: " + exception.code);
                            tags.put("status_code", "" + exception.code);
                        }
                    }

                    RavenUtils.reportWarning(new Exception("disconnect"), tags);
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    DLog.e("socket event connect error");
                    HashMap<String, String> tags = new HashMap<>();
                    for (Object arg : args) {
                        DLog.e(arg.toString());
                        if (arg instanceof EngineIOException) {
                            EngineIOException exception = (EngineIOException) arg;
                            DLog.e("Status code: " + exception.code);
                            tags.put("status_code", "" + exception.code);
                        }
                    }

                    // Connect errors are reported as errors, while disconnects above are reported
                    // only as warnings.
                    RavenUtils.reportError(new Exception("connect_error"), tags);
                }
            });

            // Connecting after all listeners are registered keeps the connect event from firing
            // before its handler exists.
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void handleMutedSocketEvent(SocketStreamMutingEvent.Message message) {
        // Events without an author, or with author id 0, are dropped before any chat or sheet
        // change.
        if ((message.author == null) || (message.author.id == 0)) return;

        int userId = message.author.id;

        // For the current user a mute shows the alert, removes their messages and locks the input,
        // and an unmute shows the other alert and unlocks it. For anyone else only a mute has an
        // effect, removing their messages; an unmute does not bring removed messages back.
        if (userId == Dalrador.getMembershipId()) {
            if (message.muted) {
                showUserMutedByStreamerAlert(userId);
                removeChatByMutedUser(userId);
                disableChatDueToMuting();
            } else {
                showUserUnMutedByStreamerAlert(userId);
                enableChatDueToUnMuting();
            }
        } else {
            if (message.muted) {
                removeChatByMutedUser(userId);
            }
        }

        if ((message.author != null) && (mStream != null)) {
            // The viewer sheet's own membership record is preferred; otherwise a minimal one is
            // built from the event's author id and display name.
            Membership membership = null;
            if(mManageStreamViewersBottomSheetFragment != null) {
                membership = mManageStreamViewersBottomSheetFragment.getMembershipById(message.author.id);
            }

            if(membership == null) {
                membership = new Membership();
                membership.id = message.author.id;
                membership.displayName = message.author.displayName;
            }

            // A missing stream record is created with the current stream id so the mute flag has
            // somewhere to live.
            if (membership.stream == null) {
                membership.stream = new Membership.Stream();
                membership.stream.id = mStream.id;
            }

            membership.stream.isMuted = message.muted;

            // The sheet is updated only while visible; a membership built above is otherwise
            // discarded.
            if(this.mManageStreamViewersBottomSheetFragment.isVisible()) {
                this.mManageStreamViewersBottomSheetFragment.setUserMuteStatus(membership, message.muted);
            }
        }
    }

    /**
     * The disabled message is put in as the field's text, not its hint, and the field can no
     * longer take focus by touch. The send icon gets a do-nothing listener instead of none.
     */
    private void disableChatDueToMuting() {
        mIsMuted = true;
        mChatEditTextContainer.setStrokeColorResId(R.color.white_a500);
        mChatEditText.clearFocus();
        mChatEditText.setFocusableInTouchMode(false);
        mChatEditText.setTextColor(getResources().getColor(R.color.neutral_500));
        mChatEditText.setText(getResources().getString(com.dalrador.androidnative.core.R.string.streams__broadcaster__chat__commenting_disabled_message));
        mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do Nothing. User is muted so cant do anything
            }
        });
    }

    /**
     * Clears the text that disableChatDueToMuting put in, restores the white stroke and text
     * color, and attaches a send listener again.
     */
    private void enableChatDueToUnMuting() {
        mIsMuted = false;
        mChatEditTextContainer.setStrokeColorResId(R.color.white);
        mChatEditText.setFocusableInTouchMode(true);
        mChatEditText.setTextColor(getResources().getColor(R.color.white));
        mChatEditText.setText("");

        mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSendChatMessage(mChatEditText);
            }
        });
    }

    /**
     * Default listeners route both the viewers and muted lists through showUserOptionsBottomSheet,
     * which picks mute or unmute from the membership's own flag. The muted viewers section starts
     * hidden, and dismissing the sheet ends theater mode.
     */
    private void setupManageStreamViewersBottomSheetFragment() {
        ManageStreamViewersFragment.ViewersOptionsClickListener viewerOptionClickListener = new ManageStreamViewersFragment.ViewersOptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                showUserOptionsBottomSheet(membership);
            }
        };

        ManageStreamViewersFragment.MutedViewersOptionsClickListener mutedViewerOptionClickListener = new ManageStreamViewersFragment.MutedViewersOptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                showUserOptionsBottomSheet(membership);
            }
        };

        mManageStreamViewersBottomSheetFragment = new ManageStreamViewersFragment().setShowMutedViewers(false);
        mManageStreamViewersBottomSheetFragment.setViewerOptionsClickListener(viewerOptionClickListener);
        mManageStreamViewersBottomSheetFragment.setMutedOptionsClickListener(mutedViewerOptionClickListener);
        mManageStreamViewersBottomSheetFragment.addOnDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DLog.i("OnDismiss called for BottomSheet...");
                setTheaterMode(false);
            }
        });
    }

    /**
     * The sheet is stored in userOptionsBottomSheet so the mute and report listeners can dismiss
     * it. A null membership leaves it built but not shown. Unmute is offered only when the
     * membership's stream record says muted; a missing record means mute.
     */
    private void showUserOptionsBottomSheet(Membership membership) {
        userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(true);
        userOptionsBottomSheet.setIsDarkTheme();
        userOptionsBottomSheet.setStream(mStream);
        userOptionsBottomSheet.setReportClickListener(getReportClickListener());

        if (membership == null) return;

        userOptionsBottomSheet.setMembership(membership);

        userOptionsBottomSheet.setMuteOptionVisibility(StreamViewerOverlaysUtil.showMuteOptionInBottomSheet(mStream, isViewingSelfCreatedStream));

        if ((membership.stream != null) && (membership.stream.isMuted)) {
            userOptionsBottomSheet.setMuteClickListener(getUnMuteClickListener());
        } else {
            userOptionsBottomSheet.setMuteClickListener(getMuteClickListener());
        }

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if(activity != null) {
            userOptionsBottomSheet.show(activity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
        }
    }

    /**
     * The listener dismisses whichever sheet is in userOptionsBottomSheet at click time. A null
     * membership is reported and nothing is muted; otherwise feedback is anchored to
     * getCurrentParentView.
     */
    private StreamUserOptionsBottomSheet.MuteClickListener getMuteClickListener() {
        return new StreamUserOptionsBottomSheet.MuteClickListener() {
            @Override
            public void onClick(Membership membership) {
                userOptionsBottomSheet.dismiss();
                DLog.d(StreamViewerActivity.TAG, "mManageStreamViewersBottomSheetFragment.setMuteClickListener onClick: ");
                if (membership == null) {
                    RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
                    return;
                }

                StreamViewerOverlaysUtil.muteViewer(getContext(), membership, mStream, getCurrentParentView(), StreamViewerHybridView.this.isViewingSelfCreatedStream);
            }
        };
    }

    /**
     * Mirror of getMuteClickListener that calls unMuteViewer instead.
     */
    private StreamUserOptionsBottomSheet.MuteClickListener getUnMuteClickListener() {
        return new StreamUserOptionsBottomSheet.MuteClickListener() {
            @Override
            public void onClick(Membership membership) {
                userOptionsBottomSheet.dismiss();
                DLog.d(StreamViewerActivity.TAG, "mManageStreamViewersBottomSheetFragment.setMuteClickListener onClick: ");
                if (membership == null) {
                    RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
                    return;
                }

                StreamViewerOverlaysUtil.unMuteViewer(getContext(), membership, mStream, getCurrentParentView(), StreamViewerHybridView.this.isViewingSelfCreatedStream);
            }
        };
    }

    /**
     * Reporting needs a second step: the sheet closes, a dark confirm dialog names the member, and
     * reportMembership runs only on confirm.
     */
    private StreamUserOptionsBottomSheet.ReportClickListener getReportClickListener() {
        return new StreamUserOptionsBottomSheet.ReportClickListener() {
            @Override
            public void onClick(Membership membership) {
                DLog.d(StreamViewerActivity.TAG, "mManageStreamViewersBottomSheetFragment.setReportClickListener onClick: ");
                userOptionsBottomSheet.dismiss();

                new CustomAlertDialogBuilder(getContext())
                        .setUseDarkMode(true)
                        .setTitleText(String.format(getResources().getString(R.string.members__report__confirmation_title), membership.displayName))
                        .setMessageText(R.string.streams__viewer__chat__report_viewer_dialog_message)
                        .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                        .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                StreamViewerOverlaysUtil.reportMembership(getContext(), membership, getCurrentParentView());
                            }
                        }).create().show();
            }
        };
    }

    /**
     * Builds a new options sheet on every tap, with share, theater mode and report. The stream is
     * set as the sheet's data and comes back as optionsData.
     */
    private void createChatOptionsBottomSheet() {
        mStreamOptionsBottomSheet = new CustomBottomSheetFragment()
                .setTitle(getResources().getString(R.string.streams__broadcaster__stream_options_title));
        mStreamOptionsBottomSheet.setIsDarkTheme(true);
        mStreamOptionsBottomSheet.setData(mStream);

        ArrayList<CustomBottomSheetOption> bottomSheetOptions = new ArrayList<>();

        CustomBottomSheetOption shareOption = new CustomBottomSheetOption(getResources().getString(R.string.action_share), R.drawable.share_f_24dp, new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object optionsData) {
                if(mStreamOptionsBottomSheet != null) {
                    mStreamOptionsBottomSheet.dismiss();
                }
                onShareOptionSelected();
            }
        });
        bottomSheetOptions.add(shareOption);

        CustomBottomSheetOption theaterModeOption = new CustomBottomSheetOption(getResources().getString(R.string.streams__viewer__stream_options__theater_mode_title), R.drawable.eye_o_24dp, new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object optionsData) {
                if(mStreamOptionsBottomSheet != null) {
                    mStreamOptionsBottomSheet.dismiss();
                }
                setTheaterMode(true);
            }
        });
        bottomSheetOptions.add(theaterModeOption);

        CustomBottomSheetOption reportOption = new CustomBottomSheetOption(getResources().getString(R.string.report_stream_alert_title), R.drawable.circle_exclamation_o_24dp, new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object optionsData) {
                if(mStreamOptionsBottomSheet != null) {
                    mStreamOptionsBottomSheet.dismiss();
                }

                // The report dialog opens only when the sheet's data is a Stream, which holds when
                // mStream was non-null at creation; its feedback is anchored to the root layout.
                if (optionsData instanceof Stream) {
                    new CustomAlertDialogBuilder(getContext())
                            .setUseDarkMode(true)
                            .setTitleText(getResources().getString(R.string.report_stream_alert_title))
                            .setMessageText(R.string.streams__viewer__report_stream_dialog_message)
                            .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                            .setConfirmText(R.string.action_report)
                            .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    StreamViewerOverlaysUtil.reportStream(getContext(), mStream, mParentRelativeLayout);
                                }
                            }).create().show();
                }
            }
        }, false, R.color.warning_500, R.color.warning_500);
        bottomSheetOptions.add(reportOption);

        mStreamOptionsBottomSheet.addOptions(getContext(), bottomSheetOptions)
                .show(ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager(), "stream_options_bottom_sheet");
    }

    /**
     * While the viewers fragment has a view, feedback goes to that view; otherwise to the root
     * layout.
     */
    private View getCurrentParentView() {
        return (mManageStreamViewersBottomSheetFragment != null && mManageStreamViewersBottomSheetFragment.getView() != null)
                ? mManageStreamViewersBottomSheetFragment.getView()
                : mParentRelativeLayout;
    }

    public void removeChatByMutedUser(final int userIdToMute) {
        // Posted so it runs on the main thread after any pending work. The loop walks backwards so
        // a removal does not shift unvisited items: for [A, B, C] with B and C muted, index 2
        // removes C, index 1 removes B and A stays. The placeholder is not a SocketChatMessage and
        // is kept.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int index = mChatDataset.size() - 1; index > -1; index--) {
                    if (mChatDataset.get(index) instanceof SocketChatMessage) {
                        SocketChatMessage chatMessage = (SocketChatMessage) mChatDataset.get(index);

                        if (chatMessage != null && chatMessage.message != null && chatMessage.message.author != null && chatMessage.message.author.id == userIdToMute) {
                            mChatDataset.remove(index);
                        }
                    }
                }

                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hides the keyboard, dismisses whichever mute or unmute alert is showing so only the new one
     * appears, and drops focus from the chat field.
     */
    private void clearUIBeforeAlert() {
        View currentFocus = ContextUtils.findActivity(getContext()).getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        if (mMutedByStreamerAlertDialog != null && mMutedByStreamerAlertDialog.isShowing()) {
            mMutedByStreamerAlertDialog.dismiss();
        }

        if (mUnMutedByStreamerAlertDialog != null && mUnMutedByStreamerAlertDialog.isShowing()) {
            mUnMutedByStreamerAlertDialog.dismiss();
        }

        if(mChatEditText != null && mChatEditText.hasFocus()) {
            mChatEditText.clearFocus();
        }
    }

    public void showUserMutedByStreamerAlert(int userId) {
        // Only alerts the current user about their own mute; other ids return at once.
        if (userId != Dalrador.getMembershipId()) return;

        clearUIBeforeAlert();

        View mutedByStreamerView = inflate(getContext(), R.layout.alert_dialog_confirm_user_was_muted_dark, null);
        FrameLayout dismissButtonFrameLayout = mutedByStreamerView.findViewById(R.id.alert_dialog_confirm_user_was_muted_button_frame_layout);

        dismissButtonFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMutedByStreamerAlertDialog.dismiss();
            }
        });

        mMutedByStreamerAlertDialog.setView(mutedByStreamerView);

        // With no window the view is set but the dialog is not shown.
        if (mMutedByStreamerAlertDialog.getWindow() == null) { return; }

        mMutedByStreamerAlertDialog.getWindow().setDimAmount(0.25f);
        // The muted alert cannot be cancelled by back or an outside tap; only its button or
        // clearUIBeforeAlert closes it. The unmuted alert keeps the default cancel behavior.
        mMutedByStreamerAlertDialog.setCancelable(false);
        mMutedByStreamerAlertDialog.setCanceledOnTouchOutside(false);
        mMutedByStreamerAlertDialog.show();
    }

    public void showUserUnMutedByStreamerAlert(int userId) {
        if (userId != Dalrador.getMembershipId()) return;

        clearUIBeforeAlert();

        View unMutedByStreamerView = inflate(getContext(), R.layout.alert_dialog_confirm_user_was_un_muted_dark, null);
        FrameLayout acknowledgeButtonFrameLayout = unMutedByStreamerView.findViewById(R.id.alert_dialog_confirm_user_was_un_muted_confirmation_button_frame_layout);

        acknowledgeButtonFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnMutedByStreamerAlertDialog.dismiss();
            }
        });

        mUnMutedByStreamerAlertDialog.setView(unMutedByStreamerView);

        if (mUnMutedByStreamerAlertDialog.getWindow() == null) { return; }

        mUnMutedByStreamerAlertDialog.getWindow().setDimAmount(0.25f);
        mUnMutedByStreamerAlertDialog.show();
    }

    private void renderChatMessage(final SocketChatMessageResponse response) {
        if(response.data == null) return;

        // The placeholder is removed only when it sits at index 0 and the batch has at least one
        // message.
        if ((response.data.length > 0) && (mChatDataset.size() > 0) && (mChatDataset.get(0) instanceof StreamCommentsNoContentModel)) {
            mChatDataset.remove(0);
        }

        Collections.addAll(mChatDataset, response.data);
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Handle TERMINATE message.
        for (SocketChatMessage chatMessage: response.data) {
            if ((chatMessage.message != null) && (chatMessage.message.type.equals(SocketMessageTypes.TERMINATE.toString()))) {
                showStreamTerminatedAlert();

                if(mCallback != null) {
                    mCallback.onStreamTermination();
                }

                break;
            }
        }

        // Drop 25 old entries if dataset is over 500
        if (mChatDataset.size() > 500) {
            for (int i = 0; i < 25; i++) {
                mChatDataset.remove(0);
                if(mAdapter != null) {
                    mAdapter.notifyItemRemoved(0);
                }
            }
        }

        // Scrolls to the newest item after every batch.
        mRecyclerView.smoothScrollToPosition(mChatDataset.size() - 1);

        // Batch messages also go to the temp list, each removed again 10 seconds later.
        Collections.addAll(mTempChatDataset, response.data);

        final Handler handler = new Handler();
        for(SocketChatMessage message : response.data) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTempChatDataset.remove(message);
                }
            }, 10000);
        }
    }

    private void showStreamTerminatedAlert() {
        // Plain dialog with one OK button that only dismisses it.
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.streams__admin__stream_terminate_error_title_mobile)
                .setMessage(R.string.streams__admin__stream_terminate_error_message_mobile)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    private void onShareOptionSelected() {
        // Anonymous users get a registration prompt instead of the share screen. A stream with
        // neither author nor group is passed on as private.
        if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(getContext(), getResources().getString(com.dalrador.androidnative.base.R.string.anonymous_alert_dialog_message_share_post));
        } else {
            boolean isPrivateStream = (mStream != null && mStream.author == null && mStream.group == null);
            ContextUtils.findActivity(getContext())
                    .startActivity(ShareContentActivity.newIntent(getContext(), mStream.getSharedContent(), mStream.group, SharedContentTypes.STREAM, -1, isPrivateStream));
        }
    }

    @Override
    public void setCallback(StreamViewerActivityCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void setChatHistory(ArrayList<Object> oldTempChatDataset, ArrayList<Object> oldChatDataset, ChatColors oldChatColors, boolean isMuted) {
        this.mTempChatDataset = oldTempChatDataset;
        this.mChatDataset = oldChatDataset;
        this.mChatColors = oldChatColors;
        this.mIsMuted = isMuted;

        if(mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setChatColors(mChatColors);
        }

        setupChat();
    }

    @Override
    public ArrayList<Object> getChatDataset() {
        // A list holding only the placeholder is emptied before it is handed out; this changes the
        // same list the adapter shows.
        if(mChatDataset.size() == 1 && mChatDataset.get(0) instanceof StreamCommentsNoContentModel) {
            mChatDataset.remove(0);
        }
        return mChatDataset;
    }

    @Override
    public ArrayList<Object> getTempChatDataset() {
        return mTempChatDataset;
    }

    @Override
    public boolean getIsMuted() {
        return mIsMuted;
    }

    @Override
    public void onPause() {
        // Disconnects but keeps the socket and its listeners, so onResume can reconnect the same
        // instance.
        if(mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
        }
    }

    @Override
    public void onResume() {
        // An existing but disconnected socket reconnects. When the socket is missing,
        // setupSocket builds a new one for an online stream.
        if(mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        } else if (mSocket == null) {
            if (mStream != null && mStream.isOnline) {
                setupSocket();
            }
        }
    }

    public void setStreamRatio(float streamRatioFloat) {
        // Non-positive ratios and a zero screen width are ignored to avoid a negative or infinite
        // height. Worked case: width 1080 and ratio 1.7778 give 1080 / 1.7778 = 607.49, truncated
        // to 607.
        if(streamRatioFloat <= 0 || getResources().getDisplayMetrics().widthPixels == 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mMockStreamView.getLayoutParams();
        layoutParams.height = (int)(getResources().getDisplayMetrics().widthPixels / streamRatioFloat);
        mMockStreamView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        // Disconnects and removes every listener; mSocket itself stays set, so onResume would
        // reconnect it rather than build a new one.
        if(mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }
    }
}
