/*
 * Landscape overlay for watching a live stream, drawn over the player: it inflates its layout,
 * mirrors a view model's LiveData onto widget visibility and alpha, and runs the stream chat over
 * a Socket.IO websocket. The host drives it through setStream and setChatHistory, in either order,
 * and through onPause, onResume and onDestroy; only after both setters have run does setupChat
 * build the chat adapter. mTempChatDataset feeds the overlay list and holds each live message for
 * ten seconds, while mChatDataset is the history handed to the chat log drawer, which also
 * receives every live message. Socket listeners post their UI work to the main thread, and the
 * bottom sheets for stream options, user options and viewers share a short debounce flag.
 */
package com.dalrador.androidnative.streaming.views;

import android.app.Activity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.adapters.StreamViewerChatMessagesListRecyclerAdapter;
import com.dalrador.androidnative.core.classes.Endpoints;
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
import com.dalrador.androidnative.streaming.viewmodels.StreamViewerLandscapeViewModel;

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
 * Implements StreamViewerOverlayView so the host activity can swap overlays and drive each one
 * through the same setter and lifecycle calls; all three constructors end in init, so the layout,
 * view model and viewers sheet exist before any setter runs.
 */
public class StreamViewerLandscapeView extends FrameLayout implements StreamViewerOverlayView {

    /**
     * Stays null until setStream receives a non-null stream; setStream returns early on null, so
     * once set it is never cleared.
     */
    private Stream mStream;

    /**
     * Rebuilt on every tap of the chat options icon, so the option listeners always dismiss the
     * most recently shown sheet.
     */
    private CustomBottomSheetFragment mStreamOptionsBottomSheet;
    private StreamViewerActivityCallback mCallback;
    private StreamViewerLandscapeViewModel mViewModel;
    private ChatColors mChatColors;
    /**
     * Chat history list given by the host in setChatHistory; this view keeps the host's list
     * itself, so placeholder entries added here are visible to the host too.
     */
    private ArrayList<Object> mChatDataset;
    /**
     * Backs the overlay recycler adapter; live messages are appended by renderChatMessage and
     * removed again after ten seconds or when their author is muted.
     */
    private ArrayList<Object> mTempChatDataset;
    /**
     * Set by setStream when the signed-in member authored the stream, and passed to the mute
     * helpers and to the mute option visibility check.
     */
    protected boolean isViewingSelfCreatedStream = false;

    /**
     * Both alert dialogs are created once in init and reused; each show method sets a freshly
     * inflated view before showing.
     */
    private AlertDialog mMutedByStreamerAlertDialog;
    private AlertDialog mUnMutedByStreamerAlertDialog;
    /**
     * Null until setupSocket runs for an online stream; onPause, onResume and onDestroy all check
     * it before use.
     */
    private Socket mSocket;

    /**
     * Holds the user options sheet last shown, so the mute, unmute and report listeners dismiss
     * that same instance.
     */
    protected StreamUserOptionsBottomSheet userOptionsBottomSheet;
    /**
     * Debounce flag shared by the chat row options tap and the viewer count tap; it is set when a
     * sheet is shown and cleared by a delayed post, so rapid taps within that window do not stack
     * sheets.
     */
    private boolean mIsBottomSheetOpening;
    /**
     * Built once in init and reused for every viewer count tap; setStream calls it without a null
     * check, which relies on init having created it.
     */
    private ManageStreamViewersFragment mManageStreamViewersBottomSheetFragment;

    /**
     * Plain-context constructor; init inflates the layout and wires listeners before any setter
     * can be called.
     */
    public StreamViewerLandscapeView(Context context) {
        super(context);
        init(null, 0);
    }

    public StreamViewerLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StreamViewerLandscapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Replaced by each setupChat call and null before the first one, which is why setStream and
     * setChatHistory check it before use.
     */
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mRecyclerViewManager;

    private FrameLayout mStreamOverlay;
    private RelativeLayout mParentRelativeLayout;

    /**
     * These three come from the chat log drawer in initViews rather than from this layout, and may
     * be null if the drawer does not provide them.
     */
    private CustomFrameLayout mChatEditTextContainer;
    private EditText mChatEditText;
    private ImageView mChatCreateSendIcon;


    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this view as the root attaches the layout here, so the findViewById calls
        // in initViews resolve against it.
        inflate(getContext(), R.layout.stream_viewer_landscape_view, this);
        // Created directly rather than through a ViewModelProvider, so its state lives only as
        // long as this view.
        mViewModel = new StreamViewerLandscapeViewModel();

        // setStream and setChatHistory push these same values into the view model again once the
        // host supplies them.
        if (mStream != null) {
            mViewModel.setStream(mStream);
        }

        if (mChatColors != null) {
            mViewModel.setChatColors(mChatColors);
        }

        if (isViewingSelfCreatedStream) {
            mViewModel.setIsViewingSelfCreatedStream(true);
        }

