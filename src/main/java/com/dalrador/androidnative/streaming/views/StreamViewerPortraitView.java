/*
 * Drives the portrait overlay on top of a stream player. The overlay has a fading chat list, a
 * bottom-sheet chat log with an input box, a viewer count, a live badge and a theater mode that
 * fades these controls out. setStream is the entry point. It passes the stream to the chat log,
 * the adapter and the viewers sheet, opens a Socket.IO connection for live streams and then calls
 * setupChat; setChatHistory can supply an existing message list and mute state. Socket events for
 * new messages, muting and viewer counts are posted onto the UI thread before they touch mDataset
 * or any view. The single mDataset list is shared by the overlay adapter, the dataset getters and
 * the decay timers, and the lifecycle methods disconnect, reconnect or tear down the socket.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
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
import com.dalrador.androidnative.core.views.StreamViewerChatLogView;
import com.dalrador.androidnative.core.views.StreamViewerChatMessageView;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.activities.StreamViewerActivity;
import com.dalrador.androidnative.streaming.fragments.ManageStreamViewersFragment;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerActivityCallback;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerOverlayView;
import com.dalrador.androidnative.streaming.util.StreamViewerOverlaysUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StreamViewerOverlayView, so outside code reaches it through setStream, setCallback,
 * setChatHistory, the dataset getters and the lifecycle calls. Everything else is driven by
 * touches inside the view and by socket events.
 */
public class StreamViewerPortraitView extends FrameLayout implements StreamViewerOverlayView {

    /**
     * Receives onStreamTermination when a chat batch contains a TERMINATE message. It may be null,
     * so renderChatMessage checks it before calling.
     */
    private StreamViewerActivityCallback mCallback;
    /**
     * Null until setStream is given a non-null stream. setupChat returns early while it is null,
     * but several click and socket handlers read it without a check.
     */
    private Stream mStream;
    private RelativeLayout mParentRelativeLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mRecyclerViewContainer;
    /**
     * Rebuilt by every setupChat call over the same mDataset list. It is null before the first
     * setupChat that has a stream, which is why setStream and setChatHistory check it before
     * casting.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mRecyclerViewManager;
    private ChatColors mChatColors;

    /**
     * Holds mixed items: SocketChatMessage entries and, when present at index 0, a
     * StreamCommentsNoContentModel placeholder. After setChatHistory it is the very list the
     * caller passed in, so every add and removal here is visible to that caller.
     */
    private ArrayList<Object> mDataset;
    /**
     * Chat connection. It stays null until setupSocket runs for an online stream and IO.socket
     * accepts the endpoint.
     */
    private Socket mSocket;

    /**
     * One instance serves both the overlay adapter and the chat log, so a tap on a message in
     * either place opens the same user-options sheet with the same checks.
     */
    private StreamViewerChatMessageView.OptionsClickListener mOptionsClickListener;

    /**
     * Both dialogs are created once in init and reused. Each muting event swaps a freshly inflated
     * content view into the existing dialog rather than building a new dialog.
     */
    private AlertDialog mMutedByStreamerAlertDialog;
    private AlertDialog mUnMutedByStreamerAlertDialog;

    /**
     * Built once in init and shown when the viewer count is tapped. handleMutedSocketEvent and
     * getCurrentParentView also consult it, including when it is not on screen.
     */
    private ManageStreamViewersFragment mManageStreamViewersBottomSheetFragment;

    // Views
    private ImageView mChatCreateSendIcon;
    private EditText mChatEditText;
    private CustomFrameLayout mChatEditTextContainer;
    private FrameLayout mChatCreateView;
    private AppCompatImageView mChatToggleIcon;

    private ImageView mExoBackButton;
    private FrameLayout mStreamOverlay;
    private CustomFrameLayout mViewerCountContainer;
    private TextView mViewerCountText;
    private CustomFrameLayout mLiveIconContainer;
    private View mChatGradient;
    private StreamViewerChatLogView mChatLogBottomSheet;

    /**
     * Flipped by setTheaterMode. renderChatMessage reads it so that the first message does not
     * reveal the list while theater mode is hiding it.
     */
    private boolean mIsTheaterModeActive;
    /**
     * True while the chat log sheet is expanded. It decides whether a tap on the stream toggles
     * theater mode or closes the chat, and which state a drag of the sheet snaps back to.
     */
    private boolean mIsChatOpen;
    private CustomFrameLayout mTheaterModePrompt;
    /**
     * Set when the list is scrolled toward older messages and cleared once the last item is back
     * in view; see onScrolled below.
     */
    private boolean mUserScrolledChat;

    private CustomBottomSheetFragment mStreamOptionsBottomSheet;
    private CustomFrameLayout mChatOptionsIconContainer;
    private CustomFrameLayout mChatToggleIconContainer;

    /**
     * Debounce flag shared by the user-options sheet (cleared after 100 ms) and the viewers sheet
     * (cleared after 200 ms). While either one is opening, a tap that would open the other is
     * ignored as well.
     */
    private boolean mIsBottomSheetOpening;

    /**
     * The signed-in member's mute state. It comes from setChatHistory and from muting events, and
     * setupChat rereads it whenever the adapter is rebuilt.
     */
    private boolean mIsMuted;

    /**
     * The most recently built user-options sheet. The mute, unmute and report listeners dismiss
     * whatever instance is stored here at the time they fire.
     */
    protected StreamUserOptionsBottomSheet userOptionsBottomSheet;
    /**
     * Set to true by setStream when the signed-in member authored the stream. It is passed to the
     * mute helpers and to the check that decides whether the mute option is offered.
     */
    protected boolean isViewingSelfCreatedStream = false;

    public StreamViewerPortraitView(Context context) {
        super(context);
        init(null, 0);
    }

    public StreamViewerPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StreamViewerPortraitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The options listener and the viewers sheet are built before initViews for two reasons:
     * initViews hands mOptionsClickListener to the chat log, and the viewer-count click shows
     * mManageStreamViewersBottomSheetFragment.
     */
    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.stream_viewer_portrait_view, this);
        mOptionsClickListener = new StreamViewerChatMessageView.OptionsClickListener() {
            @Override
            public void onOptionsClick(final Membership membership) {
                // Taps on the member's own entry or on the community id are ignored. Other taps
                // set the shared flag and clear it after 100 ms, so a second tap 50 ms after the
                // first does not open a second sheet.
                if (membership.id != Dalrador.getMembershipId() && membership.id != Dalrador.getCommunityId() && ! mIsBottomSheetOpening ) {
                    mIsBottomSheetOpening = true;
                    showUserOptionsBottomSheet(membership);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsBottomSheetOpening = false;
                        }
                    }, 100);
                }
            }
        };

        // These are empty shells; showUserMutedByStreamerAlert and showUserUnMutedByStreamerAlert
        // set their content view each time before showing them.
        mMutedByStreamerAlertDialog = new AlertDialog.Builder(getContext()).create();
        mUnMutedByStreamerAlertDialog = new AlertDialog.Builder(getContext()).create();

        setupManageStreamViewersBottomSheetFragment();
        initViews();
    }

    /**
     * Binds the views, wires the click, scroll and bottom-sheet handlers, and takes the chat input
     * controls from the chat log sheet. The edit text, send icon, input container, options
     * container and toggle container come from that sheet, so they stay null when it is absent,
     * and the later wiring checks each one first.
     */
    private void initViews() {
        mParentRelativeLayout = findViewById(R.id.stream_viewer_parent_view);
        mRecyclerViewContainer = findViewById(R.id.chat_messages_recycler_layout_container);
        mRecyclerView = findViewById(R.id.chat_messages_recycler_view);

        mExoBackButton = findViewById(R.id.exo_back_button);
        mStreamOverlay = findViewById(R.id.stream_overlay);
        mViewerCountContainer = findViewById(R.id.stream_viewer_viewer_count_container);
        mViewerCountText = findViewById(R.id.stream_viewer_viewer_count_text);
        mLiveIconContainer = findViewById(R.id.stream_viewer_live_icon_container);

        mTheaterModePrompt = findViewById(R.id.stream_viewer_theater_mode_prompt);

        mChatGradient = findViewById(R.id.chat_gradient);
        mChatLogBottomSheet = findViewById(R.id.stream_viewer_chat_log_bottom_sheet);

        mRecyclerViewManager = new LinearLayoutManager(getContext());
        mRecyclerViewManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(mRecyclerViewManager);
        // Keeps up to 30 off-screen item views. With no item animator, the frequent
        // notifyDataSetChanged calls from renderChatMessage and the decay timer redraw the list
        // without running change animations.
        mRecyclerView.setItemViewCacheSize(30);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A negative dy is a scroll toward older messages, which marks the chat as
                // scrolled by the user.
                if (dy < 0) {
                    mUserScrolledChat = true;
                } else {

                    int visibleItemCount = mRecyclerView.getChildCount();
                    int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                    int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // Clears the flag once the end of the list is visible. For example, with 40
                    // items, the first visible item at 32 and 8 children, 32 + 8 >= 40 resets it.
                    if (mUserScrolledChat && (firstVisibleItemPosition + visibleItemCount >= totalItemCount)) {

                        mUserScrolledChat = false;

                    }
                }
            }
        });

        if (mStream != null && mStream.isOnline) {
            // Make the RecyclerView Visible
            mRecyclerView.setVisibility(VISIBLE);
        }

        mExoBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whichever activity ContextUtils finds behind this view's context.
                ContextUtils.findActivity(getContext()).finish();
            }
        });

        mStreamOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the chat log closed, a tap on the stream toggles theater mode. With the
                // chat log open, the same tap closes the chat and leaves theater mode alone.
                if (!mIsChatOpen) {
                    toggleTheaterMode();
                } else {
                    if (mChatLogBottomSheet != null) {
                        // When a view has focus, the keyboard is hidden first and the sheet
                        // collapses 100 ms later. Without focus, it collapses at once. In both
                        // paths the overlay list and gradient come back only if mDataset has
                        // items, so an empty chat leaves them hidden.
                        if (ContextUtils.findActivity(getContext()).getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(ContextUtils.findActivity(getContext()).getCurrentFocus().getWindowToken(), 0);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    if (!mDataset.isEmpty()) {
                                        mChatGradient.setVisibility(View.VISIBLE);
                                        mRecyclerViewContainer.setVisibility(View.VISIBLE);
                                    }
                                    mIsChatOpen = false;
                                    setOpenChatButtonState(false);

                                    if (mChatLogBottomSheet != null) {
                                        mChatLogBottomSheet.setIsChatOpen(false);
                                    }
                                }
                            }, 100);
                        } else {
                            BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                            if (!mDataset.isEmpty()) {
                                mChatGradient.setVisibility(View.VISIBLE);
                                mRecyclerViewContainer.setVisibility(View.VISIBLE);
                            }
                            mIsChatOpen = false;
                            setOpenChatButtonState(false);

                            if (mChatLogBottomSheet != null) {
                                mChatLogBottomSheet.setIsChatOpen(false);
                            }
                        }
                    }
                }
            }
        });

        mViewerCountContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated clicks while the viewers sheet is opening or already shown
                if (!mIsBottomSheetOpening && ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager().findFragmentByTag("stream_viewers_bottom_sheet") == null) {
                    mIsBottomSheetOpening = true;
                    mManageStreamViewersBottomSheetFragment.show(ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager(), "stream_viewers_bottom_sheet");
                    // The viewers sheet is shown in theater mode. The dismiss listener added in
                    // setupManageStreamViewersBottomSheetFragment switches theater mode off again.
                    setTheaterMode(true);
                    // The flag is held for 200 ms to absorb rapid taps; after that, the
                    // fragment-tag lookup above blocks further taps while the sheet is still
                    // showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsBottomSheetOpening = false;
                        }
                    }, 200);
                }
            }
        });

        if (mChatEditText != null) {
            mChatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                        validateAndSendChatMessage(mChatEditText);
                        return true;
                    }

                    return false;
                }
            });
        }

        // Hide the Theater Mode prompt after 3 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The prompt may already be gone, because setTheaterMode hides it on any earlier
                // mode change.
                if (mTheaterModePrompt != null) {
                    mTheaterModePrompt.setVisibility(GONE);
                }
            }
        }, 3000);

        // Only the dragging state is acted on. A drag is pushed back to expanded when the chat is
        // open and to collapsed when it is closed, so swipes cannot change the sheet. The toggle
        // icon and taps on the stream are what move it.
        if (mChatLogBottomSheet != null) {
            final BottomSheetBehavior chatLogBehavior = BottomSheetBehavior.from(mChatLogBottomSheet);

            chatLogBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            if (mIsChatOpen) {
                                chatLogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            } else {
                                chatLogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            // The input field belongs to the chat log sheet. Enter on a hardware keyboard, or the
            // Done or Send IME action, sends the text, and returning true consumes the event.
            mChatEditText = mChatLogBottomSheet.getChatEditText();
            mChatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                        validateAndSendChatMessage(mChatEditText);
                        return true;
                    }

                    return false;
                }
            });
            mChatCreateSendIcon = mChatLogBottomSheet.getChatCreateSendIcon();
            mChatCreateView = mChatLogBottomSheet.getChatCreateView();
            mChatEditTextContainer = mChatLogBottomSheet.getChatEditTextContainer();
            // A tap anywhere in the input container focuses the field, puts the cursor after any
            // existing text and raises the soft keyboard.
            mChatEditTextContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChatEditText != null) {
                        mChatEditText.requestFocus();
                        mChatEditText.setSelection(mChatEditText.getText().length());
                        StreamViewerOverlaysUtil.showSoftInput(getContext(), mChatEditText);
                    }
                }
            });

            // Gives the chat log's messages the same user-options behaviour as the overlay list.
            mChatLogBottomSheet.setOptionsClickListener(mOptionsClickListener);
        }

        // Send taps go through the same blank and connection checks as the keyboard action.
        // disableCreateChatView clears this listener, and the muting methods later replace it.
        if (mChatCreateSendIcon != null) {
            mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSendChatMessage(mChatEditText);
                }
            });
        }

        if (mChatLogBottomSheet != null) {
            mChatOptionsIconContainer = mChatLogBottomSheet.getChatOptionsIconContainer();
        }

        if (mChatOptionsIconContainer != null) {
            mChatOptionsIconContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChatOptionsBottomSheet();
                }
            });
        }

        if (mChatLogBottomSheet != null) {
            mChatToggleIconContainer = mChatLogBottomSheet.getChatToggleIconContainer();
        }

        if (mChatToggleIconContainer != null) {
            mChatToggleIconContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing follows the same steps as the stream tap: hide the keyboard if a
                    // view has focus, then collapse after 100 ms. Opening expands the sheet and
                    // hides the overlay list and gradient, so new messages are shown only in the
                    // sheet while it is open.
                    if (mIsChatOpen) {
                        if (ContextUtils.findActivity(getContext()).getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(ContextUtils.findActivity(getContext()).getCurrentFocus().getWindowToken(), 0);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mChatLogBottomSheet != null) {
                                        BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                                        if (!mDataset.isEmpty()) {
                                            mChatGradient.setVisibility(View.VISIBLE);
                                            mRecyclerViewContainer.setVisibility(View.VISIBLE);
                                        }
                                        mIsChatOpen = false;
                                        setOpenChatButtonState(false);

                                        if (mChatLogBottomSheet != null) {
                                            mChatLogBottomSheet.setIsChatOpen(false);
                                        }
                                    }
                                }
                            }, 100);
                        } else {
                            if (mChatLogBottomSheet == null) {
                                return;
                            }
                            BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                            if (!mDataset.isEmpty()) {
                                mChatGradient.setVisibility(View.VISIBLE);
                                mRecyclerViewContainer.setVisibility(View.VISIBLE);
                            }
                            mIsChatOpen = false;
                            setOpenChatButtonState(false);

                            if (mChatLogBottomSheet != null) {
                                mChatLogBottomSheet.setIsChatOpen(false);
                            }
                        }
                    } else {
                        if (mChatLogBottomSheet != null) {
                            BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                            mRecyclerViewContainer.setVisibility(View.GONE);
                            mChatGradient.setVisibility(View.GONE);
                            mIsChatOpen = true;
                            setOpenChatButtonState(true);

                            if (mChatLogBottomSheet != null) {
                                mChatLogBottomSheet.setIsChatOpen(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The viewers list and the muted-viewers list both open the user-options sheet. These calls
     * skip the self, community and debounce checks that the chat listener applies.
     */
    private void setupManageStreamViewersBottomSheetFragment() {
        ManageStreamViewersFragment.ViewersOptionsClickListener viewersOptionsClickListener = new ManageStreamViewersFragment.ViewersOptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                showUserOptionsBottomSheet(membership);
            }
        };

        ManageStreamViewersFragment.MutedViewersOptionsClickListener mutedViewersOptionsClickListener = new ManageStreamViewersFragment.MutedViewersOptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                showUserOptionsBottomSheet(membership);
            }
        };

        // Starts without the muted list; setStream turns it on only for the stream's author, and
        // only when chat is enabled.
        mManageStreamViewersBottomSheetFragment = new ManageStreamViewersFragment().setShowMutedViewers(false);
        mManageStreamViewersBottomSheetFragment.setViewerOptionsClickListener(viewersOptionsClickListener);
        mManageStreamViewersBottomSheetFragment.setMutedOptionsClickListener(mutedViewersOptionsClickListener);
        // Dismissing the sheet ends the theater mode that the viewer-count tap switched on.
        mManageStreamViewersBottomSheetFragment.addOnDialogDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DLog.i("OnDismiss called for BottomSheet...");
                        setTheaterMode(false);
                    }
                }
        );
    }

    /**
     * A new sheet is built on every call and stored in userOptionsBottomSheet so its listeners can
     * dismiss it. A null membership leaves the sheet configured but never shown.
     */
    private void showUserOptionsBottomSheet(Membership membership) {
        userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(true);
        userOptionsBottomSheet.setIsDarkTheme();
        userOptionsBottomSheet.setStream(mStream);
        userOptionsBottomSheet.setReportClickListener(getReportClickListener());

        if (membership != null) {
            userOptionsBottomSheet.setMembership(membership);

            // Whether the mute row is offered is decided by StreamViewerOverlaysUtil from the
            // stream and from whether the user authored it.
            userOptionsBottomSheet.setMuteOptionVisibility(StreamViewerOverlaysUtil.showMuteOptionInBottomSheet(mStream, isViewingSelfCreatedStream));

            // The sheet's mute row acts as unmute when the membership already carries a muted
            // stream state. handleMutedSocketEvent sets that state on memberships it finds or
            // builds.
            if (membership.stream != null && membership.stream.isMuted) {
                userOptionsBottomSheet.setMuteClickListener(getUnMuteClickListener());
            } else {
                userOptionsBottomSheet.setMuteClickListener(getMuteClickListener());
            }

            AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

            // When no AppCompatActivity can be found from the context, nothing is shown.
            if (activity != null) {
                userOptionsBottomSheet.show(activity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
            }
        }
    }

    /**
     * Dismisses the sheet first, then mutes. A null membership is reported as an error instead of
     * muting. The parent view from getCurrentParentView is handed to the helper, so it gets the
     * viewers sheet's view while that view exists.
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

                StreamViewerOverlaysUtil.muteViewer(getContext(), membership, mStream, getCurrentParentView(), isViewingSelfCreatedStream);
            }
        };
    }

    /**
     * Same flow as the mute listener but calls unMuteViewer; it reports a null membership with the
     * same error text.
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

                StreamViewerOverlaysUtil.unMuteViewer(getContext(), membership, mStream, getCurrentParentView(), isViewingSelfCreatedStream);
            }
        };
    }

    /**
     * Dismisses the sheet, then asks for confirmation in a dark dialog. The title is the report
     * string formatted with the member's display name, and the member is reported only when the
     * user confirms.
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
     * Builds a fresh dark options sheet on each tap, with Share, Theater mode and Report options.
     * Every option dismisses the sheet before acting. mStream is set as the sheet's data and comes
     * back as the data argument of each option.
     */
    private void createChatOptionsBottomSheet() {
        mStreamOptionsBottomSheet = new CustomBottomSheetFragment()
                .setTitle(getResources().getString(R.string.streams__broadcaster__stream_options_title));

        mStreamOptionsBottomSheet.setIsDarkTheme(true);
        mStreamOptionsBottomSheet.setData(mStream);

        ArrayList<CustomBottomSheetOption> bottomSheetOptions = new ArrayList<>();
        bottomSheetOptions.add(new CustomBottomSheetOption(getResources().getString(R.string.action_share), R.drawable.share_f_24dp, new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object data) {
                if (mStreamOptionsBottomSheet != null) {
                    mStreamOptionsBottomSheet.dismiss();
                }
                onShareOptionSelected();
            }
        }));
        bottomSheetOptions.add(new CustomBottomSheetOption(getResources().getString(R.string.streams__viewer__stream_options__theater_mode_title), R.drawable.eye_o_24dp, new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object data) {
                if (mStreamOptionsBottomSheet != null) {
                    mStreamOptionsBottomSheet.dismiss();
                }
                setTheaterMode(true);
            }
        }));
        bottomSheetOptions.add(new CustomBottomSheetOption(getResources().getString(R.string.report_stream_alert_title), R.drawable.circle_exclamation_o_24dp, new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object data) {
                if (mStreamOptionsBottomSheet != null) {
                    mStreamOptionsBottomSheet.dismiss();
                }
                // Report requires the sheet data to be a Stream, so it does nothing while mStream
                // is null. A confirmed report is tied to mParentRelativeLayout, not to
                // getCurrentParentView.
                if (data instanceof Stream) {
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
        }, false, R.color.warning_500, R.color.warning_500));

        // Adds the options and shows the sheet in one chain; this needs an AppCompatActivity
        // reachable from the context.
        mStreamOptionsBottomSheet.addOptions(getContext(), bottomSheetOptions)
                .show(ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager(), "stream_options_bottom_sheet");
    }

    /**
     * Returns the viewers sheet's root view while that fragment has one, so helpers that take a
     * parent view use the sheet; otherwise it returns the main layout.
     */
    private View getCurrentParentView() {
        if (mManageStreamViewersBottomSheetFragment != null && mManageStreamViewersBottomSheetFragment.getView() != null) {
            return mManageStreamViewersBottomSheetFragment.getView();
        }

        return mParentRelativeLayout;
    }

    /**
     * Hides the viewer count, overlay, gradient and chat log over 250 ms, with visibility set to
     * GONE only when each fade ends. Leaving theater mode makes each view VISIBLE when its fade-in
     * starts, so the fade can be seen. The message list returns only where setupChat leaves it
     * shown.
     */
    private void setTheaterMode(boolean active) {
        mIsTheaterModeActive = active;

        // The prompt is hidden on any explicit mode change, even if its 3 s timer has not yet
        // fired.
        mTheaterModePrompt.setVisibility(GONE);

        if (mIsTheaterModeActive) {
            // Entering theater mode also drops the soft keyboard, so it does not stay up over the
            // faded controls.
            View currentFocus = ContextUtils.findActivity(getContext()).getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

            mViewerCountContainer.animate().setDuration(250).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mViewerCountContainer.setVisibility(GONE);
                }
            });

            mRecyclerView.animate().setDuration(250).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(GONE);
                }
            });

            mChatGradient.animate().setDuration(250).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mChatGradient.setVisibility(GONE);
                }
            });

            if (mChatLogBottomSheet != null) {
                mChatLogBottomSheet.animate().setDuration(250).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mChatLogBottomSheet.setVisibility(GONE);
                    }
                });
            }
        } else {
            mViewerCountContainer.animate().setDuration(250).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mViewerCountContainer.setVisibility(VISIBLE);
                }
            });

            if (mChatLogBottomSheet != null) {
                mChatLogBottomSheet.animate().setDuration(250).alpha(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mChatLogBottomSheet.setVisibility(VISIBLE);
                    }
                });
            }

            // The list fades back only when no stream is set yet, or when the stream is live and
            // the member has readStreamsChat. Otherwise it stays faded out, which matches the case
            // where setupChat hides it.
            if (mStream == null || (mStream.isOnline && Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null && Dalrador.getMembership().permissions.readStreamsChat)) {
                mRecyclerView.animate().setDuration(250).alpha(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mRecyclerView.setVisibility(VISIBLE);
                    }
                });
            }

            mChatGradient.animate().setDuration(250).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mChatGradient.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Flips between the two modes; only used by taps on the stream while the chat log is closed.
     */
    private void toggleTheaterMode() {
        setTheaterMode(!mIsTheaterModeActive);
    }

    /**
     * Sends only non-blank text, trimmed, so "  hi  " is emitted as {"text":"hi"} under the "new
     * message" event. Without a connected socket nothing happens and the typed text stays in the
     * box. After a send the field is cleared, theater mode ends and the keyboard is hidden.
     */
    private void validateAndSendChatMessage(EditText chatMessage) {
        if (chatMessage.getText().toString().trim().length() > 0) {
            if (mSocket != null && mSocket.connected()) {
                try {
                    mSocket.emit("new message", new JSONObject().put("text", chatMessage.getText().toString().trim()));
                    chatMessage.setText("");
                    setTheaterMode(false);
                    StreamViewerOverlaysUtil.hideSoftInput(getContext(), chatMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setStream(Stream stream) {
        // A null stream is ignored entirely, leaving any earlier stream and socket in place.
        if (stream == null) {
            return;
        }

        mStream = stream;
        if (mChatLogBottomSheet != null) {
            mChatLogBottomSheet.setStream(mStream);
        }

        if (mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setStream(mStream);
        }

        // Only live streams get a socket; a stream that is not online shows history without live
        // updates.
        if (mStream != null && mStream.isOnline) {
            setupSocket();
        }

        mManageStreamViewersBottomSheetFragment.setStream(mStream);

        // The author check compares the signed-in membership id with the stream author's id. Only
        // for the author is isViewingSelfCreatedStream set, and the muted-viewers list appears
        // only when chat is also enabled.
        if (mStream != null && mStream.author != null &&
                Dalrador.getMembership() != null &&
                Dalrador.getMembership().membership != null && Dalrador.getMembership().membership.id == mStream.author.id
        ) {
            isViewingSelfCreatedStream = true;
            if (mManageStreamViewersBottomSheetFragment != null && mStream.isChatEnabled) {
                mManageStreamViewersBottomSheetFragment.setShowMutedViewers(true);
            }
        }

        // The input and send icon are shown or hidden by the chat-enabled flag. setupChat, which
        // runs at the end, may still disable them.
        if (!mStream.isChatEnabled) {
            if (mChatEditText != null) {
                mChatEditText.setVisibility(GONE);
            }

            if (mChatCreateSendIcon != null) {
                mChatCreateSendIcon.setVisibility(GONE);
            }
        } else {
            if (mChatEditText != null) {
                mChatEditText.setVisibility(VISIBLE);
            }

            if (mChatCreateSendIcon != null) {
                mChatCreateSendIcon.setVisibility(VISIBLE);
            }
        }

        // The count is shown only when the stream carries viewer data; "update viewers" socket
        // events overwrite it later.
        if (mStream.viewers != null) {
            mViewerCountText.setText(String.valueOf(mStream.viewers.count));
        }

        // The live badge is turned on here and is not turned off anywhere in this view.
        if (mStream.isOnline) {
            mLiveIconContainer.setVisibility(VISIBLE);
        }

        // setupChat runs last so that it sees the new mStream and its disabling overrides the
        // visibility set above.
        setupChat();
    }

    /**
     * Makes sure mDataset exists, even when no stream is known, then builds a new adapter over it
     * with light text and the shared options listener.
     */
    private void setupChat() {
        if (mDataset == null) {
            mDataset = new ArrayList<>();
        }

        if (mStream == null) {
            return;
        }

        mAdapter = new StreamViewerChatMessagesListRecyclerAdapter(mDataset, mChatColors);
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setUseLightText(true);
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setOptionsClickListener(mOptionsClickListener);

        mRecyclerView.setAdapter(mAdapter);

        // The input is disabled in priority order: a missing create permission first, which shows
        // a one-line, end-ellipsized permission hint; then chat turned off; then the member being
        // muted. Without a live stream and read permission, the input is disabled and the list is
        // hidden.
        if (mStream.isOnline && Dalrador.getMembership() != null && Dalrador.getMembership().permissions != null && Dalrador.getMembership().permissions.readStreamsChat) {
            if (!PermissionUtils.canCreateStreamChat(mStream.group)) {
                mChatEditText.setHint(getResources().getString(R.string.streams__viewer__chat__permission_error_message));
                mChatEditText.setMaxLines(1);
                mChatEditText.setEllipsize(TextUtils.TruncateAt.END);
                disableCreateChatView();
            } else if (!mStream.isChatEnabled) {
                disableCreateChatView();
            } else if (mIsMuted) {
                disableChatDueToMuting();
            }
        } else {
            disableCreateChatView();
            mRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Turns the input into a greyed placeholder that cannot be focused, removes the send action
     * and hides the chat toggle, so the chat log cannot be opened from this view afterwards.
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
        mChatToggleIconContainer.setVisibility(GONE);
    }

    /**
     * Builds a websocket-only Socket.IO client for the stream chat endpoint, registers every event
     * handler and only then connects, so the first connect event has a listener. A
     * URISyntaxException from IO.socket leaves mSocket as it was and no connection is made.
     */
    private void setupSocket() {
        try {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};

            mSocket = IO.socket(Endpoints.Companion.getStreamChat(), options);
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // On each connect, including reconnects started by onResume, the session id
                    // and stream key are sent as "post connect". The data is serialised through
                    // Gson and then parsed into a JSONObject.
                    StreamSocketPostConnectData postConnectData = new StreamSocketPostConnectData(Dalrador.getSessionId(), mStream.key);
                    try {
                        mSocket.emit("post connect", new JSONObject(Dalrador.mGson.toJson(postConnectData)));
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

                    // Only the first entry of the data list is applied, and only if it has a
                    // message. Its handling is posted through mRecyclerView so that views change
                    // on the UI thread.
                    if (args == null || args.length <= 0) {
                        return;
                    }

                    try {
                        SocketStreamMutingEventResponse response = Dalrador.mGson.fromJson(args[0].toString(), SocketStreamMutingEventResponse.class);
                        if (response.data != null && response.data.size() > 0 && response.data.get(0).message != null) {
                            final SocketStreamMutingEvent.Message mutingEventMessage = response.data.get(0).message;
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleMutedSocketEvent(mutingEventMessage);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse failure is logged and reported with the raw payload under
                        // message_string, so the offending message can be inspected.
                        e.printStackTrace();
                        DLog.e("There was an error parsing the message");
                        Map<String, String> tags = new HashMap<>();
                        tags.put("message_string", args[0].toString());
                        RavenUtils.reportError(new Exception("An error occurred parsing a socket message"), tags);
                    }
                }
            }).on("new message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args == null || args.length <= 0) {
                        return;
                    }

                    try {
                        final SocketChatMessageResponse message = Dalrador.mGson.fromJson(args[0].toString(), SocketChatMessageResponse.class);

                        // A batch is rendered only when its first entry has a message. In that
                        // case the whole batch, including any later entries, goes to
                        // renderChatMessage on the UI thread.
                        if (message != null && message.data != null && message.data.length > 0) {
                            if (message.data[0].message != null) {
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        renderChatMessage(message);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e("There was an error parsing the message");
                        Map<String, String> tags = new HashMap<>();
                        tags.put("message_string", args[0].toString());
                        RavenUtils.reportError(new Exception("An error occurred parsing a socket message"), tags);
                    }
                }
            }).on("update viewers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args == null || args.length <= 0) {
                        return;
                    }

                    try {
                        SocketViewersChangedMessage message = Dalrador.mGson.fromJson(args[0].toString(), SocketViewersChangedMessage.class);
                        if (message != null && message.viewers != null && message.viewers.current != null) {

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Viewer counts are written on the main looper.
                                    if (mStream.viewers != null) {
                                        mStream.viewers.count = message.viewers.current.count;
                                    }
                                    // The label is set even when mStream.viewers is null; in that
                                    // case only the screen shows the new count and the model keeps
                                    // its old value.
                                    mViewerCountText.setText(String.valueOf(message.viewers.current.count));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Map<String, String> tags = new HashMap<>();
                        tags.put("message_string", args[0].toString());
                        RavenUtils.reportError(new Exception("An error occurred parsing a socket viewer changed message"), tags);
                    }
                }
            }).on("stream error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    DLog.e("STREAM_ERROR event.");

                    // The warning carries the first argument's text, null when there are no
                    // arguments, or the exception message if toString throws.
                    String arg = null;
                    if (args != null && args.length > 0) {
                        try {
                            arg = args[0].toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            arg = ex.getMessage();
                        }
                    }

                    Map<String, String> tags = new HashMap<>();
                    tags.put("arg", arg);
                    RavenUtils.reportWarning(new Exception("stream error"), tags);
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    DLog.e("Event Disconnect");
                    Map<String, String> tags = new HashMap<>();

                    // Every argument is logged. The code of each EngineIOException is put under
                    // status_code, so when two such arguments arrive, the later code overwrites
                    // the earlier one.
                    for (Object object : args) {
                        DLog.e(object.toString());
                        if (object instanceof EngineIOException) {
                            EngineIOException exception = (EngineIOException) object;
                            DLog.e("Status code: " + exception.code);

                            tags.put("status_code", exception.code + "");
                        }
                    }
                    RavenUtils.reportWarning(new Exception("disconnect"), tags);
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    DLog.e("socket event connect error");

                    Map<String, String> tags = new HashMap<>();

                    for (Object object : args) {
                        DLog.e(object.toString());
                        if (object instanceof EngineIOException) {
                            EngineIOException exception = (EngineIOException) object;
                            DLog.e("Status code: " + exception.code);

                            tags.put("status_code", exception.code + "");
                        }
                    }

                    // Connection failures are reported as errors, while disconnects and stream
                    // errors above are only reported as warnings.
                    RavenUtils.reportError(new Exception("connect_error"), tags);
                }
            });

            mSocket.connect();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a mute or unmute for one author id; an event with no author, or with author id 0,
     * does nothing. For the signed-in member it shows the matching alert and disables or
     * re-enables the input, and a mute also removes that member's messages. For anyone else, only
     * a mute has an effect here (their messages are removed); an unmute restores nothing.
     */
    private void handleMutedSocketEvent(SocketStreamMutingEvent.Message message) {
        if (message.author != null && message.author.id != 0) {

            int userId = message.author.id;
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

            // Looks the author up in the viewers sheet first. If the sheet does not know them, a
            // bare membership with just id and display name is built.
            Membership membership = null;

            if (message.author != null && mStream != null) {
                if (mManageStreamViewersBottomSheetFragment != null) {
                    membership = mManageStreamViewersBottomSheetFragment.getMembershipById(message.author.id);
                }

                // Not in the viewers list, so build a membership to carry the mute state
                if (membership == null) {
                    membership = new Membership();
                    membership.id = message.author.id;
                    membership.displayName = message.author.displayName;
                }

                // A membership without stream data is given one tied to the current stream id, so
                // the mute flag has somewhere to live.
                if (membership.stream == null) {
                    membership.stream = new Membership.Stream();
                    membership.stream.id = mStream.id;
                }

                membership.stream.isMuted = message.muted;

                // The sheet is updated only while it is visible. Otherwise the new flag stays on
                // whichever membership object was found or built above.
                if (mManageStreamViewersBottomSheetFragment.isVisible()) {
                    mManageStreamViewersBottomSheetFragment.setUserMuteStatus(membership, message.muted);
                }
            }
        }
    }

    /**
     * Marks the member muted and fills the input with grey disabled-chat text (as text, not as a
     * hint) that can no longer gain focus by touch. The send icon gets an empty listener so taps
     * on it do nothing.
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
            public void onClick(View v) {
                // Just a dummy click listener to prevent emitting messages if muted
            }
        });
    }

    /**
     * Reverses disableChatDueToMuting: clears the text, restores the white stroke and text colour,
     * makes the field focusable by touch and reconnects the send icon to
     * validateAndSendChatMessage.
     */
    private void enableChatDueToUnMuting() {
        mIsMuted = false;
        mChatEditTextContainer.setStrokeColorResId(R.color.white);
        mChatEditText.setFocusableInTouchMode(true);
        mChatEditText.setTextColor(getResources().getColor(R.color.white));
        mChatEditText.setText("");
        mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSendChatMessage(mChatEditText);
            }
        });
    }

    /**
     * Removes the member's messages from the chat log at once, and from the overlay list in a
     * Runnable posted to the list's message queue.
     */
    public void removeChatByMutedUser(int userIdToMute) {
        if (mChatLogBottomSheet != null) {
            mChatLogBottomSheet.removeChatForMutedUser(userIdToMute);
        }

        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Walks from the end so each removal only shifts items already checked. For [A,
                // B(user), C(user)], index 2 and then index 1 are removed, and A stays at 0.
                // Placeholder items fail the instanceof test and are kept.
                for (int i = mDataset.size() - 1; i > -1; i--) {
                    if (mDataset.get(i) instanceof SocketChatMessage) {
                        SocketChatMessage currentMessage = (SocketChatMessage) mDataset.get(i);
                        if (currentMessage != null && currentMessage.message != null && currentMessage.message.author != null &&
                                currentMessage.message.author.id == userIdToMute) {
                            mDataset.remove(i);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // Hides the soft keyboard, dismisses any open mute dialog and clears the chat input focus before an alert is shown
    private void clearUIBeforeAlert() {
        View currentFocus = ContextUtils.findActivity(getContext()).getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        // Both reused dialogs are closed first because the alert methods set a new view on them
        // and show them again.
        if (mMutedByStreamerAlertDialog != null && mMutedByStreamerAlertDialog.isShowing()) {
            mMutedByStreamerAlertDialog.dismiss();
        }

        if (mUnMutedByStreamerAlertDialog != null && mUnMutedByStreamerAlertDialog.isShowing()) {
            mUnMutedByStreamerAlertDialog.dismiss();
        }

        if (mChatEditText != null && mChatEditText.hasFocus()) {
            mChatEditText.clearFocus();
        }
    }

    /**
     * Acts only when the id is the signed-in member's. The muted dialog cannot be cancelled by
     * back or by an outside tap, only by its button. If the dialog has no window, the method
     * returns after setting the view and the dialog is not shown.
     */
    public void showUserMutedByStreamerAlert(int userId) {
        if (userId == Dalrador.getMembershipId()) {
            clearUIBeforeAlert();

            View dialogView = View.inflate(getContext(), R.layout.alert_dialog_confirm_user_was_muted_dark, null);
            FrameLayout dialogButtonLayout = dialogView.findViewById(R.id.alert_dialog_confirm_user_was_muted_button_frame_layout);

            dialogButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMutedByStreamerAlertDialog.dismiss();
                }
            });

            mMutedByStreamerAlertDialog.setView(dialogView);
            if (mMutedByStreamerAlertDialog.getWindow() == null) {
                return;
            }
            mMutedByStreamerAlertDialog.getWindow().setDimAmount(0.25f);
            mMutedByStreamerAlertDialog.setCancelable(false);
            mMutedByStreamerAlertDialog.setCanceledOnTouchOutside(false);
            mMutedByStreamerAlertDialog.show();
        }
    }

    /**
     * Works like the muted alert with the un-muted layout, but leaves the dialog's cancel settings
     * as the builder created them instead of forcing it to be non-cancelable.
     */
    public void showUserUnMutedByStreamerAlert(int userId) {
        if (userId == Dalrador.getMembershipId()) {
            clearUIBeforeAlert();
            View dialogView = View.inflate(getContext(), R.layout.alert_dialog_confirm_user_was_un_muted_dark, null);
            FrameLayout dialogButtonLayout = dialogView.findViewById(R.id.alert_dialog_confirm_user_was_un_muted_confirmation_button_frame_layout);

            dialogButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUnMutedByStreamerAlertDialog.dismiss();
                }
            });

            mUnMutedByStreamerAlertDialog.setView(dialogView);

            if (mUnMutedByStreamerAlertDialog.getWindow() == null) {
                return;
            }

            mUnMutedByStreamerAlertDialog.getWindow().setDimAmount(0.25f);
            mUnMutedByStreamerAlertDialog.show();
        }
    }

    /**
     * Appends a batch to the overlay list and the chat log, reacts to a terminate message, keeps
     * the list bounded and schedules the batch to leave the overlay after 10 s.
     */
    private void renderChatMessage(SocketChatMessageResponse response) {
        if (response.data != null) {
            // If the list starts with the no-content placeholder, the placeholder is removed.
            // Otherwise, when the list is empty and neither theater mode nor the chat log is open,
            // the list and gradient are made visible before the first message arrives.
            if (response.data.length > 0 && mDataset.size() > 0 && mDataset.get(0) instanceof StreamCommentsNoContentModel) {
                // Drop the no-content placeholder
                mDataset.remove(0);
            } else if (mDataset.isEmpty() && !mIsTheaterModeActive && !mIsChatOpen) {
                mChatGradient.setVisibility(View.VISIBLE);
                mRecyclerViewContainer.setVisibility(View.VISIBLE);
            }

            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();

            final SocketChatMessage[] tempData = response.data;

            // Stops at the first TERMINATE message, so the alert and the callback fire at most
            // once per batch.
            for (SocketChatMessage data : response.data) {
                if (data.message != null && data.message.type.equals(SocketMessageTypes.TERMINATE.toString())) {
                    showStreamTerminatedAlert();

                    if (mCallback != null) {
                        mCallback.onStreamTermination();
                    }

                    break;
                }
            }

            // The chat log receives every message in the batch; the trimming and the 10 s decay
            // below change only mDataset.
            for (SocketChatMessage currentMessage : response.data) {
                if (mChatLogBottomSheet != null) {
                    mChatLogBottomSheet.addChatMessage(currentMessage);
                }
            }

            // Past 500 items, the 25 oldest are dropped, with one removal notification each; 501
            // items become 476.
            if (mDataset.size() > 500) {
                for (int i = 0; i < 25; i++) {
                    mDataset.remove(0);
                    mAdapter.notifyItemRemoved(0);
                }
            }

            // Scrolls to the newest item after the batch and any trimming.
            mRecyclerView.smoothScrollToPosition(mDataset.size() - 1);

            // Simulate decay of message: remove it from the overlay after 10 seconds
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removes this batch's messages by equality. Messages already trimmed, or
                    // already removed because of a mute, are not found, and List.remove simply
                    // returns false for them.
                    for (SocketChatMessage data : tempData) {
                        mDataset.remove(data);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }, 10000);
        }
    }

    /**
     * A plain dialog whose OK button only dismisses it; the reaction to the stream ending is left
     * to the callback.
     */
    private void showStreamTerminatedAlert() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialog alert = new AlertDialog.Builder(getContext())
                .setTitle(R.string.streams__admin__stream_terminate_error_title_mobile)
                .setMessage(R.string.streams__admin__stream_terminate_error_message_mobile)
                .setPositiveButton(R.string.ok, onClickListener)
                .create();

        alert.show();
    }

    private void launchRecordedStreamViewer() {
        ContextUtils.findActivity(getContext()).startActivity(RecordedStreamViewerActivity.newIntent(getContext(), mStream));
        ContextUtils.findActivity(getContext()).finish();
    }

    /**
     * Anonymous users get a registration prompt instead of the share screen. A stream with neither
     * author nor group is flagged as orphaned for the share screen, and the call expects mStream
     * to be set.
     */
    private void onShareOptionSelected() {
        if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(getContext(), getResources().getString(com.dalrador.androidnative.base.R.string.anonymous_alert_dialog_message_share_post));
        } else {
            boolean orphanStream = mStream != null && mStream.author == null && mStream.group == null;

            ContextUtils.findActivity(getContext()).startActivity(ShareContentActivity.newIntent(getContext(), mStream.getSharedContent(), mStream.group, SharedContentTypes.STREAM, -1, orphanStream));
        }
    }

    /**
     * Switches the toggle icon between the outline drawable (chat open) and the filled drawable
     * (chat closed); does nothing while mChatToggleIcon is null.
     */
    public void setOpenChatButtonState(boolean opened) {
        if (mChatToggleIcon == null) {
            return;
        }

        if (opened) {
            mChatToggleIcon.setImageResource(com.dalrador.androidnative.core.R.drawable.comment_o_24dp);
        } else {
            mChatToggleIcon.setImageResource(com.dalrador.androidnative.core.R.drawable.comment_f_24dp);
        }
    }

    @Override
    public void setCallback(StreamViewerActivityCallback callback) {
        mCallback = callback;
    }

    /**
     * Adopts the caller's list as mDataset, so later messages, trims and decay removals change
     * that same object. The colours go to any existing adapter and to the chat log, and setupChat
     * then rebuilds the adapter so the new list and mute state take effect.
     */
    @Override
    public void setChatHistory(ArrayList<Object> tempChatDataset, ArrayList<Object> chatDataset, ChatColors chatColors, boolean isMuted) {
        mDataset = chatDataset;
        mChatColors = chatColors;
        mIsMuted = isMuted;

        if (mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setChatColors(chatColors);
        }

        if (mChatLogBottomSheet != null) {
            mChatLogBottomSheet.setChatColors(mChatColors);
        }

        setupChat();
    }

    /**
     * Returns the live list, not a copy; later messages and removals keep changing it.
     */
    @Override
    public ArrayList<Object> getChatDataset() {
        return mDataset;
    }

    @Override
    public ArrayList<Object> getTempChatDataset() {
        return mDataset;
    }

    @Override
    public boolean getIsMuted() {
        return mIsMuted;
    }

    /**
     * Disconnects only a connected socket. The instance and its listeners are kept, so onResume
     * can reconnect them.
     */
    @Override
    public void onPause() {
        if (mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
        }
    }

    @Override
    public void onResume() {
        // Reconnects an existing socket if it is not connected. Otherwise, when there is no
        // socket, it builds a new one for a live stream.
        if (mSocket != null) {
            if (!mSocket.connected()) {
                mSocket.connect();
            }
        } else {
            if (mStream != null && mStream.isOnline) {
                setupSocket();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects, then removes every listener with off(), so the handlers registered in
        // setupSocket no longer run for this view.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }
    }
}