        // Shared by the overlay adapter and the chat log drawer; a tap on a row opens the user
        // options sheet unless the row belongs to the signed-in membership id or the community id,
        // and the flag blocks a second open for 100 ms.
        mOptionsClickListener = new StreamViewerChatMessageView.OptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                /* Prevent Opening/Muting Yourself */
                if (membership.id != Dalrador.getMembershipId() &&
                        membership.id != Dalrador.getCommunityId()) {
                    if (!mIsBottomSheetOpening) {
                        mIsBottomSheetOpening = true;
                        showUserOptionsBottomSheet(membership);

                        // A Handler built without a looper uses the current thread's looper, which
                        // is the main thread here because click callbacks run there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsBottomSheetOpening = false;
                            }
                        }, 100);
                    }
                }
            }
        };


        // Built empty up front so the show methods and clearUIBeforeAlert can call isShowing and
        // dismiss on them without null checks.
        mMutedByStreamerAlertDialog = new AlertDialog.Builder(getContext()).create();
        mUnMutedByStreamerAlertDialog = new AlertDialog.Builder(getContext()).create();
        setupManageStreamViewersBottomSheetFragment();

        // initViews must run first because the observers bound in initViewModel write straight
        // into the views it looks up.
        initViews();
        initViewModel();
    }

    /**
     * Binds one observer per view model LiveData, each copying its Integer value into a single
     * widget, so the view model alone decides visibility and theater mode fading.
     */
    private void initViewModel() {

        // Observers are bound to the activity's lifecycle, not to this view, so they would outlive
        // a replaced overlay; onDestroy removes them. Without an AppCompatActivity no observers
        // are bound and view model changes never reach the widgets.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null) return;

        // Values are View visibility constants such as VISIBLE or GONE, passed through unchanged.
        mViewModel.getRecyclerViewVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mRecyclerView.setVisibility(value);
            }
        });
        mViewModel.getRecyclerViewContainerVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mRecyclerViewContainer.setVisibility(value);
            }
        });
        mViewModel.getChatOptionsIconContainerVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mChatOptionsIconContainer.setVisibility(value);
            }
        });
        mViewModel.getChatToggleIconContainerVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mChatOptionsIconContainer.setVisibility(value);
            }
        });
        mViewModel.getChatToggleIconVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (mChatToggleIcon != null) {
                    mChatToggleIcon.setVisibility(value);
                }
            }
        });
        mViewModel.getChatToggleIconResource().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mChatToggleIcon.setImageResource(value);
            }
        });
        mViewModel.getChatGradientVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mChatGradient.setVisibility(value);
            }
        });
        mViewModel.getChatLogDrawerVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (mChatLogDrawer != null) {
                    mChatLogDrawer.setVisibility(value);
                }
            }
        });

        mViewModel.getViewerCountContainerVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mViewerCountContainer.setVisibility(value);
            }
        });

        // The Integer is widened to the float alpha, so a value of 0 fades the viewer count, chat
        // list, gradient and both icon containers to transparent over 250 ms, and a value of 1
        // brings them back.
        mViewModel.getTheaterModeAlpha().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                mViewerCountContainer.animate().setDuration(250).alpha(value);
                mRecyclerView.animate().setDuration(250).alpha(value);
                mChatGradient.animate().setDuration(250).alpha(value);
                mChatToggleIconContainer.animate().setDuration(250).alpha(value);
                mChatOptionsIconContainer.animate().setDuration(250).alpha(value);

            }
        });
    }

    private CustomFrameLayout mLiveIconContainer;
    private TextView mViewerCountText;
    private CustomFrameLayout mTheaterModePrompt;

    private FrameLayout mRecyclerViewContainer;
    private RecyclerView mRecyclerView;

    private View mChatGradient;

    private AppCompatImageView mChatToggleIcon;
    private StreamViewerChatLogView mChatLogDrawer;
    private CustomFrameLayout mViewerCountContainer;
    private boolean mUserScrolledChat;
    private CustomFrameLayout mChatToggleIconContainer;

    private CustomFrameLayout mChatOptionsIconContainer;

    private StreamViewerChatMessageView.OptionsClickListener mOptionsClickListener;

    private ImageView mExoBackButton;

    /**
     * Looks up the overlay widgets, configures the chat list, and wires every click listener; the
     * chat input and send icon are taken from the chat log drawer, so their listeners are attached
     * only when the drawer provides them.
     */
    private void initViews() {

        mViewerCountContainer = (CustomFrameLayout) findViewById(R.id.stream_viewer_viewer_count_container);
        mParentRelativeLayout = (RelativeLayout) findViewById(R.id.stream_viewer_parent_view_landscape);
        mRecyclerViewContainer = (FrameLayout) findViewById(R.id.chat_messages_recycler_layout_container_landscape);
        mRecyclerView = (RecyclerView) findViewById(R.id.chat_messages_recycler_view_landscape);
        mExoBackButton = (ImageView) findViewById(R.id.exo_back_button_landscape);

        mStreamOverlay = (FrameLayout) findViewById(R.id.stream_overlay_landscape);
        mViewerCountText = (TextView) findViewById(R.id.stream_viewer_viewer_count_text_landscape);
        mLiveIconContainer = (CustomFrameLayout) findViewById(R.id.stream_viewer_live_icon_container_landscape);
        mTheaterModePrompt = (CustomFrameLayout) findViewById(R.id.stream_viewer_theater_mode_prompt_landscape);
        mChatGradient = (View) findViewById(R.id.chat_gradient_landscape);
        mChatLogDrawer = (StreamViewerChatLogView) findViewById(R.id.stream_viewer_chat_log_drawer_landscape);
        mChatOptionsIconContainer = (CustomFrameLayout) findViewById(R.id.stream_viewer_chat_content_options_container_landscape);
        mChatToggleIconContainer = (CustomFrameLayout) findViewById(R.id.stream_viewer_toggle_chat_button_container_landscape);
        mChatToggleIcon = findViewById(R.id.stream_viewer_toggle_chat_button_landscape);
        mViewerCountContainer = (CustomFrameLayout) findViewById(R.id.stream_viewer_viewer_count_container_landscape);

        // The list is vertical, caches up to 30 off-screen item views, and has no item animator,
        // so each notifyDataSetChanged redraws without change animations.
        mRecyclerViewManager = new LinearLayoutManager(getContext());
        mRecyclerViewManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mRecyclerViewManager);
        mRecyclerView.setItemViewCacheSize(30);
        mRecyclerView.setItemAnimator(null);

        // Tracks whether the user has scrolled the chat away from the bottom: any upward scroll
        // sets the flag, and it clears once the last item is in view again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy < 0) {
                    // User scrolled up
                    mUserScrolledChat = true;
                    return;
                }

                int pastVisibleItems, visibleItemCount, totalItemCount;

                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                pastVisibleItems = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Example: 3 visible children with the first at position 17 in a list of 20 gives
                // 17 + 3 = 20, which reaches the total, so the flag clears.
                if (mUserScrolledChat &&
                        (pastVisibleItems + visibleItemCount >= totalItemCount)) {
                    mUserScrolledChat = false;
                }
            }
        });

        // Leaving the landscape view finishes the host activity instead of returning to another
        // screen.
        mExoBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ContextUtils.findActivity(getContext());
                activity.finish();
            }
        });

        // Clearing focus first takes focus away from the chat input before the view model reacts
        // to the overlay tap.
        mStreamOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = ContextUtils.findActivity(getContext()).getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }

                mViewModel.onOverlayPressed();
            }
        });

        // Opens the viewers sheet only when the debounce flag is clear and no fragment with this
        // tag is already attached, then turns theater mode on; the sheet's dismiss listener turns
        // it off again. The flag is cleared after 200 ms.
        mViewerCountContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsBottomSheetOpening) {
                    if (ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager().findFragmentByTag("stream_viewers_bottom_sheet") == null) {
                        mIsBottomSheetOpening = true;
                        mManageStreamViewersBottomSheetFragment.show(
                                ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager(),
                                "stream_viewers_bottom_sheet");
                        mViewModel.setIsTheaterModeActive(true);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsBottomSheetOpening = false;
                            }
                        }, 200);
                    }
                }
            }
        });


        // The theater mode prompt is shown for three seconds after the views are set up and then
        // hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTheaterModePrompt != null) {
                    mTheaterModePrompt.setVisibility(GONE);
                }
            }
        }, 3000);

        if (mStream != null) {
            mChatLogDrawer.setStream(mStream);
        }
        // Chat colors may still be null here; setChatHistory passes the real colors to the drawer
        // later.
        mChatLogDrawer.setChatColors(mChatColors);

        mChatEditTextContainer = mChatLogDrawer.getChatEditTextContainer();
        mChatEditText = mChatLogDrawer.getChatEditText();

        if (mChatEditText != null) {
            // Sends on the Enter key or on the keyboard's done or send action, and returns true so
            // the editor does not handle those itself; any other action returns false and is
            // handled normally.
            mChatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_SEND) {

                        validateAndSendChatMessage(mChatEditText);
                        return true;
                    }
                    return false;
                }
            });
        }


        mChatCreateSendIcon = mChatLogDrawer.getChatCreateSendIcon();

        // Giving the drawer the same listener as the overlay adapter means rows in both lists open
        // the same user options sheet.
        mChatLogDrawer.setOptionsClickListener(mOptionsClickListener);

        if (mChatCreateSendIcon != null) {
            mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSendChatMessage(mChatEditText);
                }
            });
        }

        if (mChatOptionsIconContainer != null) {
            mChatOptionsIconContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new options sheet is built and shown on every tap.
                    createChatOptionsBottomSheet();
                }
            });
        }

        // Clears focus from whatever view has it, then lets the view model switch chat visibility.
        mChatToggleIconContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = ContextUtils.findActivity(getContext()).getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }

                mViewModel.onChatToggleIconContainerPressed();
            }
        });
    }

    /**
     * Builds a new dark-themed sheet with share, theater mode and report options; the stream is
     * set as the sheet's data, so each option listener receives it as its argument.
     */
    private void createChatOptionsBottomSheet() {
        mStreamOptionsBottomSheet = new CustomBottomSheetFragment();
        mStreamOptionsBottomSheet.setTitle(getResources().getString(R.string.streams__broadcaster__stream_options_title));
        mStreamOptionsBottomSheet.setIsDarkTheme(true);
        mStreamOptionsBottomSheet.setData(mStream);

        ArrayList<CustomBottomSheetOption> bottomSheetOptions = new ArrayList<>();
        bottomSheetOptions.add(new CustomBottomSheetOption(
                getResources().getString(R.string.action_share),
                R.drawable.share_f_24dp,
                new CustomBottomSheetOptionsSelectedListener() {
                    @Override
                    public void onOptionSelected(Object data) {
                        if (mStreamOptionsBottomSheet != null) {
                            mStreamOptionsBottomSheet.dismiss();
                        }

                        // Sharing is delegated to the host activity; without a callback the sheet
                        // simply closes.
                        if (mCallback != null) {
                            mCallback.onShareOptionSelected();
                        }
                    }
                })
        );


        bottomSheetOptions.add(new CustomBottomSheetOption(
                getResources().getString(R.string.streams__viewer__stream_options__theater_mode_title),
                R.drawable.eye_o_24dp,
                new CustomBottomSheetOptionsSelectedListener() {
                    @Override
                    public void onOptionSelected(Object data) {
                        if (mStreamOptionsBottomSheet != null) {
                            mStreamOptionsBottomSheet.dismiss();
                        }

                        // The toggle is followed by explicit setters, so this option always ends
                        // with chat closed and theater mode on, whatever state the toggle
                        // produced.
                        mViewModel.onChatToggleIconContainerPressed();
                        mViewModel.setIsChatOpen(false);
                        mViewModel.setIsTheaterModeActive(true);
                    }
                })
        );

        bottomSheetOptions.add(new CustomBottomSheetOption(
                getResources().getString(R.string.report_stream_alert_title),
                R.drawable.circle_exclamation_o_24dp,
                new CustomBottomSheetOptionsSelectedListener() {
                    @Override
                    public void onOptionSelected(Object data) {
                        if (mStreamOptionsBottomSheet != null) {
                            mStreamOptionsBottomSheet.dismiss();
                        }

                        // The report dialog is shown only when the sheet's data is a Stream, which
                        // holds whenever setStream ran before the sheet was built.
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
                                            StreamViewerOverlaysUtil.reportStream(
                                                    getContext(), mStream, mParentRelativeLayout
                                            );
                                        }
                                    }).create().show();
                        }
                    }
                }, false, R.color.warning_500, R.color.warning_500)
        );

        // Adds the options and shows the sheet under its own tag; this assumes the context
        // resolves to an AppCompatActivity.
        mStreamOptionsBottomSheet
                .addOptions(getContext(), bottomSheetOptions)
                .show(
                        ContextUtils.findAppCompatActivity(getContext()).getSupportFragmentManager(),
                        "stream_options_bottom_sheet");
    }

    /**
     * Sends the trimmed text only when it is non-blank and the socket is connected; otherwise the
     * input keeps its text. Example: "  hi " emits "new message" with {"text":"hi"}, clears the
     * field, hides the keyboard, leaves theater mode and opens chat, while "   " trims to length 0
     * and does nothing.
     */
    private void validateAndSendChatMessage(EditText editText) {
        if (editText.getText().toString().trim().length() > 0) {

            if (mSocket != null && mSocket.connected()) {
                try {
                    mSocket.emit("new message",
                            new JSONObject().put("text", editText.getText().toString().trim()));
                    editText.setText("");

                    StreamViewerOverlaysUtil.hideSoftInput(getContext(), editText);

                    mViewModel.setIsTheaterModeActive(false);
                    mViewModel.setIsChatOpen(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the viewers sheet once; taps on an active viewer and taps on a muted viewer both open
     * the user options sheet, and the muted list starts hidden until setStream finds the viewer is
     * the streamer of a chat-enabled stream.
     */
    private void setupManageStreamViewersBottomSheetFragment() {
        ManageStreamViewersFragment.ViewersOptionsClickListener viewersOptionsClickListener
                = new ManageStreamViewersFragment.ViewersOptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                showUserOptionsBottomSheet(membership);
            }
        };

        ManageStreamViewersFragment.MutedViewersOptionsClickListener mutedViewersOptionsClickListener
                = new ManageStreamViewersFragment.MutedViewersOptionsClickListener() {
            @Override
            public void onOptionsClick(Membership membership) {
                showUserOptionsBottomSheet(membership);
            }
        };

        mManageStreamViewersBottomSheetFragment = new ManageStreamViewersFragment()
                .setShowMutedViewers(false);

        mManageStreamViewersBottomSheetFragment.setViewerOptionsClickListener(viewersOptionsClickListener);
        mManageStreamViewersBottomSheetFragment.setMutedOptionsClickListener(mutedViewersOptionsClickListener);
        mManageStreamViewersBottomSheetFragment.addOnDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DLog.i("OnDismiss called for BottomSheet...");
                // Pairs with the viewer count tap, which turns theater mode on while the sheet is
                // open.
                mViewModel.setIsTheaterModeActive(false);
            }
        });
    }

    /**
     * @param membership
     * @function render the viewer option bottom sheet with the membership's information
     */
    private void showUserOptionsBottomSheet(Membership membership) {
        // A new sheet is made on every call; with a null membership it is built but never shown.
        userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(true);
        userOptionsBottomSheet.setIsDarkTheme();
        userOptionsBottomSheet.setStream(mStream);
        userOptionsBottomSheet.setReportClickListener(getReportClickListener());

        if (membership != null) {
            userOptionsBottomSheet.setMembership(membership);
            // The mute option's visibility depends on the stream and on whether the signed-in
            // member is its author.
            userOptionsBottomSheet.setMuteOptionVisibility(
                    StreamViewerOverlaysUtil.showMuteOptionInBottomSheet(mStream, isViewingSelfCreatedStream));

            // A membership without stream data counts as not muted and gets the mute listener.
            if (membership.stream != null && membership.stream.isMuted) {
                userOptionsBottomSheet.setMuteClickListener(getUnMuteClickListener());
            } else {
                userOptionsBottomSheet.setMuteClickListener(getMuteClickListener());
            }
            AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

            // The sheet is shown only when the context resolves to an AppCompatActivity.
            if (activity != null) {
                userOptionsBottomSheet.show(
                        activity.getSupportFragmentManager(),
                        "stream_user_options_bottom_sheet"
                );
            }
        }
    }

    /**
     * @return StreamUserOptionsBottomSheet.MuteClickListener - callback code to run when a user
     * wants to mute a membership from the user options bottom sheet
     */
    private StreamUserOptionsBottomSheet.MuteClickListener getMuteClickListener() {
        // Dismisses the user options sheet first, reports and stops on a null membership, and
        // otherwise asks the util to mute the viewer, passing the view from getCurrentParentView.
        return new StreamUserOptionsBottomSheet.MuteClickListener() {
            @Override
            public void onClick(Membership membership) {
                userOptionsBottomSheet.dismiss();
                DLog.d(StreamViewerActivity.TAG, "mManageStreamViewersBottomSheetFragment.setMuteClickListener onClick: ");

                if (membership == null) {
                    RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
                    return;
                }

                StreamViewerOverlaysUtil.muteViewer(
                        getContext(), membership, mStream, getCurrentParentView(), isViewingSelfCreatedStream);
            }
        };
    }

    /**
     * @return StreamUserOptionsBottomSheet.MuteClickListener - callback code to run when a user
     * wants to un mute a membership from the user options bottom sheet
     */
    private StreamUserOptionsBottomSheet.MuteClickListener getUnMuteClickListener() {
        // Same flow as the mute listener but calls the util's unmute; the logged text and the
        // reported error message are shared with the mute listener.
        return new StreamUserOptionsBottomSheet.MuteClickListener() {
            @Override
            public void onClick(Membership membership) {
                userOptionsBottomSheet.dismiss();
                DLog.d(StreamViewerActivity.TAG, "mManageStreamViewersBottomSheetFragment.setMuteClickListener onClick: ");

                if (membership == null) {
                    RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
                    return;
                }

                StreamViewerOverlaysUtil.unMuteViewer(
                        getContext(), membership, mStream, getCurrentParentView(), isViewingSelfCreatedStream);
            }
        };
    }

    /**
     * @return StreamUserOptionsBottomSheet.ReportClickListener - callback code to run when a user
     * wants to report a membership from the user options bottom sheet
     */
    private StreamUserOptionsBottomSheet.ReportClickListener getReportClickListener() {
        // Dismisses the sheet and asks for confirmation with the member's display name in the
        // title; the report is sent only when the user confirms.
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

                                StreamViewerOverlaysUtil.reportMembership(
                                        getContext(), membership, getCurrentParentView()
                                );
                            }
                        }).create().show();
            }
        };
    }

    /**
     * @return View - the manage viewers sheet's view when it has one, otherwise the parent layout
     */
    private View getCurrentParentView() {
        // A fragment's getView is non-null only while its view exists, so the viewers sheet's view
        // is used while that sheet is showing and the overlay's parent layout otherwise.
        if (mManageStreamViewersBottomSheetFragment != null &&
                mManageStreamViewersBottomSheetFragment.getView() != null) {
            return mManageStreamViewersBottomSheetFragment.getView();
        }
        return mParentRelativeLayout;
    }

    /**
     * Ignores null; otherwise stores the stream and hands it to the view model, chat log drawer,
     * adapter and viewers sheet, opens a socket for an online stream, checks whether the signed-in
     * member authored it, matches the chat input to isChatEnabled, shows the viewer count and live
     * icon, and finally calls setupChat.
     */
    @Override
    public void setStream(Stream stream) {
        if (stream == null) return;

        this.mStream = stream;

        if (mViewModel != null) {
            mViewModel.setStream(mStream);
        }

        if (mChatLogDrawer != null) {
            mChatLogDrawer.setStream(mStream);
        }

        if (mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setStream(mStream);
        }

        // setupSocket creates and connects a socket and stores it in mSocket each time it runs.
        if (mStream != null && mStream.isOnline) {
            setupSocket();
        }

        mManageStreamViewersBottomSheetFragment.setStream(mStream);

        // Authorship is decided by comparing the signed-in membership id with the stream author's
        // id; every link in that chain is null-checked first.
        if (mStream != null && mStream.author != null &&
                Dalrador.getMembership() != null &&
                Dalrador.getMembership().membership != null &&
                Dalrador.getMembership().membership.id == mStream.author.id) {
            isViewingSelfCreatedStream = true;

            if (mViewModel != null) {
                mViewModel.setIsViewingSelfCreatedStream(true);
            }

            // Muted viewers are listed in the sheet only for the streamer and only when the stream
            // has chat enabled.
            if (mManageStreamViewersBottomSheetFragment != null && mStream.isChatEnabled) {
                mManageStreamViewersBottomSheetFragment.setShowMutedViewers(true);
            }
        }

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
        // Without viewer data the count text keeps its layout default.
        if (mStream.viewers != null) {
            mViewerCountText.setText(String.valueOf(mStream.viewers.count));
        }

        // The live icon is only ever made visible here; an offline stream leaves it in whatever
        // state the layout gave it.
        if (mStream.isOnline) {
            mLiveIconContainer.setVisibility(VISIBLE);
        }

        setupChat();
    }

    @Override
    public void setCallback(StreamViewerActivityCallback callback) {
        mCallback = callback;
    }

    /**
     * Stores the host's lists and chat colors, passes the muted state and colors to the view
     * model, gives the history to the chat log drawer, and calls setupChat, which does nothing
     * until setStream has also run.
     */
    @Override
    public void setChatHistory(ArrayList<Object> tempChatDataset,
                               ArrayList<Object> chatDataset,
                               ChatColors chatColors,
                               boolean isMuted) {

        this.mTempChatDataset = tempChatDataset;
        this.mChatDataset = chatDataset;
        this.mChatColors = chatColors;

        if (mViewModel != null) {
            mViewModel.setIsMuted(isMuted);
            mViewModel.setChatColors(mChatColors);
        }
        // Adds a no-content placeholder so an empty history shows a message instead of a blank
        // list; since the list is the host's own, the placeholder appears there too.
        if (mChatDataset.isEmpty()) {
            mChatDataset.add(new StreamCommentsNoContentModel(
                    getResources().getString(com.dalrador.androidnative.core.R.string.streams__viewer__chat__no_content_message)
            ));
        }

        if (mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setChatColors(mChatColors);
        }

        if (mChatLogDrawer != null) {
            mChatLogDrawer.setChatColors(mChatColors);
            mChatLogDrawer.setChatDataset(mChatDataset);
        }

        setupChat();
    }

    /**
     * Returns the list this view is working on, so the host sees the placeholder and any changes
     * made here.
     */
    @Override
    public ArrayList<Object> getChatDataset() {
        return mChatDataset;
    }

    @Override
    public ArrayList<Object> getTempChatDataset() {
        return mTempChatDataset;
    }

    /**
     * Reports false until a view model exists; after init it always exists, so the view model's
     * muted state is returned.
     */
    @Override
    public boolean getIsMuted() {
        if (mViewModel != null) {
            return mViewModel.getIsMuted();
        }
        return false;
    }

    /**
     * Needs both the stream and the history, so whichever of setStream and setChatHistory runs
     * last completes the setup. A new adapter is built over mTempChatDataset, not the history, so
     * the overlay list shows only recent live messages, and the chat input is then enabled or
     * disabled.
     */
    private void setupChat() {
        if (mStream == null || mChatDataset == null) return;
        if (mChatDataset.isEmpty()) {
            mChatDataset.add(new StreamCommentsNoContentModel(
                    getResources().getString(R.string.streams__viewer__chat__no_content_message)
            ));
        }
        if (mTempChatDataset == null) {
            mTempChatDataset = new ArrayList<Object>();
        }

        mAdapter = new StreamViewerChatMessagesListRecyclerAdapter(
                mTempChatDataset, mViewModel.getChatColors());
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setUseLightText(true);
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setOptionsClickListener(mOptionsClickListener);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The input can stay enabled only for an online stream, a member whose permissions allow
        // reading stream chat, a group where the member may create chat, chat enabled on the
        // stream, and a member who is not muted; an offline stream or missing read permission also
        // hides the overlay list.
        if (mStream.isOnline && Dalrador.getMembership() != null &&
                Dalrador.getMembership().permissions != null &&
                Dalrador.getMembership().permissions.readStreamsChat) {

            if (!PermissionUtils.canCreateStreamChat(mStream.group)) {
                mChatEditText.setHint(getResources().getString(R.string.streams__viewer__chat__permission_error_message));
                mChatEditText.setMaxLines(1);
                mChatEditText.setEllipsize(TextUtils.TruncateAt.END);

                disableCreateChatView();

            } else if (!mStream.isChatEnabled) {
                disableCreateChatView();
            } else {
                // A muted member gets the muting treatment, which also replaces the input's text
                // with the disabled message.
                if (mViewModel != null && mViewModel.getIsMuted()) {
                    disableChatDueToMuting();
                }
            }
        } else {
            disableCreateChatView();
            mRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Disables the chat input and removes the send icon's listener, then greys the container
     * stroke, hint and icon; the icon tint uses SRC_IN so the drawable keeps its shape and takes
     * the grey color.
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
     * Opens a websocket-only Socket.IO connection to the stream chat endpoint and registers every
     * listener before connect, so the connect event is not missed. The listeners run off the main
     * thread, so each one posts its UI work to the main thread rather than touching views
     * directly.
     */
    private void setupSocket() {
        try {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            mSocket = IO.socket(Endpoints.Companion.getStreamChat(), options);
            // On connect the client sends "post connect" with the session id and the stream key,
            // serialized with Gson and wrapped in a JSONObject.
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Send post connect event
                    StreamSocketPostConnectData data = new StreamSocketPostConnectData(
                            Dalrador.getSessionId(),
                            mStream.key);

                    try {
                        mSocket.emit("post connect", new JSONObject(Dalrador.mGson.toJson(data)));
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
                    if (args != null && args.length > 0) {
                        try {
                            // Parse the response since this was a STREAM_MUTING event
                            SocketStreamMutingEventResponse response = Dalrador.mGson.fromJson(
                                    args[0].toString(), SocketStreamMutingEventResponse.class
                            );

                            if (response.data != null && response.data.size() > 0 &&
                                    response.data.get(0).message != null) {

                                SocketStreamMutingEvent.Message message = response.data.get(0).message;
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleMutedSocketEvent(message);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DLog.e("There was an error parsing the message");

                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("message_string", args[0].toString());
                            RavenUtils.reportError(
                                    new Exception("An error occurred parsing a socket message"),
                                    tags
                            );
                        }
                    }
                }

            }).on("new message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    if (args != null && args.length > 0) {
                        try {
                            final SocketChatMessageResponse message = Dalrador.mGson.fromJson(
                                    args[0].toString(), SocketChatMessageResponse.class
                            );
                            if (message != null &&
                                    message.data != null && message.data.length > 0 &&
                                    message.data[0].message != null) {

                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        renderChatMessage(message);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            DLog.e("There was an error parsing the message");

                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("message_string", args[0].toString());
                            RavenUtils.reportError(
                                    new Exception("An error occurred parsing a socket message"),
                                    tags
                            );
                        }
                    }
                }

            }).on("update viewers", new Emitter.Listener() {
                @Override
                public void call(Object... args) {

                    if (args != null && args.length > 0) {
                        try {
                            final SocketViewersChangedMessage message = Dalrador.mGson.fromJson(
                                    args[0].toString(), SocketViewersChangedMessage.class
                            );
                            if (message != null && message.viewers != null && message.viewers.current != null) {
                                // Posted to the main looper because the count text is a view;
                                // the stored count is updated only when mStream.viewers exists,
                                // as setStream also guards it for display.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStream.viewers != null) {
                                            mStream.viewers.count = message.viewers.current.count;
                                        }
                                        mViewerCountText.setText(String.valueOf(message.viewers.current.count));
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            HashMap<String, String> tags = new HashMap<>();
                            tags.put("message_string", args[0].toString());
                            RavenUtils.reportError(
                                    new Exception("An error occurred parsing a socket viewer changed message"),
                                    tags
                            );
                        }
                    }
                }

            }).on("stream error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    DLog.e("STREAM_ERROR event.");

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
                public void call(Object... args) {
                    DLog.e("Event Disconnect");

                    HashMap<String, String> tags = new HashMap<>();
                    for (Object object : args) {
                        DLog.e(object.toString());
                        if (object instanceof EngineIOException) {
                            EngineIOException eioe = (EngineIOException) object;
                            DLog.e("Status code: " + eioe.code);
                            tags.put("status_code", eioe.code + "");
                        }
                    }

                    RavenUtils.reportWarning(new Exception("disconnect"), tags);
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    DLog.e("socket event connect error");

                    HashMap<String, String> tags = new HashMap<>();
                    for (Object object : args) {
                        DLog.e(object.toString());
                        if (object instanceof EngineIOException) {
                            EngineIOException eioe = (EngineIOException) object;
                            DLog.e("Status code: " + eioe.code);
                            tags.put("status_code", eioe.code + "");
                        }
                    }

                    RavenUtils.reportError(new Exception("connect_error"), tags);
                }
            });
            // If the endpoint is not a valid URI, IO.socket throws before the assignment, so
            // mSocket keeps its previous value and nothing connects.
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores events without an author or with author id 0. When the signed-in member is the
     * target, muting shows an alert, removes their messages and disables input, while unmuting
     * shows an alert and re-enables input; when another member is muted only their messages are
     * removed. The viewers sheet is then updated with the new mute state.
     */
    private void handleMutedSocketEvent(SocketStreamMutingEvent.Message message) {
        if (message.author == null || message.author.id == 0) return;

        int messageId = message.author.id;

        if (messageId == Dalrador.getMembershipId()) {

            if (message.muted) {
                showUserMutedByStreamerAlert(messageId);
                removeChatByMutedUser(messageId);
                disableChatDueToMuting();
            } else {
                showUserUnMutedByStreamerAlert(messageId);
                enableChatDueToUnMuting();
            }
        } else {
            // Unmuting another member does not bring back messages already removed.
            if (message.muted) {
                removeChatByMutedUser(messageId);
            }
        }

        if (message.author != null && mStream != null) {
            // Uses the viewers sheet's existing membership when it has one, otherwise builds a
            // minimal one from the event author with the current stream's id, so the sheet can
            // show the new mute state.
            Membership membership = null;
            if (mManageStreamViewersBottomSheetFragment != null) {
                membership = mManageStreamViewersBottomSheetFragment.getMembershipById(
                        message.author.id
                );
            }
            if (membership == null) {
                membership = new Membership();
                membership.id = message.author.id;
                membership.displayName = message.author.displayName;
            }
            if (membership.stream == null) {
                membership.stream = new Membership.Stream();
                membership.stream.id = mStream.id;
            }
            membership.stream.isMuted = message.muted;

            // The sheet is updated only while it is visible.
            if (mManageStreamViewersBottomSheetFragment.isVisible()) {
                mManageStreamViewersBottomSheetFragment.setUserMuteStatus(membership, message.muted);
            }
        }
    }

    /**
     * Marks the member muted in the view model, greys the input, and puts the disabled message in
     * as text rather than as a hint; the send icon gets a listener that does nothing, so taps on
     * it are swallowed.
     */
    private void disableChatDueToMuting() {
        mViewModel.setIsMuted(true);
        mChatEditTextContainer.setStrokeColorResId(R.color.white_a500);
        mChatEditText.clearFocus();
        mChatEditText.setFocusableInTouchMode(false);
        mChatEditText.setTextColor(getResources().getColor(R.color.neutral_500));
        mChatEditText.setText(getResources().getString(R.string.streams__broadcaster__chat__commenting_disabled_message));
        mChatCreateSendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing...
            }
        });
    }

    /**
     * Reverses disableChatDueToMuting: clears the muted flag, restores white colors, empties the
     * text and reattaches the send listener.
     */
    private void enableChatDueToUnMuting() {
        mViewModel.setIsMuted(false);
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
     * @param careAboutUserId - (int) - the membership id for which all chat messages by this user
     *                        should be removed instantly.
     * @function remove all chat messages by the user's id provided (IF the user was muted).
     */
    public void removeChatByMutedUser(final int careAboutUserId) {

        // The drawer drops the user's messages at once, while the overlay list is changed in a
        // posted runnable so the list and adapter are updated on the main thread.
        if (mChatLogDrawer != null) {
            mChatLogDrawer.removeChatForMutedUser(careAboutUserId);
        }

        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                // Walking backwards keeps the positions still to be visited valid after a removal:
                // with five items and matches at 1 and 3, index 3 is removed, then 2 is checked,
                // then 1 is removed, then 0.
                for (int i = mTempChatDataset.size() - 1; i > -1; i--) {
                    if ((mTempChatDataset.get(i) instanceof SocketChatMessage)) {
                        SocketChatMessage chatMessage = (SocketChatMessage) mTempChatDataset.get(i);
                        if (
                                (chatMessage != null && chatMessage.message != null &&
                                        chatMessage.message.author != null) &&
                                        chatMessage.message.author.id == careAboutUserId) {
                            mTempChatDataset.remove(i);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides the keyboard for the focused view, dismisses either mute alert that is showing and
     * clears focus from the chat input, so a new alert never stacks on an old one.
     */
    private void clearUIBeforeAlert() {
        View view = ContextUtils.findActivity(getContext()).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ContextUtils.findActivity(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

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
     * Only acts for the signed-in membership id. A fresh view is inflated each time and its button
     * dismisses the dialog; the dialog cannot be cancelled by back or by touching outside, so that
     * button is the way to close it.
     */
    public void showUserMutedByStreamerAlert(final int messageAuthorId) {
        if (messageAuthorId != Dalrador.getMembershipId()) {
            return;
        }


        clearUIBeforeAlert();
        View view = inflate(getContext(), R.layout.alert_dialog_confirm_user_was_muted_dark, null);

        ((FrameLayout) view.findViewById(R.id.alert_dialog_confirm_user_was_muted_button_frame_layout)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMutedByStreamerAlertDialog.dismiss();
            }
        });

        mMutedByStreamerAlertDialog.setView(view);
        // With no window the dialog is left unshown.
        if (mMutedByStreamerAlertDialog.getWindow() == null) {
            return;
        }

        mMutedByStreamerAlertDialog.getWindow().setDimAmount(0.25f);
        mMutedByStreamerAlertDialog.setCancelable(false);
        mMutedByStreamerAlertDialog.setCanceledOnTouchOutside(false);
        mMutedByStreamerAlertDialog.show();
    }

    /**
     * Same flow as the muted alert with its own layout and button; it does not change the dialog's
     * cancelable settings.
     */
    public void showUserUnMutedByStreamerAlert(final int messageAuthorId) {
        if (messageAuthorId != Dalrador.getMembershipId()) {
            return;
        }

        clearUIBeforeAlert();
        View view = inflate(getContext(), R.layout.alert_dialog_confirm_user_was_un_muted_dark, null);

        ((FrameLayout) view.findViewById(R.id.alert_dialog_confirm_user_was_un_muted_confirmation_button_frame_layout)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnMutedByStreamerAlertDialog.dismiss();
            }
        });

        mUnMutedByStreamerAlertDialog.setView(view);
        if (mUnMutedByStreamerAlertDialog.getWindow() == null) {
            return;
        }

        mUnMutedByStreamerAlertDialog.getWindow().setDimAmount(0.25f);
        mUnMutedByStreamerAlertDialog.show();
    }

    /**
     * Checks the batch for a terminate message, which triggers the alert and the host callback
     * once. It then appends the whole batch to the overlay list, scrolls to the end, removes the
     * batch from the list after ten seconds, and adds each message to the chat log drawer for
     * good.
     */
    private void renderChatMessage(SocketChatMessageResponse response) {
        if (response.data == null) {
            return;
        }

        for (SocketChatMessage message : response.data) {
            if (message.message != null &&
                    message.message.type.equals(SocketMessageTypes.TERMINATE.toString())) {

                showStreamTerminatedAlert();

                if (mCallback != null) {
                    mCallback.onStreamTermination();
                }
                break;
            }
        }

        // The terminate message is appended like any other entry. Example: a list of 3 plus a
        // batch of 2 becomes 5 items and scrolls to position 4.
        Collections.addAll(mTempChatDataset, response.data);

        mAdapter.notifyDataSetChanged();

        mRecyclerView.smoothScrollToPosition(mTempChatDataset.size() - 1);
        final SocketChatMessage[] tempData = response.data;
        // Removal is by object, so only this batch's entries are dropped after ten seconds, even
        // if other messages arrived in between; entries already removed for a muted author are
        // just not found.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (SocketChatMessage message : tempData) {
                    mTempChatDataset.remove(message);
                }
                mAdapter.notifyDataSetChanged();
            }
        }, 10000);

        for (SocketChatMessage message : response.data) {
            if (mChatLogDrawer != null) {
                mChatLogDrawer.addChatMessage(message);
            }
        }
    }

    /**
     * Plain alert with a single OK button that dismisses it; ending the stream view is left to the
     * host's onStreamTermination.
     */
    private void showStreamTerminatedAlert() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.streams__admin__stream_terminate_error_title_mobile)
                .setMessage(R.string.streams__admin__stream_terminate_error_message_mobile)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Sets the toggle image directly, alongside the view model's toggle image observer, so
     * whichever runs last decides which image is shown.
     */
    public void setOpenChatButtonState(boolean isChatVisible) {
        if (mChatToggleIcon == null) return;

        if (isChatVisible) {
            mChatToggleIcon.setImageResource(R.drawable.comment_o_24dp);
        } else {
            mChatToggleIcon.setImageResource(R.drawable.comment_f_24dp);
        }
    }

    /**
     * Disconnecting keeps the same socket object with its listeners, so onResume can reconnect it
     * without registering them again.
     */
    @Override
    public void onPause() {
        if (mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
        }
    }

    @Override
    public void onResume() {
        // Reconnects an existing socket that is not connected.
        if (mSocket != null && !mSocket.connected()) {
            mSocket.connect();
        } else if (mSocket == null) {
            // This branch is reached only when no socket exists yet, and builds one for an online
            // stream.
            if (mStream != null && mStream.isOnline) {
                setupSocket();
            }
        }
    }

    /**
     * Disconnects the socket, also one still connecting, and removes the observers bound to the
     * activity, which outlives this overlay when it is replaced.
     */
    @Override
    public void onDestroy() {
        // off removes every listener from the socket after disconnecting, so no further events
        // reach this view.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off();
        }
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null) return;

        // Each removeObservers call matches one observe call in initViewModel, with the same
        // activity as owner.
        mViewModel.getRecyclerViewVisibility().removeObservers(activity);
        mViewModel.getRecyclerViewContainerVisibility().removeObservers(activity);
        mViewModel.getChatOptionsIconContainerVisibility().removeObservers(activity);
        mViewModel.getChatToggleIconContainerVisibility().removeObservers(activity);
        mViewModel.getChatToggleIconVisibility().removeObservers(activity);
        mViewModel.getChatToggleIconResource().removeObservers(activity);
        mViewModel.getChatGradientVisibility().removeObservers(activity);
        mViewModel.getChatLogDrawerVisibility().removeObservers(activity);
        mViewModel.getViewerCountContainerVisibility().removeObservers(activity);
        mViewModel.getTheaterModeAlpha().removeObservers(activity);
    }
}
