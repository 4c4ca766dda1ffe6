/*
 * Drives a live broadcast from camera preview to publishing and back. The activity shows a legacy
 * Camera preview on a SurfaceView, loads and posts stream settings for the chosen target, and on
 * success swaps the preview for a BroadcastView that publishes to the target's stream URL and key.
 * After publishing it polls the stream search endpoint until the server's Stream record appears,
 * then opens a Socket.IO chat socket whose events feed the overlay message list, a portrait bottom
 * sheet or a landscape drawer, the viewer count and mute updates. Permissions are checked camera
 * first, then microphone, and shared boolean flags coordinate the overlay fade, countdowns,
 * dialogs, pause, resume and the end of a stream, which releases BroadcastView and restarts the
 * activity.
 */
package com.dalrador.androidnative.streaming.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.dailymotion.sdk.broadcast.BroadcastView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.adapters.StreamViewerChatMessagesListRecyclerAdapter;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.enums.SocketMessageTypes;
import com.dalrador.androidnative.core.fragments.StreamUserOptionsBottomSheet;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.interfaces.StreamBroadcastDescriptionOverlayCallbacks;
import com.dalrador.androidnative.core.interfaces.StreamDeviceConnectionCallbacks;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.SocketChatMessageResponse;
import com.dalrador.androidnative.core.models.SocketStreamError;
import com.dalrador.androidnative.core.models.SocketStreamMutingEvent;
import com.dalrador.androidnative.core.models.SocketStreamMutingEventResponse;
import com.dalrador.androidnative.core.models.SocketViewersChangedMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamCommentsNoContentModel;
import com.dalrador.androidnative.core.models.StreamOptions;
import com.dalrador.androidnative.core.models.StreamSocketPostConnectData;
import com.dalrador.androidnative.core.models.responses.StreamSearchResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.CameraUtils;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DevicePermissionUtils;
import com.dalrador.androidnative.core.util.DeviceUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.CustomLinearLayoutManager;
import com.dalrador.androidnative.core.views.StreamViewerChatLogView;
import com.dalrador.androidnative.core.views.StreamViewerChatMessageView;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.activities.viewmodels.StreamBroadcasterViewModel;
import com.dalrador.androidnative.streaming.fragments.ManageStreamViewersFragment;
import com.dalrador.androidnative.streaming.util.AlertDialogsHelper;
import com.dalrador.androidnative.streaming.util.BroadcastWarningHelper;
import com.dalrador.androidnative.streaming.util.DeviceConnectionManager;
import com.dalrador.androidnative.streaming.util.StreamTargetUtils;
import com.dalrador.androidnative.streaming.util.StreamingNetworkCallsUtil;
import com.dalrador.androidnative.streaming.util.StreamingSnackbarHelper;
import com.dalrador.androidnative.streaming.views.StreamBroadcastDescriptionOverlay;
import com.dalrador.androidnative.streaming.views.StreamEndCountdown;
import com.dalrador.androidnative.streaming.views.StreamStartCountdown;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.EngineIOException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legacy android.hardware.Camera API and Display.getMetrics and getDefaultDisplay are
 * deprecated platform APIs used throughout, so deprecation warnings are silenced for the whole
 * class.
 */
@SuppressWarnings("deprecation")
public class StreamBroadcastActivity extends BaseDalradorActivity implements StreamBroadcastDescriptionOverlayCallbacks, StreamDeviceConnectionCallbacks {

    public static final String TAG = StreamBroadcastActivity.class.getSimpleName();
    /**
     * Fragment tag for the viewers sheet; the viewers click handler looks it up in the support
     * fragment manager and skips showing a second copy while one is attached.
     */
    public static final String STREAM_VIEWERS_BOTTOM_SHEET_TAG = "stream_broadcast_bottom_sheet";

    /**
     * Number of oldest overlay entries dropped in one pass once mDataset grows past
     * MAX_CHAT_LOG_SIZE; for example 505 entries after a batch become 480.
     */
    private static final int CHAT_LOG_CHUNK_SIZE = 25;
    /**
     * Fractions of the display width written to mView's layout width in setupPublishingUi, 0.65
     * for landscape locks and 0.8 for portrait locks; for a 1080 px wide display locked in
     * portrait that is (int)(1080 * 0.8) = 864 px.
     */
    private static final float DRAWER_WIDTH_LANDSCAPE = 0.65F;
    private static final float DRAWER_WIDTH_PORTRAIT = 0.8F;
    private static final int MAX_CHAT_LOG_SIZE = 500;
    /**
     * Cap on Camera.open attempts for the preview. mCurrentCameraRetries counts them across
     * setupCamera calls, and once it reaches 10 the retry loop in setupCameraAndConfigureCamera
     * stops and shows the retries-exceeded alert.
     */
    private static final int OPEN_CAMERA_MAX_RETRIES = 10;
    /**
     * Extra off-screen row views the overlay RecyclerView keeps before recycling them, applied in
     * initViews.
     */
    private static final int RECYCLER_CACHE_SIZE = 30;
    /**
     * Milliseconds used both for the overlay alpha fade and for the drawer constraint transition.
     */
    private static final int SHOW_HIDE_ANIMATION_DURATION = 250;
    /**
     * The stream error listener increments mSocketConnectRetryCount before comparing it with this
     * cap, so the first nine stream error events each schedule a reconnect or post-connect attempt
     * SOCKET_CONNECT_RETRY_INTERVAL ms (5 s) later, and the tenth and later ones schedule nothing.
     */
    private static final int SOCKET_CONNECT_MAX_RETRIES = 10;
    private static final int SOCKET_CONNECT_RETRY_INTERVAL = 5000;

    /**
     * Receives the StreamTargetUtils and StreamOptions singletons in onCreate; the activity itself
     * works on its own mStreamTargetUtils and mStreamOptions fields.
     */
    private StreamBroadcasterViewModel mViewModel;

    /**
     * Runs the permission chain: checkCameraPermissions in onCreate, then on grant
     * handleCameraPermissionSuccess asks for the microphone, and handleMicrophonePermissionSuccess
     * ends in onPermissionsCheckSuccess.
     */
    private DevicePermissionUtils mDevicePermissionUtils;
    /**
     * Created in startPublishing and null before that, which is why onPause and resumePublishing
     * check for null; it reports connection quality back through the
     * StreamDeviceConnectionCallbacks methods near the end.
     */
    private DeviceConnectionManager mDeviceConnectionManager;

    //Handler Members
    private static final int SHOW_MEDIA_CONTROLLER_DURATION = 3000;

    // UI Members
    private StreamTargetUtils mStreamTargetUtils;
    /**
     * Stream settings edited before publishing: replaced by the parsed GET response in
     * getDefaultSettings, re-read from StreamOptions.getInstance() after the options activity
     * returns OK, and given the overlay's typed title before launching options or posting
     * settings.
     */
    private StreamOptions mStreamOptions;
    private ConstraintLayout mChatDrawerConstraintLayout;
    private ConstraintLayout mConstraintLayout;
    private StreamEndCountdown mStreamEndCountdownLayout;
    private StreamStartCountdown mStreamStartCountdownLayout;
    private AppCompatImageView mChatToggleIcon;
    private AppCompatImageView mMuteActivateIcon;
    private AppCompatImageView mMuteDeactivateIcon;
    private AppCompatImageView mMuteActivateIconLandscape;
    private AppCompatImageView mMuteDeactivateIconLandscape;
    /**
     * Created once in initAlertDialogs and shown later: the limit dialog ends the stream on
     * confirm, while the paused and connection-lost dialogs resume publishing on confirm and end
     * the stream on cancel.
     */
    private AlertDialog mStreamLimitDialog;
    private AlertDialog mResumePublishingDialog;
    private AlertDialog mConnectionLostDialog;
    /**
     * Backing list of the overlay chat RecyclerView; it holds SocketChatMessage rows and possibly
     * a StreamCommentsNoContentModel placeholder at index 0. Rows leave again 10 s after arrival,
     * when their author is muted, or when the list passes MAX_CHAT_LOG_SIZE, and each change is
     * followed by an adapter notify call.
     */
    private ArrayList<Object> mDataset;
    private ChatColors mChatColors;
    /**
     * Declared with the raw Adapter type but created as
     * StreamViewerChatMessagesListRecyclerAdapter in initVars, which is why adapter-specific
     * setters cast it back.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Full chat logs beside the overlay list: the bottom sheet is bound to the stream when
     * publishing in a portrait rotation and the drawer in a landscape rotation, while
     * renderChatMessages adds every incoming message to both when they exist.
     */
    private StreamViewerChatLogView mChatLogBottomSheet;
    private StreamViewerChatLogView mChatLogDrawer;
    /**
     * mLoaderView and mLoader cover the screen while the settings post runs; mFinishedLoaderView
     * is shown once the stream ends, until the activity restarts.
     */
    private RelativeLayout mLoaderView;
    private RelativeLayout mFinishedLoaderView;
    private ProgressBar mLoader;
    private RecyclerView mChatRecyclerView;
    private FrameLayout mRecyclerViewContainer;
    private TextView mStreamTimer;
    private TextView mViewersCountText;
    private RelativeLayout mControlButtonsContainer;
    private CustomConstraintLayout mControlButtonsContainerLandscape;
    private RelativeLayout mBroadcastOverlayLayout;
    private RelativeLayout mBroadcastOverlayInnerLayout;
    private RelativeLayout mBroadcastOverlayContainer;
    private FrameLayout mBroadcastOverlayContainerInnerLayout;
    private View mChatGradient;
    private CustomConstraintLayout mFlashIconContainer;
    private CustomConstraintLayout mFlashIconContainerLandscape;
    private CustomConstraintLayout mMuteIconContainer;
    private CustomConstraintLayout mMuteIconContainerLandscape;
    private CustomConstraintLayout mEndStreamIconContainer;
    private CustomConstraintLayout mEndStreamIconContainerLandscape;
    private CustomConstraintLayout mCameraIconContainer;
    private CustomConstraintLayout mCameraIconContainerLandscape;
    private CustomConstraintLayout mViewersIconContainer;
    /**
     * Chat toggle container. In portrait publishing with chat enabled, setupPublishingUi hides the
     * layout's own container and reassigns this field to the bottom sheet's toggle, so later
     * visibility, margin and click listener calls act on that view.
     */
    private CustomFrameLayout mChatToggleIconContainer;
    private ImageView mFlashActivateIcon;
    private ImageView mFlashDeactivateIcon;
    private ImageView mFlashActivateIconLandscape;
    private ImageView mFlashDeactivateIconLandscape;
    private DalradorMembership mCurrentMembership;
    /**
     * Built in initVars with vertical orientation and scrolling switched off; initViews adds
     * stackFromEnd so the newest rows sit at the bottom of the overlay list.
     */
    private CustomLinearLayoutManager mRecyclerViewLayoutManager;
    /**
     * Handler for the options button on chat rows; the overlay adapter and whichever chat log is
     * bound in handlePostStreamCreateSetup share this one instance.
     */
    private StreamViewerChatMessageView.OptionsClickListener mOptionsClickListener;
    /**
     * Replaced by a fresh sheet on every options click; the mute and report listeners further down
     * dismiss whichever sheet this field holds at that moment.
     */
    private StreamUserOptionsBottomSheet userOptionsBottomSheet;
    /**
     * Registered in onCreate, since registerForActivityResult has to run before the activity is
     * started; launchStreamOptionsActivity launches through it.
     */
    private ActivityResultLauncher<Intent> mStreamOptionsActivityResultLauncher;
    private StreamBroadcastDescriptionOverlay mDescriptionOverlayView;
    /**
     * Toggles the overlay between shown and hidden; the overlay click handler removes any pending
     * copy before posting it, so rapid taps queue at most one toggle.
     */
    private Runnable mShowHideRunnable;

    /**
     * Built in initViewClickListeners; setupPublishingUi attaches one of the two to the chat
     * toggle according to the published rotation.
     */
    private View.OnClickListener mChatToggleIconClickListenerPortrait;
    private View.OnClickListener mChatToggleIconClickListenerLandscape;
    /**
     * Passed to every dialog builder and options sheet in this class so they use the dark style;
     * it is final and true.
     */
    private final boolean mIsDarkAlertDialogs = true;

    /**
     * Constraint states of the landscape drawer container, both cloned from it in
     * setupPublishingUi. The open set clears the drawer's START link and ties its END to the
     * container's END, and openDrawer and closeDrawer animate between the two.
     */
    private final ConstraintSet mConstraintSetDrawerClosed = new ConstraintSet();
    private final ConstraintSet mConstraintSetDrawerOpen = new ConstraintSet();

    /**
     * Re-entry guards for opening the user options sheet and the viewers sheet, so a second tap
     * while one is being shown is dropped.
     */
    private AtomicBoolean mIsOptionsBottomSheetOpening = new AtomicBoolean();
    private AtomicBoolean mIsViewersBottomSheetOpening = new AtomicBoolean();

    // Stream Members
    private Stream mStream;
    /**
     * Chat socket created in setupSocket once the Stream is known; onPause disconnects it and
     * onResume reconnects it or builds a new one.
     */
    private Socket mSocket;
    /**
     * Created lazily in onResume and kept across pauses; it turns sensor degrees into a Surface
     * rotation stored in mOrientation, and is disabled in onPause during preview and in
     * stopPublishing.
     */
    private OrientationEventListener mOrientationEventListener;

    // Boolean Members
    private boolean mStreamEndDialogShown = false;
    /**
     * Makes pauseRecording and resumeRecording idempotent, so BroadcastView gets one stop per
     * pause and one resume per stop; onError also sets it after stopping the recording itself.
     */
    private boolean mRecordingPaused = false;
    /**
     * Set true in startPublishing. It selects the publishing branch in onPause, onResume,
     * onBackPressed and onConfigurationChanged, and the stream lookup polling stops once it is
     * false.
     */
    private boolean mStreamPublished = false;
    /**
     * Set by stopPublishing and cleared by resumePublishing; while it is true, a BroadcastView
     * error does not raise the connection-lost dialog.
     */
    private boolean mPaused = false;
    /**
     * True when the display's natural orientation is landscape, that is width greater than height
     * while the rotation is 0 or 180; setupPublishingUi swaps its rotation-to-lock mapping on such
     * devices.
     */
    private boolean mIsDisplayLandscape = false;
    private boolean mFlashActivated = false;
    /**
     * When true, every timer tick compares mElapsedStreamTime with mStreamLimitSecondsRemaining in
     * updateStreamTimerLimitCheck.
     */
    private boolean mMonitorStreamLimit;
    private boolean mIsRearFacingCamera = true;
    /**
     * Cleared in onStop and set again in onResume; BroadcastView errors show the connection-lost
     * dialog only while it is true.
     */
    private boolean mActivityRunning = true;
    /**
     * Set in endStream before stopPublishing, which makes stopPublishing end the stream instead of
     * pausing it, lets onRecordingStopped restart the activity, and keeps onBackPressed from
     * asking to end again.
     */
    private boolean mStreamingFinished = false;
    /**
     * True while the start or end countdown is on screen; showStreamEndingUi refuses to open the
     * end dialog during either.
     */
    private boolean mStreamStartCountdownLayoutShown = false;
    private boolean mStreamEndCountdownLayoutShown = false;
    /**
     * Ensures restartActivity runs once, since both pauseRecordingAndEndStream and
     * onRecordingStopped schedule it.
     */
    private boolean mRestartingActivity = false;
    /**
     * Cleared in initViews when the device reports no camera flash; camera switching then keeps
     * the flash icons hidden even for a rear camera.
     */
    private boolean mIsFlashAvailable = true;
    private boolean mMicMuted = false;
    /**
     * Target state of the overlay; the two flags after it are true during the fade in or out, and
     * canClickOverlayControls requires this one true and both fades finished.
     */
    private boolean mIsStreamOverlayShown = true;
    private boolean mIsStreamOverlayShowing = false;
    private boolean mIsStreamOverlayHiding = false;
    /**
     * Cleared when the options activity is launched and set again in its result callback, so
     * repeated taps launch it once.
     */
    private boolean mIsStreamOptionsButtonEnabled = true;
    /**
     * Set when the overlay list scrolls up and cleared once its last row is visible again.
     */
    private boolean mUserScrolledChat = true;
    /**
     * False while the landscape drawer is open; onBackPressed closes the drawer first in that
     * case.
     */
    private boolean mIsChatDrawerOffScreen = true;
    /**
     * Whether the chat log is open, meaning the expanded bottom sheet or the open drawer; the
     * camera, flash, mute, end and viewers controls ignore taps while it is true.
     */
    private boolean mIsChatOpen;

    // Integer Members
    private Display mDisplay;
    /**
     * A Surface.ROTATION_* value from 0 to 3, taken from the display in initVars and then from the
     * orientation sensor in onResume.
     */
    private int mOrientation = 0;
    /**
     * mOrientation captured in setupPublishingUi; it fixes the screen lock, the BroadcastView
     * orientation and the chat surface for the whole broadcast.
     */
    private int mPublishedOrientation;
    /**
     * Surface size reported by surfaceChanged; a width of 0 tells startPreview the surface is not
     * ready yet, so camera setup waits for the callback.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Incremented by each stream error event; see SOCKET_CONNECT_MAX_RETRIES.
     */
    private int mSocketConnectRetryCount = 0;
    /**
     * Whole seconds broadcast, incremented by the timer thread; resumePublishing does not reset
     * it, so the clock continues after a pause.
     */
    private int mElapsedStreamTime = 0;
    private int mStreamLimitSecondsRemaining;

    // Time Members
    private Thread mTimerThread;

    //Preview Members
    private int mCurrentCameraFacing;
    /**
     * True after the preview camera starts and false after releaseCamera; onPause releases the
     * camera only when it is set.
     */
    private boolean inPreview = true;
    /**
     * Set at the end of configureCamera so startPreview can start an open camera directly;
     * toggleCamera clears it to force a full setup.
     */
    private boolean mCameraConfigured = false;
    /**
     * Chosen preview size in camera pixels, set in configureCamera; the layout listener uses their
     * ratio to size the surface in landscape.
     */
    private float mBestWidth = 0;
    private float mBestHeight = 0;
    /**
     * Preview camera; it is released in cleanupStartStreamingUi right before BroadcastView is
     * created.
     */
    private Camera mCamera;
    private SurfaceHolder mPreviewHolder;

    //Views
    private LinearLayout mBroadcastViewContainer;
    /**
     * Shows orientation and connection quality warnings; it receives the rotation on each sensor
     * reading and the published rotation at publishing.
     */
    private BroadcastWarningHelper mBroadcastWarningHelper;
    private CameraUtils mCameraUtils;
    private ManageStreamViewersFragment mManageStreamViewersFragment;
    /**
     * Created in setupPublishingUi and added to mBroadcastViewContainer; it is null before
     * publishing.
     */
    private BroadcastView mBroadcastView;
    /**
     * The broadcast frame; setupPublishingUi casts its layout params to DrawerLayout.LayoutParams,
     * and its size drives the preview surface in the layout listener.
     */
    private View mView;
    private RelativeLayout mParentLayout;
    private SurfaceView mPreview;
    /**
     * Added in onResume and onConfigurationChanged while not publishing and removed in onPause; on
     * each layout pass it pads the description overlay's buttons and fixes the preview surface
     * size.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mViewTreeObserverCallback =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DLog.v("StreamBroadcastActivity: ViewTreeObserver.OnGlobalLayoutListener: onGlobalLayout: ");

                    final WindowManager wm = (WindowManager) StreamBroadcastActivity.this.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        final Display displayMetrics = wm.getDefaultDisplay();
                        final View decorView = getWindow().getDecorView();
                        final Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);

                        // The bottom padding equals the part of the frame below the visible window
                        // area, such as space taken by the soft keyboard; a 2000 px frame with a
                        // visible bottom of 1200 gives 800 px.
                        mDescriptionOverlayView.setButtonPadding(0, 0, 0, mView.getHeight() - rect.bottom);
                        final int width = mView.getWidth();
                        final int height = mView.getHeight();
                        // In portrait rotations the surface takes the frame's size; in landscape
                        // the height follows the preview aspect, for example width 1920 with a
                        // 1280 x 720 preview gives round(720 / 1280 * 1920) = 1080.
                        if (displayMetrics.getRotation() == Surface.ROTATION_0 || displayMetrics.getRotation() == Surface.ROTATION_180) {
                            mPreviewHolder.setFixedSize(width, height);
                        } else {
                            final float ratio = (mBestHeight / mBestWidth) * width;
                            mPreviewHolder.setFixedSize(width, Math.round(ratio));
                        }
                    }
                }
            };

    /**
     * Camera id used for the preview, 0 at start; toggleCamera changes it, and
     * requestCameraForPublishing hands a nonzero id to BroadcastView.
     */
    private int mCurrentCamera = 0;

    /**
     * Cleared for 2 s after each camera switch tap; taps during that window are ignored.
     */
    private boolean mCanSwitchCamera = true;
    /**
     * Counts Camera.open attempts made by setupCamera; see OPEN_CAMERA_MAX_RETRIES.
     */
    private int mCurrentCameraRetries = 0;


    ////////////////////////////////////////////////////////////////////////
    // Static Methods
    // //////////////////////////////////////////////////////////////////////

    public static Intent newIntent(Context context) {
        // Intent without a group; initVars then sets the target group to null.
        return new Intent(context, StreamBroadcastActivity.class);
    }

    /**
     * Serializes the group as JSON into the "group" extra; initVars parses it back into a Group
     * and makes it the target group.
     */
    public static Intent newIntent(Context context, Group group) {
        Intent intent = new Intent(context, StreamBroadcastActivity.class);
        intent.putExtra("group", Dalrador.mGson.toJson(group));
        return intent;
    }

    // //////////////////////////////////////////////////////////////////////
    // Lifecycle callbacks
    // //////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters here: initVars builds the adapter, layout manager and helpers that
        // initializeUI binds to views, initializeUI must run before getDefaultSettings and
        // setDefaultViewData because both write into the description overlay, and the result
        // launcher is registered before the activity starts.
        super.onCreate(savedInstanceState);
        DLog.v(TAG, "StreamBroadcastActivity: onCreate: ");
        setContentView(R.layout.activity_stream_broadcast);

        mViewModel = new ViewModelProvider(this).get(StreamBroadcasterViewModel.class);
        mViewModel.setStreamTargetUtils(StreamTargetUtils.getInstance());
        mViewModel.setStreamOptions(StreamOptions.getInstance());

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initVars();
        initializeUI();
        getDefaultSettings();
        setDefaultViewData();

        // Two seconds after creation the requested orientation is reset to unspecified, letting
        // the device rotate during preview; setupPublishingUi later locks it to the published
        // rotation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 2000);

        // Starts the permission chain; a camera grant leads to the microphone check and finally to
        // CameraUtils.checkCameraStatus.
        if (mDevicePermissionUtils != null) {
            mDevicePermissionUtils.checkCameraPermissions();
        }

        // Options handler for chat rows. The AtomicBoolean drops a second tap while a sheet is
        // being set up, taps on the broadcaster's own messages open nothing, and while the overlay
        // is hidden or fading the tap is turned into an overlay tap instead.
        mOptionsClickListener = new StreamViewerChatMessageView.OptionsClickListener() {
            @Override
            public void onOptionsClick(final Membership membership) {
                if (!mIsOptionsBottomSheetOpening.get()) {
                    mIsOptionsBottomSheetOpening.set(true);
                } else {
                    return;
                }
                if (membership.id == Dalrador.getMembershipId()) {
                    mIsOptionsBottomSheetOpening.set(false);
                    return;
                }
                // Clicking the overlay container posts mShowHideRunnable, which here reveals the
                // hidden overlay.
                if (!canClickOverlayControls()) {
                    if (mBroadcastOverlayContainer != null) {
                        mBroadcastOverlayContainer.callOnClick();
                    }
                    mIsOptionsBottomSheetOpening.set(false);
                    return;
                }
                // Sheets opened from chat rows always offer mute and use
                // muteOnlyChatClickListener, which asks to mute without checking the current mute
                // state; reporting here uses mView as the snackbar parent.
                userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(mIsDarkAlertDialogs);
                userOptionsBottomSheet.setMembership(membership);
                userOptionsBottomSheet.setMuteOptionVisibility(true);
                userOptionsBottomSheet.setMuteClickListener(muteOnlyChatClickListener);
                userOptionsBottomSheet.setReportClickListener(new StreamUserOptionsBottomSheet.ReportClickListener() {
                    @Override
                    public void onClick(Membership membership) {
                        userOptionsBottomSheet.dismiss();
                        new CustomAlertDialogBuilder(getContext())
                                .setUseDarkMode(mIsDarkAlertDialogs)
                                .setTitleText(String.format(getString(R.string.members__report__confirmation_title), membership.displayName))
                                .setMessageText(R.string.streams__viewer__chat__report_viewer_dialog_message)
                                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                                .setConfirmText(R.string.action_report)
                                .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        reportMembership(membership, mView);
                                    }
                                })
                                .create().show();
                    }
                });
                // The sheet is shown on the support fragment manager of the activity found from
                // the context; if none is found it is not shown.
                final AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(getContext());
                if (appCompatActivity != null) {
                    userOptionsBottomSheet.show(appCompatActivity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
                }
                // FragmentManager commits the show asynchronously, so this guard blocks re-entry
                // only while this method runs.
                mIsOptionsBottomSheetOpening.set(false);
            }
        };

        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setUseLightText(true);
        ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setOptionsClickListener(mOptionsClickListener);

        // Result of the options activity: the button is enabled again in any case, and on
        // RESULT_OK the settings and target are re-read from their singletons, the title is
        // refreshed and the overlay's target views are rebuilt.
        mStreamOptionsActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        mIsStreamOptionsButtonEnabled = true;
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            mStreamTargetUtils = StreamTargetUtils.getInstance();
                            mStreamOptions = StreamOptions.getInstance();
                            updateStreamSettingsFields();
                            if (mStreamTargetUtils != null) {
                                mDescriptionOverlayView.updateStreamTargetViews(mStreamTargetUtils);
                            }
                        }
                    }
                });
    }

    /**
     * Reports a viewer through ContentOptionsUtils; nothing happens before the Stream is known,
     * and the result snackbar is attached to the given view when it is not null.
     */
    private void reportMembership(Membership membership, final View snackbarParentView) {
        if (mStream == null) {
            return;
        }
        ContentOptionsUtils.reportContent(getContext(), ReportContent.MEMBERSHIP, membership.id, null, new ReportContentListener() {
            @Override
            public void onSuccess() {
                if (snackbarParentView != null) {
                    StreamingSnackbarHelper.makeStreamUserReportSuccessSnackbar(getContext(), snackbarParentView);
                }
            }

            @Override
            public void onFailure() {
                if (snackbarParentView != null) {
                    StreamingSnackbarHelper.makeStreamUserReportFailureSnackbar(getContext(), snackbarParentView);
                }
            }
        });
    }

    private void initVars() {
        // Reads the membership and target group, detects the display's natural orientation, and
        // builds the chat adapter and helpers that initializeUI relies on.
        DLog.v("StreamBroadcastActivity: initVars: ");

        mCurrentMembership = Dalrador.getMembership();
        mBroadcastWarningHelper = new BroadcastWarningHelper(this);
        mStreamOptions = StreamOptions.getInstance();
        mStreamTargetUtils = StreamTargetUtils.getInstance();
        mStreamTargetUtils.setMembership(mCurrentMembership);

        // A group passed in the intent becomes the target group; otherwise any group left in the
        // shared StreamTargetUtils is cleared.
        if (getIntent().hasExtra("group")) {
            mStreamTargetUtils.setGroup(Dalrador.mGson.fromJson(
                    getIntent().getStringExtra("group"), Group.class));
        } else {
            mStreamTargetUtils.setGroup(null);
        }

        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            mDisplay = windowManager.getDefaultDisplay();
            final int rotation = mDisplay.getRotation();
            mOrientation = mDisplay.getRotation();
            mBroadcastWarningHelper.setOrientation(mOrientation);
            final DisplayMetrics metrics = new DisplayMetrics();
            mDisplay.getMetrics(metrics);
            final int height = metrics.heightPixels;
            final int width = metrics.widthPixels;
            // Wide metrics at rotation 0 or 180 mean the device is naturally landscape, for
            // example 1920 x 1200 at ROTATION_0; a phone turned sideways reports wide metrics at
            // rotation 90 or 270 and leaves the flag false.
            if (width > height) {
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    mIsDisplayLandscape = true;
                }
            }
        }

        this.mCameraUtils = new CameraUtils(this, this);
        this.mDevicePermissionUtils = new DevicePermissionUtils(this, this);

        mChatColors = new ChatColors();
        mDataset = new ArrayList<>();
        // The adapter reads from mDataset, so renderChatMessages and the removal paths notify it
        // after changing the list.
        mAdapter = new StreamViewerChatMessagesListRecyclerAdapter(mDataset, mChatColors);
        mRecyclerViewLayoutManager = new CustomLinearLayoutManager(this);
        mRecyclerViewLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Scrolling is switched off on the layout manager; the list is moved by scrollToPosition
        // calls in code.
        mRecyclerViewLayoutManager.setScrollEnabled(false);
    }

    private void finishViewInit() {
        // Registers the surface callback; its surfaceChanged supplies the size that starts camera
        // setup.
        DLog.v("StreamBroadcastActivity: finishViewInit: ");
        mPreviewHolder = mPreview.getHolder();
        mPreviewHolder.addCallback(mSurfaceCallback);

    }

    private void setDefaultViewData() {
        // Picks the default stream target and the name shown on the overlay. With a group the user
        // may stream to as admin the target becomes 2 and the group name shows; without a group
        // and without personal stream permission the target becomes 1 with the community name;
        // other cases keep the current target and show the member's name.
        DLog.v(TAG, "StreamBroadcastActivity: setViewData: ");
        if (this.mStreamTargetUtils != null) {

            // A group target shows the group name when the user may create admin streams for it.
            if (this.mStreamTargetUtils.getGroup() != null) {
                if (PermissionUtils.canCreateAdminStream(mStreamTargetUtils.getGroup())) {
                    mDescriptionOverlayView.setDisplayName(mStreamTargetUtils.getGroup().displayName);
                    this.mStreamTargetUtils.setStreamTarget(2);
                }
                else if (mCurrentMembership != null) {
                    mDescriptionOverlayView.setDisplayName(mCurrentMembership.getMembershipDisplayName());
                }
            } else { // Without a group, fall back to the membership or the community stream.

                if (PermissionUtils.canCreateMemberStream(null)) {
                    if (mCurrentMembership != null) {
                        mDescriptionOverlayView.setDisplayName(mCurrentMembership.getMembershipDisplayName());
                    }
                } else {
                    if (this.mCurrentMembership != null) {
                        mDescriptionOverlayView.setDisplayName(mCurrentMembership.getCommunityDisplayName());
                    }
                    this.mStreamTargetUtils.setStreamTarget(1);
                }
            }
            mDescriptionOverlayView.updateStreamTargetViews(mStreamTargetUtils);
        }
    }

    private void setViewData() {
        // Shows the name matching the current target: 0 the member, 2 the group, 1 the community;
        // other values leave the name as is, and the target views are refreshed either way.
        DLog.v(TAG, "StreamBroadcastActivity: setViewData: ");
        if (this.mStreamTargetUtils != null) {
            if (this.mStreamTargetUtils.getStreamTarget() == 0) {
                if (this.mCurrentMembership != null) {
                    mDescriptionOverlayView.setDisplayName(this.mCurrentMembership.getMembershipDisplayName());
                }
            } else if (this.mStreamTargetUtils.getStreamTarget() == 2) {
                if (this.mStreamTargetUtils.getGroup() != null) {
                    mDescriptionOverlayView.setDisplayName(this.mStreamTargetUtils.getGroup().displayName);
                }
            } else if (this.mStreamTargetUtils.getStreamTarget() == 1) {
                if (this.mCurrentMembership != null) {
                    mDescriptionOverlayView.setDisplayName(this.mCurrentMembership.getCommunityDisplayName());
                }
            }
        }
        mDescriptionOverlayView.updateStreamTargetViews(this.mStreamTargetUtils);
    }

    private void getDefaultSettings() {
        // Loads stored settings for the current target: target 1 uses the community endpoint,
        // target 2 with a group the group endpoint, otherwise the member's endpoint. On success
        // the parsed response replaces mStreamOptions and the title goes to the overlay; a failure
        // is only logged and the earlier options remain.
        DLog.v("StreamBroadcastActivity: getDefaultSettings: ");
        String endpoint = "";
        if (this.mStreamTargetUtils != null) {
            if (this.mStreamTargetUtils.getStreamTarget() == 1) {
                endpoint = Endpoints.Companion.getCommunityStreamSettings();
            } else if (this.mStreamTargetUtils.getStreamTarget() == 2 && this.mStreamTargetUtils.getGroup() != null) {
                endpoint = Endpoints.Companion.getGroupStreamSettings(this.mStreamTargetUtils.getGroup().id);
            } else {
                endpoint = Endpoints.Companion.getStreamSettings();
            }
        }
        Request.get(this,
                endpoint,
                null,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int httpStatusCode, Headers headers, String jsonString) {
                        DLog.v("StreamBroadcastActivity: Request.get: onSuccess: ");
                        DLog.logLongResponse("Settings: " + jsonString);
                        mStreamOptions = Dalrador.mGson.fromJson(jsonString, StreamOptions.class);
                        updateStreamSettingsFields();
                    }

                    @Override
                    protected void onFailure(int httpStatusCode, Headers headers, String errorResponse) {
                        DLog.v("StreamBroadcastActivity: Request.get: onFailure: ");
                        DLog.logLongResponse("onFailure getting stream settings: " + errorResponse);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        DLog.v("StreamBroadcastActivity: Request.get: onFailureCompletion: ");
                    }
                }
        );
    }

    private void initializeUI() {
        // Views are found first because the listeners, dialogs and surface callback that follow
        // use them, and setViewData and updateStreamSettingsFields need the description overlay.
        initViews();
        initViewClickListeners();
        initAlertDialogs();
        finishViewInit();
        setViewData();
        updateStreamSettingsFields();
    }

    @Override
    public void onBackPressed() {
        // Before publishing, back finishes the activity. While publishing, back closes whatever is
        // open, be it the user options sheet, viewers sheet, drawer or expanded bottom sheet, and
        // only when nothing was closed and streaming has not finished does it ask to end the
        // stream.
        DLog.v("StreamBroadcastActivity: onBackPressed: ");
        if (mStreamPublished) {
            boolean closedAnything = false;
            if (userOptionsBottomSheet != null) {
                if (userOptionsBottomSheet.isVisible()) {
                    userOptionsBottomSheet.dismiss();
                    closedAnything = true;
                }
            }
            if (mManageStreamViewersFragment != null) {
                if (mManageStreamViewersFragment.isVisible()) {
                    mManageStreamViewersFragment.dismiss();
                    closedAnything = true;
                }
            }
            if (!mIsChatDrawerOffScreen) {
                closeDrawer();
                closedAnything = true;
            }
            if (mChatLogBottomSheet != null) {
                if (mChatLogBottomSheet.hasStreamSet() && mIsChatOpen) {
                    BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mIsChatOpen = false;
                    setOpenChatButtonState(mIsChatOpen);
                    mRecyclerViewContainer.setVisibility(View.VISIBLE);
                    closedAnything = true;
                }
            }
            if (!mStreamingFinished) {
                if (!closedAnything) {
                    showStreamEndingUi();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // BroadcastView may already have been released in pauseRecordingAndEndStream or after the
        // stream limit, so a failure in this release is ignored.
        super.onDestroy();
        DLog.v("StreamBroadcastActivity: onDestroy: ");
        if (mBroadcastView != null) {
            try {
                mBroadcastView.release();
            } catch (Exception e) {
                // Errors while releasing are ignored
            }
        }
    }

    @Override
    public void onPause() {
        // While publishing, leaving the screen pauses recording, or ends the stream when it is
        // already finishing; during preview the camera is released and the layout and orientation
        // listeners are detached. The socket is disconnected in both cases and restored in
        // onResume.
        super.onPause();
        DLog.v("StreamBroadcastActivity: onPause: ");

        if (mDeviceConnectionManager != null) {
            mDeviceConnectionManager.onPause();
        }

        if (mStreamPublished) {
            stopPublishing();
        } else {
            if (inPreview) {
                releaseCamera();
            }
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(mViewTreeObserverCallback);
            if (mOrientationEventListener != null) {
                mOrientationEventListener.disable();
            }
        }
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    @Override
    public void onResume() {
        // Creates the orientation listener once, then either shows the resume dialog and restores
        // the socket when publishing, or reattaches the layout listener and restarts the camera
        // preview.
        super.onResume();
        DLog.v("StreamBroadcastActivity: onResume: ");

        mActivityRunning = true;
        if (mOrientationEventListener == null) {
            mOrientationEventListener =
                    new OrientationEventListener(StreamBroadcastActivity.this,
                            SensorManager.SENSOR_DELAY_NORMAL) {
                        @Override
                        public void onOrientationChanged(int orientation) {
                            final int previousOrientation = mOrientation;

                            // Maps sensor degrees to a rotation: 100 gives ROTATION_90, 200 gives
                            // ROTATION_180, 300 gives ROTATION_270, and 10 or 330 give ROTATION_0,
                            // as does ORIENTATION_UNKNOWN (-1) when the device lies flat. A
                            // reading of exactly 45 matches none of the inner ranges and leaves
                            // mOrientation unchanged.
                            if (orientation < 315 && orientation >= 45) {
                                if (orientation > 45 && orientation < 135) {
                                    mOrientation = Surface.ROTATION_90;
                                    DLog.i("Rotation onOrientationChanged: Surface.ROTATION_90");
                                } else if (orientation >= 135 && orientation < 225) {
                                    mOrientation = Surface.ROTATION_180;
                                    DLog.i("Rotation onOrientationChanged: Surface.ROTATION_180");
                                } else if (orientation >= 225 && orientation < 315) {
                                    mOrientation = Surface.ROTATION_270;
                                    DLog.i("Rotation onOrientationChanged: Surface.ROTATION_270");
                                }
                            } else {
                                mOrientation = Surface.ROTATION_0;
                                DLog.i("Rotation onOrientationChanged: Surface.ROTATION_0");
                            }
                            // The warning helper gets every reading, while changeRotation runs
                            // only when the rotation actually changed.
                            if (mBroadcastWarningHelper != null) {
                                mBroadcastWarningHelper.setOrientation(mOrientation);
                            }
                            if (previousOrientation != mOrientation) {
                                changeRotation();
                            }
                        }
                    };
        }

        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }

        // Returning while publishing shows the paused dialog, whose confirm resumes publishing. An
        // existing but disconnected socket is reconnected; otherwise, when the socket is null or
        // still connected, setupSocket builds a new one.
        if (mStreamPublished) {
            mResumePublishingDialog.show();
            if (mStream != null) {
                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                } else {
                    setupSocket();
                }
            }
        } else {
            // ViewTreeObserver methods throw IllegalStateException once the observer is no longer
            // alive, hence the check before adding the listener.
            final ViewTreeObserver observer = mView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(mViewTreeObserverCallback);
            }
            startPreview();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfiguration) {
        // Only the preview needs work on a configuration change, so the listener is attached again
        // and the preview restarted; while publishing, the orientation is locked by
        // setupPublishingUi.
        super.onConfigurationChanged(newConfiguration);
        DLog.v("StreamBroadcastActivity: onConfigurationChanged: ");
        if (!mStreamPublished) {
            final ViewTreeObserver observer = mView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(mViewTreeObserverCallback);
            }
            startPreview();
        }
    }

    private void changeRotation() {
        // Orientation changes reach the warning helper here only while publishing, when it
        // compares the device against the published rotation.
        DLog.v("StreamBroadcastActivity: changeRotation: ");
        if (mStreamPublished) {
            if (mBroadcastWarningHelper != null) {
                mBroadcastWarningHelper.onOrientationChange();
            }
        }
    }

    @Override
    public void onStop() {
        // BroadcastView errors check the flag cleared here before showing a dialog.
        DLog.v("StreamBroadcastActivity: onStop: ");
        super.onStop();
        mActivityRunning = false;
    }

    private void requestOtherCamera() {
        // Asks BroadcastView to switch cameras and flips mIsRearFacingCamera to match; the flash
        // icons are hidden for the front camera and shown again for the rear one only when the
        // device has a flash.
        DLog.v("StreamBroadcastActivity: requestOtherCamera: ");

        mBroadcastView.requestOtherCamera();
        if (mIsRearFacingCamera) {
            mIsRearFacingCamera = false;
            mFlashIconContainer.setVisibility(View.GONE);
            mFlashIconContainerLandscape.setVisibility(View.GONE);
        } else {
            mIsRearFacingCamera = true;
            if (mIsFlashAvailable) {
                mFlashIconContainer.setVisibility(View.VISIBLE);
                mFlashIconContainerLandscape.setVisibility(View.VISIBLE);
            }
        }
    }

    private void pauseRecording() {
        // Stops recording once per pause; a second call while paused does nothing.
        DLog.v("StreamBroadcastActivity: pauseRecording: ");

        if (!mRecordingPaused) {
            mRecordingPaused = true;
            mBroadcastView.stopRecording();
        }
    }

    private void pauseRecordingAndEndStream() {
        // Ends the stream: recording stops, the finished loader replaces the publishing loader,
        // BroadcastView ends the stream and is released, and 1.5 s later the activity restarts
        // unless a restart is already scheduled.
        DLog.v("StreamBroadcastActivity: pauseRecordingAndEndStream: mRecordingPaused: " + mRecordingPaused + " mRestartingActivity: " + mRestartingActivity);

        pauseRecording();
        mFinishedLoaderView.setVisibility(View.VISIBLE);
        mLoaderView.setVisibility(View.GONE);
        mBroadcastView.stopRecordingAndEndStream();
        mBroadcastView.release();
        DLog.v("StreamBroadcastActivity: pauseRecordingAndEndStream: + mRestartingActivity: " + mRestartingActivity);
        if (!mRestartingActivity) {
            mRestartingActivity = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    DLog.v("StreamBroadcastActivity: android.os.Handler().postDelayed: run: restartActivity() after 1500ms");
                    restartActivity();
                }
            }, 1500);
        }
    }

    private void resumeRecording() {
        // Resumes only after a pause, then clears the flag.
        DLog.v("StreamBroadcastActivity: resumeRecording: ");

        if (mRecordingPaused) {
            mBroadcastView.resumeRecording();
            mRecordingPaused = false;
        }
    }

    private void renderChatMessages(final SocketChatMessageResponse socketChatMessageResponse) {
        // Runs on the UI thread, posted by the socket's new message listener. It adds a batch to
        // the overlay list and both chat logs, trims the overlay list, scrolls to the newest row,
        // schedules the batch's removal 10 s later, and ends the stream if the batch holds a
        // terminate message.
        DLog.v("StreamBroadcastActivity: renderChatMessages: " + socketChatMessageResponse);

        if (socketChatMessageResponse != null) {
            if (socketChatMessageResponse.data != null) {
                // A placeholder at index 0 is dropped when real messages arrive. Otherwise an
                // empty list, with chat closed and the overlay shown, makes the list container and
                // gradient visible again, since the removal timer hides them when the list
                // empties.
                if (socketChatMessageResponse.data.length > 0 && mDataset.size() > 0 && mDataset.get(0) instanceof StreamCommentsNoContentModel) {
                    mDataset.remove(0);
                } else {
                    if (mDataset.isEmpty()) {
                        if (!mIsChatOpen) {
                            if (mIsStreamOverlayShown) {
                                mChatGradient.setVisibility(View.VISIBLE);
                                mRecyclerViewContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // notifyDataSetChanged runs once per message in the batch.
                for (SocketChatMessage socketChatMessage : socketChatMessageResponse.data) {
                    if (mChatLogDrawer != null) {
                        mChatLogDrawer.addChatMessage(socketChatMessage);
                    }
                    if (mChatLogBottomSheet != null) {
                        mChatLogBottomSheet.addChatMessage(socketChatMessage);
                    }
                    if (mDataset != null) {
                        mDataset.add(socketChatMessage);
                        if (!mDataset.isEmpty()) {
                            if (mIsStreamOverlayShown) {
                                mChatGradient.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Past 500 rows the 25 oldest are removed one by one, each with
                // notifyItemRemoved(0); for example 510 rows become 485.
                if (mDataset.size() > MAX_CHAT_LOG_SIZE) {
                    for (int i = 0; i < CHAT_LOG_CHUNK_SIZE; i++) {
                        mDataset.remove(0);
                        mAdapter.notifyItemRemoved(0);
                        mChatRecyclerView.scrollToPosition(mDataset.size() - 1);
                    }
                }
                DLog.i("Scrolling to position: " + (mDataset.size() - 1));
                mChatRecyclerView.scrollToPosition(mDataset.size() - 1);
                // The batch array is captured so the delayed task can remove the same messages;
                // ArrayList.remove(Object) takes out the first element equal to each one. When the
                // list empties the container and gradient are hidden, otherwise the list scrolls
                // to its newest row.
                final SocketChatMessage[] tempData = socketChatMessageResponse.data;
                // Messages in the overlay list disappear again after a while
                mChatRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketChatMessage socketChatMessage : tempData) {
                            mDataset.remove(socketChatMessage);
                            if (mDataset.isEmpty()) {
                                mRecyclerViewContainer.setVisibility(View.GONE);
                                mChatGradient.setVisibility(View.GONE);
                            } else {
                                mChatRecyclerView.scrollToPosition(mDataset.size() - 1);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }, 10 * 1000);
                // A message of type TERMINATE shows the terminated alert and ends the stream; the
                // return skips the rest of the batch.
                for (SocketChatMessage socketChatMessage : socketChatMessageResponse.data) {
                    if (socketChatMessage.message != null && socketChatMessage.message.type.equals(SocketMessageTypes.TERMINATE.toString())) {
                        showStreamTerminatedAlert();
                        endStream();
                        return;
                    }
                }
            }
        }

    }

    private void handlePostStreamCreateSetup() {
        // Runs once the published Stream is found: opens the chat socket, builds the viewers
        // sheet, shows chat controls, binds the stream to the adapter, and wires the chat log that
        // matches the published rotation, or hides all chat UI when chat is off.
        DLog.v("StreamBroadcastActivity: handlePostStreamCreateSetup: ");
        if (mStream == null) {
            DLog.e("Stream was still null in PostStreamCreateSetup");
            return;
        }

        setupSocket();

        mManageStreamViewersFragment = new ManageStreamViewersFragment(mStream.isChatEnabled);
        mManageStreamViewersFragment.setViewerOptionsClickListener(optionsClickListener);
        mManageStreamViewersFragment.setMutedOptionsClickListener(mutedOptionsClickListener);

        // setZ(2) lifts the overlay list above its sibling views; it stays hidden while the chat
        // log is open.
        if (mStream.isChatEnabled) {
            mRecyclerViewContainer.setZ(2);
            if (!mIsChatOpen) {
                mRecyclerViewContainer.setVisibility(View.VISIBLE);
                mChatToggleIconContainer.setVisibility(View.VISIBLE);
            }
        }

        if (mAdapter != null) {
            ((StreamViewerChatMessagesListRecyclerAdapter) mAdapter).setStream(mStream);
        }

        // Members with limited stream writing are monitored when streaming to themselves, target
        // 0, or to a group with target 2.
        if (mStreamTargetUtils != null && mCurrentMembership != null) {
            if (mCurrentMembership.permissions != null) {
                if (mCurrentMembership.permissions.writeStreamsLimited) {
                    if (mStreamTargetUtils.getStreamTarget() == 0) {
                        startStreamLimitMonitoring();
                    } else if (mStreamTargetUtils.getGroup() != null) {
                        if (mStreamTargetUtils.getStreamTarget() == 2) {
                            startStreamLimitMonitoring();
                        }
                    }
                }
            }
        }

        if (mStream.isChatEnabled) {
            // The chat surface is chosen from the orientation locked at publishing. Portrait
            // rotations bind the bottom sheet and landscape rotations bind the drawer, so only one
            // of them receives the stream and the options listener.
            if (mPublishedOrientation == Surface.ROTATION_0 || mPublishedOrientation == Surface.ROTATION_180) {
                if (mChatLogBottomSheet != null) {
                    mChatLogBottomSheet.setStream(mStream);
                    mChatLogBottomSheet.setOptionsClickListener(mOptionsClickListener);
                }
            }
            if (mPublishedOrientation == Surface.ROTATION_90 || mPublishedOrientation == Surface.ROTATION_270) {
                if (mChatLogDrawer != null) {
                    mChatLogDrawer.setStream(mStream);
                    mChatLogDrawer.setVisibility(View.VISIBLE);
                    mChatLogDrawer.setOptionsClickListener(mOptionsClickListener);
                    mChatToggleIconContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mChatLogBottomSheet != null) {
                mChatLogBottomSheet.setVisibility(View.GONE);
            }
            if (mChatLogDrawer != null) {
                mChatLogDrawer.setVisibility(View.GONE);
            }
            if (mChatToggleIconContainer != null) {
                mChatToggleIconContainer.setVisibility(View.GONE);
            }
        }
    }

    private void startStreamLimitMonitoring() {
        // Stream limit monitoring is currently disabled
    }

    private void showStreamTerminatedAlert() {
        // The alert only informs; its confirm callback does nothing, and the caller ends the
        // stream.
        DLog.v("StreamBroadcastActivity: showStreamTerminatedAlert: ");
        AlertDialogsHelper.createStreamTerminatedAlertDialog(getContext(), mIsDarkAlertDialogs, new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {

            }
        }).show();
    }

    private void cleanupStartStreamingUi() {
        // Releases the preview camera right before setupPublishingUi creates BroadcastView; unlike
        // releaseCamera it leaves inPreview untouched.
        DLog.v("StreamBroadcastActivity: cleanupStartStreamingUi: ");
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private void showPublishingStreamUi() {
        // Covers the screen with the loader, hides the description overlay and preview, and closes
        // the soft keyboard using the overlay's window token.
        DLog.v("StreamBroadcastActivity: showPublishingStreamUi: ");
        mLoaderView.setVisibility(View.VISIBLE);
        mLoader.setVisibility(View.VISIBLE);
        mDescriptionOverlayView.setVisibility(View.GONE);
        mPreview.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mDescriptionOverlayView.getWindowToken(), 0);
        }
    }

    private void showStreamStartingUi() {
        // Starts the start countdown; its onComplete listener hides it and shows the streaming UI.
        DLog.v("StreamBroadcastActivity: showStreamStartingUi: ");
        mStreamStartCountdownLayoutShown = true;
        mStreamStartCountdownLayout.setVisibility(View.VISIBLE);
        mStreamStartCountdownLayout.start();
    }

    private void showStreamEndingUi() {
        // Asks before ending. No dialog opens while either countdown runs or a dialog is already
        // up. Confirming starts the end countdown unless a countdown began meanwhile, with a
        // recording footer when the stream keeps a recording, and the countdown's onComplete calls
        // endStream. Both confirm and cancel clear the dialog flag.
        DLog.v("StreamBroadcastActivity: showStreamEndingUi: ");
        if (!mStreamStartCountdownLayoutShown && !mStreamEndCountdownLayoutShown) {
            if (!mStreamEndDialogShown) {
                mStreamEndDialogShown = true;
                AlertDialogsHelper.displayEndStreamAlertDialog(getContext(), mIsDarkAlertDialogs, new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (!mStreamStartCountdownLayoutShown && !mStreamEndCountdownLayoutShown) {
                            if (mStream != null && mStream.keepRecording) {
                                mStreamEndCountdownLayout.setFooterText(getResources().getString(R.string.streams__broadcaster__stream_ending_countdown_footer_message_recorded));
                            }
                            mStreamEndCountdownLayoutShown = true;
                            mStreamEndCountdownLayout.setVisibility(View.VISIBLE);
                            mStreamEndCountdownLayout.start();
                        }
                        mStreamEndDialogShown = false;
                    }
                }, new CustomAlertDialogBuilder.CancelCallback() {
                    @Override
                    public void onCancel() {
                        mStreamEndDialogShown = false;
                    }
                });
            }
        }
    }

    private void hidePublishingStreamUi() {
        // Hides the loader only; callers that need the description overlay and preview back
        // restore them themselves, as the settings post failure does.
        DLog.v("StreamBroadcastActivity: hidePublishingStreamUi: ");
        mLoaderView.setVisibility(View.GONE);
        mLoader.setVisibility(View.GONE);
    }

    private void showStreamingUi() {
        // Called when the start countdown completes; the chat toggle appears only when chat is
        // enabled in the options.
        DLog.v("StreamBroadcastActivity: showStreamingUi: ");
        mBroadcastOverlayLayout.setVisibility(View.VISIBLE);
        if (mStreamOptions != null) {
            if (mStreamOptions.isChatEnabled) {
                mChatToggleIconContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Methods for Preview
    // //////////////////////////////////////////////////////////////////////

    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        // Picks the largest supported preview size that fits inside width x height, falling back
        // to the first listed size when none fits. For bounds 1920 x 1080 and sizes 2560 x 1440,
        // 1920 x 1080 and 1280 x 720 the result is 1920 x 1080; configureCamera passes the larger
        // side first.
        DLog.v("StreamBroadcastActivity: getBestPreviewSize: ");
        Camera.Size result = null;

        Camera.Size fallback = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (fallback == null) {
                fallback = size;
            }
            if (size.width <= width && size.height <= height) {
                if (result == null || size.width * size.height > (result.width * result.height)) {
                    result = size;
                }
            }
        }

        return (result != null ? result : fallback);
    }

    private void initPreview(int width, int height) {
        // Configures directly when a camera is open and the surface exists; otherwise the camera
        // is opened first.
        DLog.v("StreamBroadcastActivity: initPreview: ");
        if (mCamera != null && mPreviewHolder.getSurface() != null) {
            configureCamera(width, height);
        } else {
            setupCameraAndConfigureCamera(width, height);
        }
    }

    private void setupCameraAndConfigureCamera(final int width, final int height) {
        // Opens the camera and configures it. If opening fails it tries again every 100 ms until
        // mCurrentCameraRetries reaches OPEN_CAMERA_MAX_RETRIES, then shows an alert that finishes
        // the activity.
        DLog.v("StreamBroadcastActivity: setupCameraAndConfigureCamera: ");
        if (mCamera == null) {
            setupCamera();
        } else {
            releaseCamera();
            setupCamera();
        }
        if (mCamera == null) {
            if (mCurrentCameraRetries < OPEN_CAMERA_MAX_RETRIES) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupCameraAndConfigureCamera(width, height);
                    }
                }, 100);
            } else {
                showMaxCameraRetriesExceededAlert();
            }
        } else {
            configureCamera(width, height);
        }
    }

    private void setupCamera() {
        // Opens mCurrentCamera and counts the attempt; an exception from Camera.open, for example
        // while the camera is in use, leaves mCamera null, which makes the caller retry.
        DLog.v("StreamBroadcastActivity: setupCamera: ");
        if (mCamera != null) {
            releaseCamera();
        }
        try {
            mCurrentCameraRetries++;
            mCamera = Camera.open(mCurrentCamera);
        } catch (Exception e) {
            return;
        }
    }

    private void configureCamera(int width, int height) {
        // Attaches the preview surface, then sets focus, display rotation and preview size, marks
        // the camera configured and starts the preview. A setPreviewDisplay failure is logged and
        // shown as a toast, and setup continues.
        DLog.v("StreamBroadcastActivity: configureCamera: ");
        if (mCamera == null) {
            return;
        }

        try {
            mCamera.setPreviewDisplay(mPreviewHolder);
        } catch (Throwable t) {
            Log.e("PreviewDemo-surfaceCall", "Exception in setPreviewDisplay()", t);
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
        }

        final Camera.Parameters parameters = mCamera.getParameters();

        // Continuous video focus is preferred, then auto; with neither supported the focus mode is
        // left unchanged.
        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCamera, info);
        mCurrentCameraFacing = info.facing;

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            final Display display = wm.getDefaultDisplay();
            int degrees;
            // Front sensor at 270: rotation 0 gives (270 + 0 + 0 + 180) % 360 = 90, and rotation
            // 90 gives (270 + 90 + 180 + 180) % 360 = 0. Rear sensor at 90: rotation 0 gives (90 -
            // 0 + 360) % 360 = 90, and rotation 90 gives 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                int offset = 0;
                if (display.getRotation() == Surface.ROTATION_90 || display.getRotation() == Surface.ROTATION_270) {
                    offset = 180;
                }
                degrees = (info.orientation + getRotationOffset() + offset + 180) % 360;
            } else {
                degrees = (info.orientation - getRotationOffset() + 360) % 360;
            }
            try {
                mCamera.setDisplayOrientation(degrees);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Camera.Size size = null;

        // Sizes are compared with the long side first, so a portrait surface of 1080 x 1920 is
        // searched as 1920 x 1080.
        if (width < height) {
            size = getBestPreviewSize(height, width, parameters);
        } else {
            size = getBestPreviewSize(width, height, parameters);
        }

        // The chosen size is stored for the layout listener before it is applied.
        if (size != null) {
            mBestWidth = size.width;
            mBestHeight = size.height;
            parameters.setPreviewSize(Math.round(mBestWidth), Math.round(mBestHeight));
        }

        mCamera.setParameters(parameters);
        mCameraConfigured = true;

        // With mCameraConfigured now true, startPreview starts the camera preview directly.
        startPreview();
    }

    private void showMaxCameraRetriesExceededAlert() {
        // Shown after the camera failed to open OPEN_CAMERA_MAX_RETRIES times; confirming closes
        // the activity.
        DLog.v("StreamBroadcastActivity: showMaxCameraRetriesExceededAlert: ");
        AlertDialogsHelper.createCameraRetriesExceededLimitAlertDialog(
                getContext(),
                mIsDarkAlertDialogs,
                new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show();
    }

    private int getRotationOffset() {
        // Display rotation in degrees, 0, 90, 180 or 270; 0 also when the window manager is
        // missing.
        DLog.v("StreamBroadcastActivity: getRotationOffset: ");
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            final Display display = wm.getDefaultDisplay();
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
            }
        }
        return 0;
    }

    private void startPreview() {
        // A configured, open camera starts at once. Otherwise a known surface size starts full
        // setup through initPreview; with no size yet, surfaceChanged starts it later. A camera
        // released in onPause keeps mCameraConfigured, but the mCamera check sends it back through
        // initPreview.
        DLog.v("StreamBroadcastActivity: startPreview: ");
        if (mCameraConfigured && mCamera != null) {
            mCamera.startPreview();
            inPreview = true;
        } else {
            if (mSurfaceWidth != 0) {
                initPreview(mSurfaceWidth, mSurfaceHeight);
            }
        }
    }

    private void releaseCamera() {
        // Stops and frees the preview camera if open and marks the preview stopped;
        // mCameraConfigured is left as is, and toggleCamera clears it itself.
        DLog.v("StreamBroadcastActivity: releaseCamera: ");
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        inPreview = false;
    }

    private void toggleFlash() {
        // Flips the flash; the activate icon shows while the flash is off and the deactivate icon
        // while it is on, in both the portrait and landscape rows.
        DLog.v("StreamBroadcastActivity: toggleFlash: ");
        if (mFlashActivated) {
            mFlashActivated = false;
            mFlashActivateIcon.setVisibility(View.VISIBLE);
            mFlashActivateIconLandscape.setVisibility(View.VISIBLE);
            mFlashDeactivateIcon.setVisibility(View.GONE);
            mFlashDeactivateIconLandscape.setVisibility(View.GONE);
            mBroadcastView.disableFlash();
        } else {
            mFlashActivated = true;
            mFlashActivateIcon.setVisibility(View.GONE);
            mFlashActivateIconLandscape.setVisibility(View.GONE);
            mFlashDeactivateIcon.setVisibility(View.VISIBLE);
            mFlashDeactivateIconLandscape.setVisibility(View.VISIBLE);
            mBroadcastView.enableFlash();
        }
    }

    private void toggleMute() {
        // Same pattern for the microphone: the activate icon shows while unmuted, the deactivate
        // icon while muted.
        DLog.v("StreamBroadcastActivity: toggleMute: ");
        if (mMicMuted) {
            mMicMuted = false;
            mMuteActivateIcon.setVisibility(View.VISIBLE);
            mMuteActivateIconLandscape.setVisibility(View.VISIBLE);
            mMuteDeactivateIcon.setVisibility(View.GONE);
            mMuteDeactivateIconLandscape.setVisibility(View.GONE);
            mBroadcastView.enableMicrophone();
        } else {
            mMicMuted = true;
            mMuteActivateIcon.setVisibility(View.GONE);
            mMuteActivateIconLandscape.setVisibility(View.GONE);
            mMuteDeactivateIcon.setVisibility(View.VISIBLE);
            mMuteDeactivateIconLandscape.setVisibility(View.VISIBLE);
            mBroadcastView.disableMicrophone();
        }
    }

    private void endStream() {
        // The timer stops and mStreamingFinished is set before stopPublishing, so stopPublishing
        // ends the stream instead of pausing it.
        DLog.v("StreamBroadcastActivity: endStream: ");
        if (mTimerThread != null) {
            mTimerThread.interrupt();
        }
        mFinishedLoaderView.setVisibility(View.VISIBLE);
        mStreamingFinished = true;
        stopPublishing();
    }

    private void initViews() {
        // Finds the views, hides flash controls on devices without a flash, and wires overlay
        // taps, the bottom sheet drag lock and the overlay RecyclerView.
        DLog.v("StreamBroadcastActivity: initViews: ");
        mRecyclerViewContainer = findViewById(R.id.stream_broadcast_chat_messages_recycler_layout_container_portrait);
        mChatRecyclerView = findViewById(R.id.stream_broadcast_chat_messages_recycler_view_portrait);
        mChatGradient = findViewById(R.id.chat_gradient);
        mBroadcastViewContainer = findViewById(R.id.broadcast_broadcast_view_container);
        mDescriptionOverlayView = findViewById(R.id.broadcast_description_overlay);
        mDescriptionOverlayView.setListener(this);
        mPreview = findViewById(R.id.stream_broadcast_preview);
        mView = (View) findViewById(R.id.broadcast_frame);
        mParentLayout = findViewById(R.id.broadcast_parent_view);
        mViewersCountText = findViewById(R.id.viewers_count_text);
        // Shows the plural form for 0 viewers until the socket reports a count.
        mViewersCountText.setText(getResources().getQuantityString(R.plurals.common__streaming_viewers_count, 0, 0));
        mChatDrawerConstraintLayout = findViewById(R.id.stream_broadcast_chat_log_drawer_container);
        mChatDrawerConstraintLayout.setZ(2);
        mChatLogBottomSheet = findViewById(R.id.stream_broadcast_chat_log_bottom_sheet_portrait);
        mChatLogDrawer = findViewById(R.id.stream_broadcast_chat_log_drawer);
        mChatToggleIconContainer = findViewById(R.id.stream_broadcast_portrait_toggle_chat_button_container);
        mChatToggleIcon = findViewById(R.id.stream_broadcast_portrait_toggle_chat_button);
        mViewersIconContainer = findViewById(R.id.viewers_icon_container);
        mControlButtonsContainer = findViewById(R.id.broadcast_control_buttons_container);
        mFlashIconContainer = findViewById(R.id.flash_icon_container);
        mFlashActivateIcon = findViewById(R.id.flash_activate_icon);
        mFlashDeactivateIcon = findViewById(R.id.flash_deactivate_icon);
        mCameraIconContainer = findViewById(R.id.switch_camera_icon_container);
        mMuteIconContainer = findViewById(R.id.mute_icon_container);
        mMuteActivateIcon = findViewById(R.id.mute_activate_icon);
        mMuteDeactivateIcon = findViewById(R.id.mute_deactivate_icon);
        mEndStreamIconContainer = findViewById(R.id.end_icon_container);
        mControlButtonsContainerLandscape = findViewById(R.id.broadcast_control_buttons_container_landscape);
        mFlashIconContainerLandscape = findViewById(R.id.flash_icon_container_landscape);
        mCameraIconContainerLandscape = findViewById(R.id.switch_camera_icon_container_landscape);
        mMuteIconContainerLandscape = findViewById(R.id.mute_icon_container_landscape);
        mEndStreamIconContainerLandscape = findViewById(R.id.end_icon_container_landscape);
        mFlashActivateIconLandscape = findViewById(R.id.flash_activate_icon_landscape);
        mFlashDeactivateIconLandscape = findViewById(R.id.flash_deactivate_icon_landscape);
        mMuteActivateIconLandscape = findViewById(R.id.mute_activate_icon_landscape);
        mMuteDeactivateIconLandscape = findViewById(R.id.mute_deactivate_icon_landscape);
        mStreamStartCountdownLayout = findViewById(R.id.stream_start_countdown);
        mStreamEndCountdownLayout = findViewById(R.id.stream_end_countdown);
        mBroadcastOverlayLayout = findViewById(R.id.broadcast_overlay_layout);
        mBroadcastOverlayInnerLayout = findViewById(R.id.broadcast_overlay_inner_layout);
        mLoaderView = findViewById(R.id.broadcast_loader_view);
        mLoader = findViewById(R.id.broadcast_loader);
        mFinishedLoaderView = findViewById(R.id.broadcast_finished_loader_view);
        mStreamTimer = findViewById(R.id.broadcast_overlay_timer_text);

        // Devices without a flash lose the flash controls, and mIsFlashAvailable stays false for
        // later camera switches.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mIsFlashAvailable = false;
            mFlashIconContainer.setVisibility(View.GONE);
            mFlashIconContainerLandscape.setVisibility(View.GONE);
        }

        mShowHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsStreamOverlayShown) {
                    hideStreamOverlay();
                } else {
                    showStreamOverlay();
                }
            }
        };

        mBroadcastOverlayContainer = findViewById(R.id.broadcast_overlay_visibility_container);
        mBroadcastOverlayContainerInnerLayout = findViewById(R.id.broadcast_overlay_visibility_container_inner_layout);
        // Removing before posting collapses several quick taps into one pending toggle.
        mBroadcastOverlayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DLog.v("onCLick for OverlayLayout");
                mBroadcastOverlayContainer.removeCallbacks(mShowHideRunnable);
                mBroadcastOverlayContainer.post(mShowHideRunnable);
            }
        });

        // Every touch is consumed: a finger lift becomes a click, which toggles the overlay, and
        // other events go to BroadcastView.handleTouchEvent.
        mBroadcastOverlayContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mBroadcastOverlayContainer.performClick();
                } else {
                    mBroadcastView.handleTouchEvent(motionEvent);
                }
                return true;
            }
        });
        if (mChatLogBottomSheet != null) {
            mChatLogBottomSheet.setChatColors(mChatColors);
            // Dragging the chat sheet is undone at once: a drag snaps it back to expanded or
            // collapsed according to mIsChatOpen, so only the toggle button changes its state.
            final BottomSheetBehavior chatLogBehavior = BottomSheetBehavior.from(mChatLogBottomSheet);
            chatLogBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View view, int newState) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        if (mIsChatOpen) {
                            chatLogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            chatLogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }
                }

                @Override
                public void onSlide(View view, float v) {

                }
            });
        }
        if (mChatLogDrawer != null) {
            mChatLogDrawer.setChatColors(mChatColors);
        }
        // Rows stack from the end, item animations are off, and the container starts visible.
        mChatRecyclerView.setAdapter(mAdapter);
        mRecyclerViewLayoutManager.setStackFromEnd(true);
        mChatRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);
        mChatRecyclerView.setItemViewCacheSize(RECYCLER_CACHE_SIZE);
        mChatRecyclerView.setItemAnimator(null);
        mRecyclerViewContainer.setVisibility(View.VISIBLE);
        mChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int scrollState) {
                super.onScrollStateChanged(v, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                // Scrolling up marks the list as scrolled by the user; later downward scrolls
                // clear the mark once the last row is visible, for example first visible 20 plus 5
                // visible rows reaching a total of 25.
                if (dy < 0) {
                    mUserScrolledChat = true;
                } else {
                    if (mChatRecyclerView != null && mChatRecyclerView.getLayoutManager() != null) {
                        final int visibleItemCount = mChatRecyclerView.getChildCount();
                        final int totalItemCount = mChatRecyclerView.getLayoutManager().getItemCount();
                        final int pastVisibleItems = ((LinearLayoutManager) mChatRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        if (mUserScrolledChat) {
                            if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                                mUserScrolledChat = false;
                            }
                        }
                    }
                }
            }
        });
    }

    private void initViewClickListeners() {
        // The camera, viewers, flash, mute and end controls act only when canClickOverlayControls
        // passes and the chat log is closed; the chat toggles instead forward blocked taps to the
        // overlay so it reappears.
        DLog.v("StreamBroadcastActivity: initViewClickListeners: ");
        final View.OnClickListener cameraSwitchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a switch, further taps are ignored for 2 s through mCanSwitchCamera.
                if (canClickOverlayControls()){
                    if (!mIsChatOpen) {
                        if (mCanSwitchCamera) {
                            mCanSwitchCamera = false;
                            requestOtherCamera();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCanSwitchCamera = true;
                                }
                            }, 2000);
                        }
                    }
                }
            }
        };
        if (mCameraIconContainer != null) {
            mCameraIconContainer.setOnClickListener(cameraSwitchClickListener);
        } else {
            DLog.e(TAG, "initViewClickListeners: mCameraIconContainer null ");
        }
        if (mCameraIconContainerLandscape != null) {
            mCameraIconContainerLandscape.setOnClickListener(cameraSwitchClickListener);
        } else {
            DLog.e(TAG, "initViewClickListeners: mCameraIconContainerLandscape null");
        }
        if (mViewersIconContainer != null) {
            mViewersIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The viewers sheet needs mStream, since mManageStreamViewersFragment is built
                    // in handlePostStreamCreateSetup. It opens only when no fragment with the tag
                    // is attached, and the opening flag is released 200 ms later.
                    if (mStream != null && canClickOverlayControls() && !mIsChatOpen) {
                        if (!mIsViewersBottomSheetOpening.get()) {
                            if (getSupportFragmentManager().findFragmentByTag(STREAM_VIEWERS_BOTTOM_SHEET_TAG) == null) {
                                mIsViewersBottomSheetOpening.set(true);
                                mManageStreamViewersFragment.setStream(mStream);
                                mManageStreamViewersFragment.show(getSupportFragmentManager(), STREAM_VIEWERS_BOTTOM_SHEET_TAG);
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mIsViewersBottomSheetOpening.set(false);
                                            }
                                        }, 200);
                            }
                        }
                    } else {
                        Log.d(TAG, "onClick: click killed by overlay check");
                    }
                }
            });
        }
        mFlashIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()){
                    if (!mIsChatOpen) {
                        toggleFlash();
                    }
                }
            }
        });
        mFlashIconContainerLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (!mIsChatOpen) {
                        toggleFlash();
                    }
                }
            }
        });
        mMuteIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (!mIsChatOpen) {
                        toggleMute();
                    }
                }
            }
        });
        mMuteIconContainerLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (!mIsChatOpen) {
                        toggleMute();
                    }
                }
            }
        });
        mEndStreamIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (!mIsChatOpen) {
                        showStreamEndingUi();
                    }
                }
            }
        });
        mEndStreamIconContainerLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (!mIsChatOpen) {
                        showStreamEndingUi();
                    }
                }
            }
        });
        // The streaming UI appears when the start countdown finishes.
        mStreamStartCountdownLayout.setEventListener(new StreamStartCountdown.CountdownEventListener() {

            @Override
            public void onComplete() {
                Log.d(TAG, "mStreamStartCountdownLayout.setEventListener onComplete: ");
                mStreamStartCountdownLayout.setVisibility(View.GONE);
                mStreamStartCountdownLayoutShown = false;
                showStreamingUi();
            }
        });
        // A finished end countdown ends the stream; a cancelled one only hides itself and leaves
        // the broadcast running.
        mStreamEndCountdownLayout.setEventListener(new StreamEndCountdown.CountdownEventListener() {

            @Override
            public void onComplete() {
                DLog.v("StreamBroadcastActivity: mStreamEndCountdownLayout.setEventListener: onComplete: ");
                mStreamEndCountdownLayout.setVisibility(View.GONE);
                mStreamEndCountdownLayoutShown = false;
                endStream();
            }

            @Override
            public void onCancel() {
                DLog.v("StreamBroadcastActivity: mStreamEndCountdownLayout.setEventListener: onCancel: ");
                mStreamEndCountdownLayout.setVisibility(View.GONE);
                mStreamEndCountdownLayoutShown = false;
            }
        });
        // Portrait toggle: opening expands the sheet and hides the overlay list and gradient;
        // closing hides the keyboard, collapses the sheet and shows them again. Taps while the
        // overlay cannot take clicks reveal it instead.
        mChatToggleIconClickListenerPortrait = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (mIsChatOpen) {
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                        if (mChatLogBottomSheet == null) {
                            return;
                        }
                        BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                        mRecyclerViewContainer.setVisibility(View.VISIBLE);
                        mChatGradient.setVisibility(View.VISIBLE);
                        mIsChatOpen = false;
                        setOpenChatButtonState(mIsChatOpen);
                        if (mChatLogBottomSheet != null) {
                            mChatLogBottomSheet.setIsChatOpen(mIsChatOpen);
                        }
                    } else {
                        if (mChatLogBottomSheet == null) {
                            return;
                        }
                        BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        mRecyclerViewContainer.setVisibility(View.GONE);
                        mChatGradient.setVisibility(View.GONE);
                        mIsChatOpen = true;
                        setOpenChatButtonState(mIsChatOpen);
                        if (mChatLogBottomSheet != null) {
                            mChatLogBottomSheet.setIsChatOpen(mIsChatOpen);
                        }
                    }
                } else {
                    if (mBroadcastOverlayContainer != null) {
                        mBroadcastOverlayContainer.callOnClick();
                    }
                }
            }
        };
        // Landscape toggle opens or closes the drawer; blocked taps reveal the overlay.
        mChatToggleIconClickListenerLandscape = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canClickOverlayControls()) {
                    if (mIsChatOpen) {
                        if (mChatLogDrawer != null) {
                            closeDrawer();
                        }
                    } else {
                        if (mChatLogDrawer != null) {
                            openDrawer();
                        }
                    }
                } else {
                    if (mBroadcastOverlayContainer != null) {
                        mBroadcastOverlayContainer.callOnClick();
                    }
                }
            }
        };
    }

    private boolean canClickOverlayControls(){
        // Controls accept taps only while the overlay is fully shown, no fade is running and the
        // viewers sheet is not visible.
        boolean canClick = !mIsStreamOverlayHiding && !mIsStreamOverlayShowing && mIsStreamOverlayShown;
        if(mManageStreamViewersFragment != null){
            if(mManageStreamViewersFragment.isVisible()){
                canClick = false;
            }
        }
        return canClick;
    }

    public void openDrawer() {
        // Needs mConstraintLayout, which setupPublishingUi sets only for landscape publishing, so
        // portrait calls return at once. The toggle's right margin is removed and the open
        // constraint set is applied inside a delayed transition, which animates the change.
        if (mConstraintLayout == null) {
            return;
        }
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChatToggleIconContainer.getLayoutParams();
        params.setMargins(0,0,0,0);
        mChatToggleIconContainer.setLayoutParams(params);
        mIsChatOpen = true;
        setOpenChatButtonState(mIsChatOpen);

        if (mChatLogDrawer != null) {
            mChatLogDrawer.setIsChatOpen(mIsChatOpen);
        }
        Transition transition = new AutoTransition();
        transition.setDuration(SHOW_HIDE_ANIMATION_DURATION);
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        mIsChatDrawerOffScreen = false;
        mConstraintSetDrawerOpen.applyTo(mConstraintLayout);
        mRecyclerViewContainer.setVisibility(View.GONE);
        mChatGradient.setVisibility(View.GONE);
    }

    public void closeDrawer() {
        // Reverse of openDrawer: the toggle gets a 32 dp right margin again and the closed set is
        // applied with the same animation. hideStreamOverlay also calls it, which does nothing in
        // portrait.
        if (mConstraintLayout == null) {
            return;
        }
        final int margin = (int) DeviceUtils.convertDpToPixel(32, getContext());
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChatToggleIconContainer.getLayoutParams();
        params.setMargins(0,0,margin,0);
        mChatToggleIconContainer.setLayoutParams(params);
        mIsChatOpen = false;
        setOpenChatButtonState(mIsChatOpen);
        Transition transition = new AutoTransition();
        transition.setDuration(SHOW_HIDE_ANIMATION_DURATION);
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        mIsChatDrawerOffScreen = true;
        mConstraintSetDrawerClosed.applyTo(mConstraintLayout);
        mRecyclerViewContainer.setVisibility(View.VISIBLE);
        mChatGradient.setVisibility(View.VISIBLE);
    }

    public void removeChatByMutedUser(final int userIdToMute) {
        // Strips a muted user's messages from both chat logs and, on the RecyclerView's message
        // queue, from the overlay list.
        if (mChatLogBottomSheet != null) {
            mChatLogBottomSheet.removeChatForMutedUser(userIdToMute);
        }
        if (mChatLogDrawer != null) {
            mChatLogDrawer.removeChatForMutedUser(userIdToMute);
        }

        mChatRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Walking from the end keeps the indices of unvisited rows valid while rows are
                // removed; removing index 7 does not shift indices 0 to 6.
                for (int i = mDataset.size() - 1; i > -1; i--) {
                    if (mDataset.get(i) instanceof SocketChatMessage) {
                        SocketChatMessage chatMessage = (SocketChatMessage) mDataset.get(i);
                        if (chatMessage != null && chatMessage.message != null && chatMessage.message.author != null) {
                            if (chatMessage.message.author.id == userIdToMute) {
                                mDataset.remove(i);
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // An empty list also hides the gradient; otherwise the list scrolls to its newest
                // row.
                if (mDataset.isEmpty()) {
                    mChatGradient.setVisibility(View.GONE);
                } else {
                    mChatRecyclerView.scrollToPosition(mDataset.size() - 1);
                }
            }
        });
    }

    public void setOpenChatButtonState(boolean isOpen) {
        // The struck-through icon shows while chat is open. mChatToggleIcon may point at the
        // bottom sheet's icon after setupPublishingUi.
        if (mChatToggleIcon == null) {
            return;
        }
        if (isOpen) {
            mChatToggleIcon.setImageResource(com.dalrador.androidnative.core.R.drawable.comment_strikethrough_o_24dp);
        } else {
            mChatToggleIcon.setImageResource(com.dalrador.androidnative.core.R.drawable.messages_o_24dp);
        }
    }

    private void initAlertDialogs() {
        // Builds the three dialogs once for reuse; each callback routes to endStream or
        // resumePublishing.
        mStreamLimitDialog = AlertDialogsHelper.createStreamLimitDialog(this, mIsDarkAlertDialogs, new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                endStream();
            }
        });
        mResumePublishingDialog = AlertDialogsHelper.createStreamPausedAlertDialog(this, mIsDarkAlertDialogs, new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                resumePublishing();
            }
        }, new CustomAlertDialogBuilder.CancelCallback() {
            @Override
            public void onCancel() {
                endStream();
            }
        });
        mConnectionLostDialog = AlertDialogsHelper.createConnectionLostAlertDialog(this, mIsDarkAlertDialogs, new CustomAlertDialogBuilder.ConfirmCallback() {
            @Override
            public void onConfirm() {
                resumePublishing();
            }
        }, new CustomAlertDialogBuilder.CancelCallback() {
            @Override
            public void onCancel() {
                endStream();
            }
        });
    }

    private void startStreamTimer() {
        // Counts seconds on a background thread: each loop sleeps 1 s, increments
        // mElapsedStreamTime and posts the label update to the UI thread. An interrupt during
        // sleep ends the loop through the catch, which sets the interrupt flag again.
        mTimerThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        DLog.v("StreamBroadcastActivity: run: pre-sleep");
                        Thread.sleep(1000);
                        DLog.v("StreamBroadcastActivity: run: post-sleep");
                        mElapsedStreamTime++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateStreamTimer();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        mTimerThread.start();
    }

    private void updateStreamTimer() {
        // Formats as mm:ss with minutes not capped at 60: 65 s gives "01:05", 754 s gives "12:34",
        // and 3700 s gives "61:40".
        final int seconds = mElapsedStreamTime % 60;
        final int minutes = mElapsedStreamTime / 60;
        String formattedTime = "";
        if (minutes < 10) {
            formattedTime += "0";
        }
        formattedTime += minutes + ":";
        if (seconds < 10) {
            formattedTime += "0";
        }
        formattedTime += seconds;
        mStreamTimer.setText(formattedTime);
        updateStreamTimerLimitCheck();
    }

    private void updateStreamTimerLimitCheck() {
        // Once the elapsed time reaches the limit, publishing stops, BroadcastView is released and
        // mStreamPublished cleared 500 ms later, and the limit dialog offers to end the stream.
        if (mMonitorStreamLimit) {
            if (mElapsedStreamTime >= mStreamLimitSecondsRemaining) {
                stopPublishing();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBroadcastView.release();
                        mStreamPublished = false;
                    }
                }, 500);
                mStreamLimitDialog.show();
            }
        }
    }

    private void stopPublishing() {
        // Pauses the broadcast, or ends it when mStreamingFinished is set, then stops orientation
        // tracking and the timer. It runs from onPause, endStream and the stream limit check.
        DLog.v("StreamBroadcastActivity: stopPublishing: ");
        mPaused = true;
        if (mStreamingFinished) {
            pauseRecordingAndEndStream();
        } else {
            pauseRecording();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        if (mTimerThread != null) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }
    }

    private void resumePublishing() {
        // Resumes recording, replaces the timer thread with a new one that continues from
        // mElapsedStreamTime, and restarts connection monitoring.
        DLog.v("StreamBroadcastActivity: resumePublishing: ");
        mPaused = false;
        resumeRecording();
        // The old thread is interrupted without clearing the field, and a new thread is started in
        // either case.
        if (mTimerThread != null) {
            mTimerThread.interrupt();
        }
        startStreamTimer();
        if (mDeviceConnectionManager != null) {
            mDeviceConnectionManager.onResume();
        }
    }

    private void updateStreamSettingsFields() {
        // Pushes the options title into the description overlay; the other settings are read when
        // the settings are posted.
        DLog.v("StreamBroadcastActivity: updateStreamSettingsFields: ");
        if (mStreamOptions != null) {
            if (mDescriptionOverlayView != null) {
                mDescriptionOverlayView.setTitle(mStreamOptions.title);
            }
        }
    }

    @Override
    public void toggleCamera() {
        // Overlay callback that switches the preview camera. It releases the camera and looks for
        // one facing the other way; if one exists it is opened and remembered. If not, the loop
        // ends after one pass with mCamera null, and startPreview then reopens the unchanged
        // mCurrentCamera through initPreview.
        DLog.v("StreamBroadcastActivity: toggleCamera: ");
        releaseCamera();
        mCameraConfigured = false;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        final int numCameras = Camera.getNumberOfCameras();
        int desiredFacing;
        if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            desiredFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            desiredFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        boolean found = false;
        while (!found) {
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == desiredFacing) {
                    mCamera = Camera.open(i);
                    mCurrentCamera = i;
                    mCurrentCameraFacing = desiredFacing;
                    found = true;
                    break;
                }
            }
            if (mCamera == null && desiredFacing == mCurrentCameraFacing) {
                if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    desiredFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                } else {
                    desiredFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
            } else {
                found = true;
            }
        }
        startPreview();
    }

    @Override
    public void launchStreamOptionsActivity() {
        // Copies the typed title into mStreamOptions, disables the button until the result
        // callback enables it again, and starts StreamOptionsActivity.
        DLog.v("StreamBroadcastActivity: launchStreamOptionsActivity: ");

        if(!mIsStreamOptionsButtonEnabled) {
            return;
        }
        if (mStreamOptions != null) {
            mStreamOptions.title = mDescriptionOverlayView.getTitle();
        }
        mIsStreamOptionsButtonEnabled = false;
        final Intent intent = new Intent(this, StreamOptionsActivity.class);
        mStreamOptionsActivityResultLauncher.launch(intent);
    }

    private void restartActivity() {
        // Starts a new instance of this activity with the same target group, then finishes this
        // one, so the next broadcast begins with fresh fields.
        DLog.v("StreamBroadcastActivity: restartActivity: ");
        final Intent intent = StreamBroadcastActivity.newIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mStreamTargetUtils != null) {
            if (mStreamTargetUtils.getGroup() != null) {
                intent.putExtra("group", Dalrador.mGson.toJson(mStreamTargetUtils.getGroup()));
            }
        }
        startActivity(intent);
        this.finish();
    }

    // //////////////////////////////////////////////////////////////////////
    // Methods for Socket
    // //////////////////////////////////////////////////////////////////////

    private void setupSocket() {
        // Builds a Socket.IO client for the chat endpoint using only the websocket transport,
        // registers the listeners and connects. On connect the listener sends the post connect
        // payload. Listeners run on the client's own event thread, so UI work is posted to the
        // main thread.
        DLog.v("StreamBroadcastActivity: setupSocket: ");
        try {
            final IO.Options options = new IO.Options();
            options.transports = new String[]{
                    "websocket"
            };
            mSocket = IO.socket(Endpoints.Companion.getStreamChat(), options);

            final Emitter.Listener connectListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    emitSocketPostConnect();
                }
            };

            // Replies to post connect are received but not acted on.
            final Emitter.Listener postConnectListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {

                }
            };

            // Parses the first argument into SocketChatMessageResponse and renders it on the UI
            // thread when it has at least one entry and the first entry has a message body; parse
            // failures are reported with the raw payload.
            final Emitter.Listener newMessageListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    if (receivedObjects != null) {
                        if (receivedObjects.length > 0) {
                            DLog.i("Received socket message!");
                            try {
                                final SocketChatMessageResponse socketChatMessageResponse = Dalrador.mGson.fromJson(receivedObjects[0].toString(), SocketChatMessageResponse.class);
                                DLog.logLongResponse(receivedObjects[0].toString());
                                if (socketChatMessageResponse != null && socketChatMessageResponse.data != null && socketChatMessageResponse.data.length > 0 && socketChatMessageResponse.data[0].message != null) {

                                    mParentLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            renderChatMessages(socketChatMessageResponse);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DLog.e("There was an error parsing the message");
                                final HashMap<String,String> data = new HashMap<>();
                                data.put("message_string", receivedObjects[0].toString());
                                RavenUtils.reportError(new Exception("An error occurred parsing a socket message"), data);
                            }
                        }
                    }
                }
            };

            // Sets the viewer count text to the plural form for the reported current count, on the
            // UI thread; parse failures are reported with the raw payload.
            final Emitter.Listener viewersChangedListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    if (receivedObjects != null) {
                        if (receivedObjects.length > 0) {
                            try {
                                final SocketViewersChangedMessage socketViewersChangedMessage = Dalrador.mGson.fromJson(receivedObjects[0].toString(), SocketViewersChangedMessage.class);
                                if (socketViewersChangedMessage.viewers != null) {
                                    if (socketViewersChangedMessage.viewers.current != null) {
                                        mParentLayout.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mViewersCountText.setText(getResources().getQuantityString(R.plurals.common__streaming_viewers_count, socketViewersChangedMessage.viewers.current.count, socketViewersChangedMessage.viewers.current.count));
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                final HashMap<String,String> data = new HashMap<>();
                                data.put("message_string", receivedObjects[0].toString());
                                RavenUtils.reportError(new Exception("An error occurred parsing a socket viewer changed message"), data);
                            }
                        }
                    }
                }
            };

            // A muting event becomes a Membership carrying the author's id and name plus the
            // stream id and mute state; on the main thread the author's messages are removed and
            // the viewers sheet updates that user's status. Events arriving before the Stream is
            // known are ignored.
            final Emitter.Listener mutingListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    if (receivedObjects != null) {
                        if (receivedObjects.length > 0) {
                            try {
                                final SocketStreamMutingEventResponse socketStreamMutingEventResponse =
                                        Dalrador.mGson.fromJson(receivedObjects[0].toString(), SocketStreamMutingEventResponse.class);
                                if (socketStreamMutingEventResponse.data != null
                                        && socketStreamMutingEventResponse.data.size() > 0
                                        && socketStreamMutingEventResponse.data.get(0) != null) {
                                    final SocketStreamMutingEvent socketStreamMutingEvent = socketStreamMutingEventResponse.data.get(0);
                                    if (socketStreamMutingEvent.message != null && socketStreamMutingEvent.message.author != null) {
                                        if (mStream != null) {
                                            final Membership tempMembership = new Membership();
                                            tempMembership.id = socketStreamMutingEvent.message.author.id;
                                            tempMembership.displayName = socketStreamMutingEvent.message.author.displayName;
                                            tempMembership.stream = new Membership.Stream();
                                            tempMembership.stream.isMuted = socketStreamMutingEvent.message.muted;
                                            tempMembership.stream.id = mStream.id;

                                            // A main-looper Handler is used because this listener
                                            // runs off the UI thread.
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    removeChatByMutedUser(tempMembership.id);
                                                    mManageStreamViewersFragment.setUserMuteStatus(tempMembership, socketStreamMutingEvent.message.muted);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                final HashMap<String,String> data = new HashMap<>();
                                data.put("message_string", receivedObjects[0].toString());
                                RavenUtils.reportError(new Exception("An error occurred parsing a socket viewer changed message"), data);
                            }
                        }
                    }
                }
            };

            // Logs the error code if the payload parses, then schedules a retry: a disconnected
            // socket reconnects, a connected one repeats the post connect emit. For example the
            // third error makes the count 3, below 10, so a retry runs 5 s later.
            final Emitter.Listener streamErrorListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    DLog.e("STREAM_ERROR event.");
                    if (receivedObjects != null) {
                        if (receivedObjects.length > 0) {
                            try {
                                final SocketStreamError socketStreamError = Dalrador.mGson.fromJson(receivedObjects[0].toString(), SocketStreamError.class);
                                if (socketStreamError != null && socketStreamError.error != null) {
                                    DLog.e("Received stream error with code: " + socketStreamError.error.code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mSocketConnectRetryCount++;
                    if (mSocketConnectRetryCount < SOCKET_CONNECT_MAX_RETRIES) {
                        new Handler(StreamBroadcastActivity.this.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSocket != null) {
                                    if (!mSocket.connected()) {
                                        mSocket.connect();
                                    } else {
                                        emitSocketPostConnect();
                                    }
                                }
                            }
                        }, SOCKET_CONNECT_RETRY_INTERVAL);
                    }
                }
            };

            // Disconnect and connect error listeners only log their arguments, with the engine
            // status code when present; neither triggers a reconnect.
            final Emitter.Listener disconnectListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    DLog.e("Event Disconnect");
                    for (final Object object : receivedObjects) {
                        DLog.e(object.toString());
                        if (object instanceof EngineIOException) {
                            DLog.e("Status code: " + ((EngineIOException) object).code);
                        }
                    }
                }
            };

            final Emitter.Listener connectErrorListener = new Emitter.Listener() {
                @Override
                public void call(final Object... receivedObjects) {
                    DLog.e("socket event connect error");
                    for (final Object object : receivedObjects) {
                        DLog.e(object.toString());
                        if (object instanceof EngineIOException) {
                            DLog.e("Status code: " + ((EngineIOException) object).code);
                        }
                    }
                }
            };

            // Every listener is attached before connect is called, so the connect event cannot
            // arrive before its handler.
            if (mSocket != null) {
                mSocket.on("connect", connectListener)
                        .on("post connect", postConnectListener)
                        .on("new message", newMessageListener)
                        .on("update viewers", viewersChangedListener)
                        .on("stream error", streamErrorListener)
                        .on("disconnect", disconnectListener)
                        .on("stream muting", mutingListener)
                        .on("connect_error", connectErrorListener);
                mSocket.connect();
            }
        } catch (URISyntaxException e) {
            // A malformed chat endpoint only prints the trace; mSocket keeps its earlier value and
            // no chat events arrive.
            e.printStackTrace();
        }
    }

    private void emitSocketPostConnect() {
        // Sends the session id and stream key as a JSON object converted from the Gson output of
        // StreamSocketPostConnectData; nothing is sent while mStream is null.
        DLog.v("StreamBroadcastActivity: emitSocketPostConnect: ");
        if (mStream != null) {
            final StreamSocketPostConnectData streamSocketPostConnectData = new StreamSocketPostConnectData(Dalrador.getSessionId(), mStream.key);
            try {
                if (mSocket != null) {
                    mSocket.emit("post connect", new JSONObject(Dalrador.mGson.toJson(streamSocketPostConnectData)));
                }
            } catch (JSONException e) {
                DLog.e("Exception trying to emit POST_CONNECT");
            }
        }
    }

    protected Context getContext() {
        return StreamBroadcastActivity.this;
    }

    @Override
    public void updateDefaultSettings() {
        // Overlay callback that starts a broadcast. Personal streams without a group need member
        // stream permission, else a toast appears and nothing is posted. The loader is shown, the
        // endpoint picked by target and the options posted; success builds the publishing UI and
        // starts publishing, while failures are reported and the preview UI restored.
        DLog.v("StreamBroadcastActivity: updateDefaultSettings: ");

        if (mStreamTargetUtils != null) {
            if (mStreamTargetUtils.getStreamTarget() == 0
                    && mStreamTargetUtils.getGroup() == null
                    && !PermissionUtils.canCreateMemberStream(null)) {
                Toast.makeText(this, R.string.streams__broadcaster__error_streaming_permission_required, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The publishing loader is shown before the request. Any failed request hides the loader
        // again.
        showPublishingStreamUi();

        // Target 1 posts to the community endpoint, target 2 with a group to the group endpoint,
        // and anything else to the member's personal endpoint for the group or, without a group,
        // to the plain one.
        final String endpoint;
        if (mStreamTargetUtils.getStreamTarget() == 1) {
            endpoint = Endpoints.Companion.updateCommunityStreamSettings();
        } else if (mStreamTargetUtils.getStreamTarget() == 2 && mStreamTargetUtils.getGroup() != null) {
            endpoint = Endpoints.Companion.updateGroupStreamSettings(mStreamTargetUtils.getGroup().id);
        } else {
            if (mStreamTargetUtils.getGroup() != null) {
                endpoint = Endpoints.Companion.updatePersonalGroupStreamSettings(mStreamTargetUtils.getGroup().id);
            } else {
                endpoint = Endpoints.Companion.updateStreamSettings();
            }
        }

        if (mStreamOptions != null) {
            mStreamOptions.title = mDescriptionOverlayView.getTitle();
        }

        // Flags are sent as "on" only when set, so a missing key means off; category and event id
        // are added only when present.
        final Map<String, Object> params = new HashMap<>();
        params.put("title", mStreamOptions.title);
        params.put("description", mStreamOptions.description);
        if (mStreamOptions.isChatEnabled) {
            params.put("is_chat_enabled", "on");
        }
        if (mStreamOptions.keepRecording) {
            params.put("keep_recording", "on");
        }
        if (mStreamOptions.postToFeed) {
            params.put("post_to_feed", "on");
        }
        if (mStreamOptions.recastToFacebook) {
            params.put("recast_to_facebook", "on");
        }
        if (mStreamOptions.recastToYouTube) {
            params.put("stream_to_youtube", "on");
        }
        if (mStreamOptions.streamCategory != null) {
            params.put("category", mStreamOptions.streamCategory.id);
        }
        if (mStreamOptions.eventId != null) {
            params.put("event_id", mStreamOptions.eventId);
        }

        Request.post(this, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int httpStatusCode, Headers headers, String jsonString) {
                DLog.v("StreamBroadcastActivity: Request.post: onSuccess: ");
                setupPublishingUi();
                startPublishing();
            }

            @Override
            protected void onFailure(int httpStatusCode, Headers headers, String errorResponse) {
                DLog.v("StreamBroadcastActivity: Request.post: onFailure: ");
                final HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", errorResponse);
                extra.put("endpoint", endpoint);
                RavenUtils.reportError(new Exception("There was an error updating the stream settings."), extra);
            }

            @Override
            protected void onFailureCompletion() {
                DLog.v("StreamBroadcastActivity: Request.post: onFailureCompletion: ");
                hidePublishingStreamUi();
                mDescriptionOverlayView.setVisibility(View.VISIBLE);
                mPreview.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressWarnings("WrongConstant")
    private void setupPublishingUi() {
        // Locks the screen to the published rotation, sizes the frame, releases the preview
        // camera, starts the countdown and creates BroadcastView with the target's stream key,
        // then lays out chat for landscape or portrait.
        DLog.v("StreamBroadcastActivity: setupPublishingUi: ");
        mPublishedOrientation = mOrientation;
        if (mBroadcastWarningHelper != null) {
            mBroadcastWarningHelper.setPublishedOrientation(mPublishedOrientation);
        }
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if (mDisplay != null) {
            mDisplay.getMetrics(displayMetrics);
        }
        final DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) mView.getLayoutParams();
        // The lock follows the natural orientation. Naturally landscape: rotation 0 locks
        // LANDSCAPE, 2 REVERSE_LANDSCAPE, 1 REVERSE_PORTRAIT, anything else PORTRAIT. Naturally
        // portrait: 0 locks PORTRAIT, 2 REVERSE_PORTRAIT, 3 LANDSCAPE, anything else
        // REVERSE_LANDSCAPE. The frame width is the display width times the matching fraction.
        if (mIsDisplayLandscape) {
            if (mPublishedOrientation == 0) {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_landscape));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_LANDSCAPE);
            } else if (mPublishedOrientation == 2) {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_landscape));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_LANDSCAPE);
            } else if (mPublishedOrientation == 1) {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_portrait));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_PORTRAIT);
            } else {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_portrait));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_PORTRAIT);
            }
        } else {
            if (mPublishedOrientation == 0) {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_portrait));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_PORTRAIT);
            } else if (mPublishedOrientation == 2) {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_portrait));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_PORTRAIT);
            } else if (mPublishedOrientation == 3) {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_landscape));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_LANDSCAPE);
            } else {
                mBroadcastWarningHelper.setOrientationWarningText(getResources().getString(R.string.streams__broadcaster__orientation_warning_landscape));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                params.width = (int) (displayMetrics.widthPixels * DRAWER_WIDTH_LANDSCAPE);
            }
        }
        mView.setLayoutParams(params);

        // The preview camera is released before BroadcastView is created, and the start countdown
        // runs while publishing begins.
        cleanupStartStreamingUi();
        showStreamStartingUi();

        mBroadcastView = new BroadcastView(this);
        mBroadcastViewContainer.addView(mBroadcastView);
        // Stream key by target: 1 takes the community key but also needs the member's own stream
        // object, 2 takes the group's key, anything else the member's key within the group or,
        // without a group, the member's own key. An empty key is passed when nothing matches.
        String streamKey = "";
        final DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && mStreamTargetUtils != null) {
            if (mStreamTargetUtils.getStreamTarget() == 1) {
                if (membership.community != null) {
                    if (membership.community.stream != null) {
                        if (membership.membership != null) {
                            if (membership.membership.stream != null) {
                                streamKey = membership.community.stream.key;
                            }
                        }
                    }
                }
            } else if (mStreamTargetUtils.getStreamTarget() == 2) {
                if (mStreamTargetUtils.getGroup() != null && mStreamTargetUtils.getGroup().stream != null) {
                    streamKey = mStreamTargetUtils.getGroup().stream.key;
                }
            } else {
                if (mStreamTargetUtils.getGroup() != null) {
                    if (mStreamTargetUtils.getGroup().membership != null) {
                        if (mStreamTargetUtils.getGroup().membership.stream != null) {
                            streamKey = mStreamTargetUtils.getGroup().membership.stream.key;
                        }
                    }
                } else {
                    if (membership.membership != null) {
                        if (membership.membership.stream != null) {
                            streamKey = membership.membership.stream.key;
                        }
                    }
                }
            }
        }
        mBroadcastView.setStreamKey(streamKey);
        mBroadcastView.setOrientation(mPublishedOrientation);
        mBroadcastView.setIsDisplayLandscape(mIsDisplayLandscape);
        mBroadcastView.setBroadcastViewListener(mBroadcastViewListener);
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Landscape: 32 dp side margins, the landscape control row, drawer constraint sets cloned
        // with the drawer visible and entry disabled, the sheet hidden, and the overlay list at 40
        // percent of screen height, for example 432 px on a 1080 px tall display.
        switch (mPublishedOrientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                final int margin = (int) DeviceUtils.convertDpToPixel(32, getContext());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBroadcastOverlayInnerLayout.getLayoutParams();
                layoutParams.setMargins(margin, 0, margin, 0);
                mBroadcastOverlayInnerLayout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams chatToggleLayoutParams = (LinearLayout.LayoutParams) mChatToggleIconContainer.getLayoutParams();
                chatToggleLayoutParams.setMargins(0,0,margin,0);
                mChatToggleIconContainer.setLayoutParams(chatToggleLayoutParams);

                if (mChatToggleIconContainer != null) {
                    mChatToggleIconContainer.setOnClickListener(mChatToggleIconClickListenerLandscape);
                    mChatToggleIconContainer.setVisibility(View.GONE);
                }
                mControlButtonsContainer.setVisibility(View.GONE);
                mControlButtonsContainerLandscape.setVisibility(View.VISIBLE);
                if (mChatLogDrawer != null && mChatDrawerConstraintLayout != null) {
                    // mConstraintLayout is looked up by the drawer container's own id, so it is
                    // that container; openDrawer and closeDrawer need it set.
                    mConstraintLayout = findViewById(mChatDrawerConstraintLayout.getId());
                    mConstraintSetDrawerClosed.clone(mConstraintLayout);
                    mConstraintSetDrawerOpen.clone(mConstraintLayout);
                    mConstraintSetDrawerOpen.clear(mChatLogDrawer.getId(), ConstraintSet.START);
                    mConstraintSetDrawerOpen.connect(mChatLogDrawer.getId(), ConstraintSet.END, mChatDrawerConstraintLayout.getId(), ConstraintSet.END);
                    mChatLogDrawer.setVisibility(View.VISIBLE);
                    mChatLogDrawer.disableChatEntry();
                }
                if (mChatLogBottomSheet != null) {
                    mChatLogBottomSheet.setVisibility(View.GONE);
                }
                if (wm != null) {
                    Display defaultDisplay = wm.getDefaultDisplay();
                    defaultDisplay.getMetrics(metrics);
                    ViewGroup.LayoutParams chatParams = mRecyclerViewContainer.getLayoutParams();
                    chatParams.height = (int) (metrics.heightPixels * 0.4);
                    mRecyclerViewContainer.setLayoutParams(chatParams);
                }
                break;
            // Portrait: with chat enabled, the sheet's own toggle replaces the layout's and the
            // sheet shows with entry disabled; the drawer is hidden and the portrait control row
            // shown.
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (mStreamOptions != null) {
                    if (mStreamOptions.isChatEnabled) {
                        if (mChatLogBottomSheet != null) {
                            mChatToggleIconContainer.setVisibility(View.GONE);
                            mChatToggleIconContainer = mChatLogBottomSheet.getChatToggleIconContainer();
                            mChatToggleIcon = mChatLogBottomSheet.getChatToggleIcon();
                        }
                        if (mChatLogBottomSheet != null) {
                            mChatLogBottomSheet.setVisibility(View.VISIBLE);
                            mChatLogBottomSheet.disableChatEntry();
                        }
                    }
                }
                if (mChatLogDrawer != null) {
                    mChatLogDrawer.setVisibility(View.GONE);
                }
                if (mChatToggleIconContainer != null) {
                    mChatToggleIconContainer.setOnClickListener(mChatToggleIconClickListenerPortrait);
                }
                mControlButtonsContainer.setVisibility(View.VISIBLE);
                mControlButtonsContainerLandscape.setVisibility(View.GONE);
                if (wm != null) {
                    final Display defaultDisplay = wm.getDefaultDisplay();
                    defaultDisplay.getMetrics(metrics);
                    // In portrait the overlay chat list is 20% of the screen height. It is pinned
                    // to the bottom with a 146 dp bottom margin, above the control row and the chat
                    // sheet's peek, and 12 dp side margins, converted with Dalrador.mDensity. For
                    // example, height 2000 px gives 400 px, and density 2.75 gives a bottom margin
                    // of 401 px.
                    RelativeLayout.LayoutParams chatParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(metrics.heightPixels * 0.20));
                    chatParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    chatParams.bottomMargin = (int) (146 * Dalrador.mDensity);
                    chatParams.setMarginStart((int) (12 * Dalrador.mDensity));
                    chatParams.setMarginEnd((int) (12 * Dalrador.mDensity));
                    mRecyclerViewContainer.setLayoutParams(chatParams);
                }
                break;
        }
    }

    private void startPublishing() {
        // Picks the stream URL by the same target rules as the key in setupPublishingUi, starts
        // BroadcastView publishing, and then starts the camera request, timer, limit monitor and
        // connection monitoring.
        DLog.v("StreamBroadcastActivity: startPublishing: ");

        DalradorMembership membership = Dalrador.getMembership();
        String streamUrl = "";
        if (membership != null && mStreamTargetUtils != null) {
            if (mStreamTargetUtils.getStreamTarget() == 1) {
                if (membership.community != null) {
                    if (membership.community.stream != null) {
                        if (membership.membership != null) {
                            if (membership.membership.stream != null) {
                                streamUrl = membership.community.stream.url;
                            }
                        }
                    }
                }
            } else if (mStreamTargetUtils.getStreamTarget() == 2) {
                if (mStreamTargetUtils.getGroup() != null && mStreamTargetUtils.getGroup().stream != null) {
                    streamUrl = mStreamTargetUtils.getGroup().stream.url;
                }
            } else {
                if (mStreamTargetUtils.getGroup() != null) {
                    if (mStreamTargetUtils.getGroup().membership != null) {
                        if (mStreamTargetUtils.getGroup().membership.stream != null) {
                            streamUrl = mStreamTargetUtils.getGroup().membership.stream.url;
                        }
                    }
                } else {
                    if (membership.membership != null) {
                        if (membership.membership.stream != null) {
                            streamUrl = membership.membership.stream.url;
                        }
                    }
                }
            }
        }
        // The URL is passed with "/%s" appended; mStreamPublished is set right after, which also
        // lets the stream lookup polling run.
        mBroadcastView.startPublishing(streamUrl + "/%s");
        mStreamPublished = true;
        requestCameraForPublishing();
        startStreamTimer();
        startStreamLimitMonitoring();
        hidePublishingStreamUi();
        // A new connection manager is created for each broadcast and reports through the
        // StreamDeviceConnectionCallbacks methods.
        mDeviceConnectionManager = new DeviceConnectionManager(this);
        mDeviceConnectionManager.setListener(this);
        mDeviceConnectionManager.onResume();

        // Look up the published stream if it isn't known yet.
        if (mStream == null) {
            // The server-side Stream record is not returned by the settings post. It is looked up
            // 15 s after publishing starts, and then every 5 s while the search comes back empty.
            // Polling stops once mStreamPublished is false. A failed request is logged and retried
            // in the same way.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStreamPublished) {
                        getStreamAfterPublish();
                    }
                }
            }, 15000);
        }
    }

    private void requestCameraForPublishing() {
        // BroadcastView is told the camera only when the preview used a nonzero id; the flash
        // icons then follow that camera's facing as in requestOtherCamera.
        if (mCurrentCamera != 0) {
            mBroadcastView.requestCamera(mCurrentCamera);
            if (mCurrentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mIsRearFacingCamera = false;
                mFlashIconContainer.setVisibility(View.GONE);
                mFlashIconContainerLandscape.setVisibility(View.GONE);
            } else {
                mIsRearFacingCamera = true;
                if (mIsFlashAvailable) {
                    mFlashIconContainer.setVisibility(View.VISIBLE);
                    mFlashIconContainerLandscape.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void getStreamAfterPublish() {
        // Searches streams by target: filters starts as live and becomes community or group with
        // its id for those targets, while personal streams keep live with the membership id and
        // any group id. No result or a failure retries after 5 s while still publishing.
        DLog.v("StreamBroadcastActivity: getStreamAfterPublish: ");

        final Map<String, Object> params = new HashMap<>();
        params.put("filters", "live");
        if (mStreamTargetUtils != null) {
            if (mStreamTargetUtils.getStreamTarget() == 1) {
                params.put("filters", "community");
            } else if (mStreamTargetUtils.getStreamTarget() == 2 && mStreamTargetUtils.getGroup() != null) {
                params.put("filters", "group");
                params.put("group_id", mStreamTargetUtils.getGroup().id);
            } else {
                params.put("membership_id", Dalrador.getMembershipId());
                if (mStreamTargetUtils.getGroup() != null) {
                    params.put("group_id", mStreamTargetUtils.getGroup().id);
                }
            }
        }

        Request.get(this,
                Endpoints.Companion.streamSearch(),
                params,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int httpStatusCode, Headers headers, String jsonString) {
                        DLog.v("StreamBroadcastActivity: Request.get: onSuccess: ");
                        final StreamSearchResponse streamSearchResponse = Dalrador.mGson.fromJson(jsonString, StreamSearchResponse.class);
                        if (streamSearchResponse.data == null || streamSearchResponse.data.size() == 0) {
                            // An empty search polls again in 5 s, but only while mStreamPublished
                            // is still true.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStreamPublished) {
                                        getStreamAfterPublish();
                                    }
                                }
                            }, 5000);
                        } else {
                            // The first result is taken as this broadcast's stream.
                            mStream = streamSearchResponse.data.get(0);
                            handlePostStreamCreateSetup();
                        }
                    }

                    @Override
                    protected void onFailure(int httpStatusCode, Headers headers, String errorResponse) {
                        DLog.v("StreamBroadcastActivity: Request.get: onFailure: ");
                        DLog.e("There was an error searching for the associated stream that was just published.");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mStreamPublished) {
                                    getStreamAfterPublish();
                                }
                            }
                        }, 5000);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        DLog.v("StreamBroadcastActivity: Request.get: onFailureCompletion: ");
                    }
                }
        );
    }

    private void hideStreamOverlay() {
        // Marks the overlay hidden at once, closes the drawer and any expanded sheet, hides the
        // chat list and gradient, and fades the overlay out. The end handler finishes only if the
        // hide was not cancelled, then hides the inner layout so it takes no touches.
        DLog.v("StreamBroadcastActivity: hideStreamOverlay: ");
        mIsStreamOverlayHiding = true;
        mIsStreamOverlayShown = false;
        closeDrawer();
        mChatDrawerConstraintLayout.setVisibility(View.GONE);
        mRecyclerViewContainer.setVisibility(View.GONE);
        mChatGradient.setVisibility(View.GONE);
        if (mChatLogBottomSheet != null) {
            if (mChatLogBottomSheet.hasStreamSet() && mIsChatOpen) {
                BottomSheetBehavior.from(mChatLogBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
                mIsChatOpen = false;
                setOpenChatButtonState(mIsChatOpen);
            }
        }
        if (mBroadcastOverlayContainer.getAnimation() != null) {
            mBroadcastOverlayContainer.getAnimation().cancel();
        }
        mBroadcastOverlayContainer.animate().alpha(0.0f).setDuration(SHOW_HIDE_ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mIsStreamOverlayHiding) {
                    mIsStreamOverlayHiding = false;
                    mBroadcastOverlayContainer.setAlpha(0f);
                    mBroadcastOverlayContainerInnerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mIsStreamOverlayHiding = false;
            }
        });
    }

    private void showStreamOverlay() {
        // Marks the overlay shown, reveals the chat list when it has rows and the drawer container
        // when chat is enabled, makes the inner layout visible and fades in; the showing flag
        // clears at the end or on cancel.
        DLog.v("StreamBroadcastActivity: showStreamOverlay: ");
        mIsStreamOverlayShowing = true;
        mIsStreamOverlayShown = true;
        if (mBroadcastOverlayContainer.getAnimation() != null) {
            mBroadcastOverlayContainer.getAnimation().cancel();
        }
        if(!mDataset.isEmpty()){
            mRecyclerViewContainer.setVisibility(View.VISIBLE);
            mChatGradient.setVisibility(View.VISIBLE);
        }
        if (mStreamOptions != null) {
            if (mStreamOptions.isChatEnabled) {
                mChatDrawerConstraintLayout.setVisibility(View.VISIBLE);
            }
        }
        mBroadcastOverlayContainerInnerLayout.setVisibility(View.VISIBLE);
        mBroadcastOverlayContainer.animate().alpha(1.0f).setDuration(SHOW_HIDE_ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                DLog.v("StreamBroadcastActivity: onAnimationEnd: ");
                super.onAnimationEnd(animation);
                if (mIsStreamOverlayShowing) {
                    mIsStreamOverlayShowing = false;
                    mBroadcastOverlayContainer.setAlpha(1f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DLog.v("StreamBroadcastActivity: onAnimationCancel: ");
                super.onAnimationCancel(animation);
                mIsStreamOverlayShowing = false;
            }
        });
    }



    // //////////////////////////////////////////////////////////////////////
    // Interfaces
    // //////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////
    // Permission Handling
    // //////////////////////////////////////////////////////////////////////

    public void onPermissionsCheckSuccess() {
        // Last step of the permission chain once camera and microphone are granted.
        DLog.v("StreamBroadcastActivity: onPermissionsCheckSuccess: ");
        if (this.mCameraUtils != null) {
            this.mCameraUtils.checkCameraStatus();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String permissions[], @NonNull final int[] grantResults) {
        // Request code 1 leads to the camera handler and 2 to the microphone handler; a grant
        // moves the chain on, and a denial or cancelled request shows the prompt and finishes the
        // activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DLog.v("StreamBroadcastActivity: onRequestPermissionsResult: ");
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.handleCameraPermissionSuccess();
                } else {
                    if (this.mDevicePermissionUtils != null) {
                        this.mDevicePermissionUtils.showPermissionRequiredPrompt();
                    }
                    finish();
                }
            }
            break;

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.handleMicrophonePermissionSuccess();
                } else {
                    if (this.mDevicePermissionUtils != null) {
                        this.mDevicePermissionUtils.showPermissionRequiredPrompt();
                    }
                    finish();
                }
            }
            break;

            default: {
                break;
            }
        }
    }

    @Override
    public void handlePoorConnectionWarning() {
        // Connection quality callbacks from DeviceConnectionManager are passed on to the warning
        // helper.
        DLog.v("StreamBroadcastActivity: handlePoorConnectionWarning: ");
        if (mBroadcastWarningHelper != null) {
            mBroadcastWarningHelper.handlePoorConnectionWarning();
        }
    }

    @Override
    public void handlePoorConnectionError() {
        DLog.v("StreamBroadcastActivity: handlePoorConnectionError: ");
        if (mBroadcastWarningHelper != null) {
            mBroadcastWarningHelper.handlePoorConnectionError();
        }
    }

    @Override
    public void handleGoodConnectionUpdate() {
        DLog.v("StreamBroadcastActivity: handleGoodConnectionUpdate: ");
        if (mBroadcastWarningHelper != null) {
            mBroadcastWarningHelper.handleGoodConnectionUpdate();
        }
    }

    public void handleCameraPermissionSuccess() {
        // After the camera grant, the microphone permission is checked.
        DLog.v("StreamBroadcastActivity: handleCameraPermissionSuccess: ");
        if (this.mDevicePermissionUtils != null) {
            this.mDevicePermissionUtils.checkMicrophonePermissions();
        }
    }

    public void handleMicrophonePermissionSuccess() {
        DLog.v("StreamBroadcastActivity: handleMicrophonePermissionSuccess: ");
        this.onPermissionsCheckSuccess();
    }

    // //////////////////////////////////////////////////////////////////////
    // Surface Callbacks
    // //////////////////////////////////////////////////////////////////////

    final private SurfaceHolder.Callback mSurfaceCallback =
            new SurfaceHolder.Callback() {
                public void surfaceCreated(final SurfaceHolder holder) {
                    DLog.v("StreamBroadcastActivity: SurfaceHolder.Callback: surfaceCreated: ");
                }

                // Only surfaceChanged acts: it stores the size for startPreview and starts camera
                // setup. It can run more than once, and initPreview then reconfigures the open
                // camera.
                public void surfaceChanged(
                        final SurfaceHolder holder,
                        final int format,
                        final int width, final int height) {
                    DLog.v("StreamBroadcastActivity: SurfaceHolder.Callback: surfaceChanged: ");
                    mSurfaceWidth = width;
                    mSurfaceHeight = height;
                    initPreview(width, height);
                }

                public void surfaceDestroyed(final SurfaceHolder holder) {
                    DLog.v("StreamBroadcastActivity: SurfaceHolder.Callback: surfaceDestroyed: ");
                }
            };

    /**
     * Mute toggle for sheets opened from the viewers list: an unmuted viewer gets the mute dialog
     * and a muted one the unmute dialog, and the request uses the viewers sheet view for its
     * snackbar. A null membership or stream is reported instead.
     */
    private final StreamUserOptionsBottomSheet.MuteClickListener muteClickListener = new StreamUserOptionsBottomSheet.MuteClickListener() {
        @Override
        public void onClick(final Membership membership) {
            userOptionsBottomSheet.dismiss();
            if (membership != null && membership.stream != null) {
                if (!membership.stream.isMuted) {
                    AlertDialogsHelper.displayMuteUserAsBroadcasterAlertDialog(
                            getContext(),
                            membership.displayName,
                            mIsDarkAlertDialogs,
                            new CustomAlertDialogBuilder.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    if (mStream != null && mManageStreamViewersFragment.getView() != null) {
                                        StreamingNetworkCallsUtil.broadcasterMuteUserForThisStream(
                                                membership,
                                                mStream,
                                                getContext(),
                                                mManageStreamViewersFragment.getView(),
                                                new StreamingNetworkCallsUtil.MuteSuccessCallback() {
                                                    @Override
                                                    public void muteUser(Membership responseMembership) {
                                                    }
                                                });
                                    }
                                }
                            }
                    );
                } else {
                    AlertDialogsHelper.displayUnmuteUserAsBroadcasterAlertDialog(
                            getContext(),
                            membership.displayName,
                            mIsDarkAlertDialogs,
                            new CustomAlertDialogBuilder.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    if (mStream != null && mManageStreamViewersFragment.getView() != null) {
                                        StreamingNetworkCallsUtil.broadcasterUnMuteUserForThisStream(
                                                membership,
                                                mStream,
                                                getContext(),
                                                mManageStreamViewersFragment.getView(),
                                                new StreamingNetworkCallsUtil.UnMuteSuccessCallback() {
                                                    @Override
                                                    public void unMuteUser(Membership responseMembership) {
                                                    }
                                                });
                                    }
                                }
                            }
                    );
                }
            } else {
                RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
            }
        }
    };

    /**
     * Mute for sheets opened from chat rows; it asks to mute without checking the current state
     * and uses mView for the snackbar.
     */
    private final StreamUserOptionsBottomSheet.MuteClickListener muteOnlyChatClickListener = new StreamUserOptionsBottomSheet.MuteClickListener() {
        @Override
        public void onClick(final Membership membership) {
            userOptionsBottomSheet.dismiss();
            if (membership != null) {
                AlertDialogsHelper.displayMuteUserAsBroadcasterAlertDialog(
                        getContext(),
                        membership.displayName,
                        mIsDarkAlertDialogs,
                        new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (mStream != null && mView != null) {
                                    StreamingNetworkCallsUtil.broadcasterMuteUserForThisStream(
                                            membership,
                                            mStream,
                                            getContext(),
                                            mView,
                                            new StreamingNetworkCallsUtil.MuteSuccessCallback() {
                                                @Override
                                                public void muteUser(Membership membership) {

                                                }
                                            });
                                }
                            }
                        }
                );
            } else {
                RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
            }
        }
    };

    /**
     * Unmute for sheets opened from the muted viewers list, with the viewers sheet view as
     * snackbar parent.
     */
    private final StreamUserOptionsBottomSheet.MuteClickListener unMuteClickListener = new StreamUserOptionsBottomSheet.MuteClickListener() {
        @Override
        public void onClick(final Membership membership) {
            userOptionsBottomSheet.dismiss();
            if (membership != null) {
                AlertDialogsHelper.displayUnmuteUserAsBroadcasterAlertDialog(
                        getContext(),
                        membership.displayName,
                        mIsDarkAlertDialogs,
                        new CustomAlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (mStream != null && mManageStreamViewersFragment.getView() != null) {
                                    StreamingNetworkCallsUtil.broadcasterUnMuteUserForThisStream(
                                            membership,
                                            mStream,
                                            getContext(),
                                            mManageStreamViewersFragment.getView(),
                                            new StreamingNetworkCallsUtil.UnMuteSuccessCallback() {
                                                @Override
                                                public void unMuteUser(Membership membership) {

                                                }
                                            });
                                }
                            }
                        }
                );
            } else {
                RavenUtils.reportError(new Exception("Mute Confirm Dialog returned null Membership"), null);
            }
        }
    };

    /**
     * Report from the viewers list; the snackbar goes on the viewers sheet when it is visible,
     * otherwise on mView.
     */
    final StreamUserOptionsBottomSheet.ReportClickListener reportClickListener = new StreamUserOptionsBottomSheet.ReportClickListener() {
        @Override
        public void onClick(final Membership membership) {
            userOptionsBottomSheet.dismiss();
            new CustomAlertDialogBuilder(getContext())
                    .setUseDarkMode(mIsDarkAlertDialogs)
                    .setTitleText(String.format(getString(R.string.members__report__confirmation_title), membership.displayName))
                    .setMessageText(R.string.streams__viewer__chat__report_viewer_dialog_message)
                    .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                    .setConfirmText(R.string.action_report)
                    .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (mManageStreamViewersFragment.isVisible()) {
                                reportMembership(membership, mManageStreamViewersFragment.getView());
                            } else {
                                reportMembership(membership, mView);
                            }
                        }
                    })
                    .create().show();
        }
    };

    /**
     * Opens the options sheet for a viewer; mute is offered only when chat is enabled in the
     * options.
     */
    final ManageStreamViewersFragment.ViewersOptionsClickListener optionsClickListener = new ManageStreamViewersFragment.ViewersOptionsClickListener() {
        @Override
        public void onOptionsClick(final Membership membership) {
            userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(mIsDarkAlertDialogs);
            userOptionsBottomSheet.setStream(mStream);
            userOptionsBottomSheet.setIsDarkTheme();
            userOptionsBottomSheet.setMuteClickListener(muteClickListener);
            userOptionsBottomSheet.setReportClickListener(reportClickListener);
            if (membership != null) {
                userOptionsBottomSheet.setMembership(membership);
                userOptionsBottomSheet.setMuteOptionVisibility(mStreamOptions.isChatEnabled);
                final AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(getContext());
                if (appCompatActivity != null) {
                    userOptionsBottomSheet.show(appCompatActivity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
                }
            }
        }
    };

    /**
     * Same for a muted viewer with the unmute listener; the second visibility call, by chat
     * enabled, overrides the first.
     */
    final ManageStreamViewersFragment.MutedViewersOptionsClickListener mutedOptionsClickListener = new ManageStreamViewersFragment.MutedViewersOptionsClickListener() {
        @Override
        public void onOptionsClick(final Membership membership) {
            userOptionsBottomSheet = StreamUserOptionsBottomSheet.newInstance(mIsDarkAlertDialogs);
            userOptionsBottomSheet.setIsDarkTheme();
            userOptionsBottomSheet.setStream(mStream);
            userOptionsBottomSheet.setMuteClickListener(unMuteClickListener);
            userOptionsBottomSheet.setReportClickListener(reportClickListener);
            if (membership != null) {
                userOptionsBottomSheet.setMembership(membership);
                userOptionsBottomSheet.setMuteOptionVisibility(true);
                userOptionsBottomSheet.setMuteOptionVisibility(mStreamOptions.isChatEnabled);
                final AppCompatActivity appCompatActivity = ContextUtils.findAppCompatActivity(getContext());
                if (appCompatActivity != null) {
                    userOptionsBottomSheet.show(appCompatActivity.getSupportFragmentManager(), "stream_user_options_bottom_sheet");
                }
            }
        }
    };

    // //////////////////////////////////////////////////////////////////////
    // Broadcast View Callbacks
    // //////////////////////////////////////////////////////////////////////

    private final BroadcastView.BroadcastViewListener mBroadcastViewListener =
            new BroadcastView.BroadcastViewListener() {
                // BroadcastView error: recording stops and is marked paused so resumeRecording can
                // restart it. The connection-lost dialog shows on the UI thread only if the
                // activity is running, the stream is not finishing and publishing is not paused.
                public void onError(final int httpStatusCode, final Exception e) {
                    DLog.e("onError received in BroadcastActivity with errorCode: " + httpStatusCode);
                    // End on an error
                    mBroadcastView.stopRecording();
                    mRecordingPaused = true;
                    if (mActivityRunning) {
                        if (!mStreamingFinished) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DLog.v("StreamBroadcastActivity: run: ");
                                    if (!mPaused) {
                                        mConnectionLostDialog.show();
                                    }
                                }
                            });
                        }
                    }
                }

                // After a finished stream stops recording, the activity restarts 3 s later unless
                // pauseRecordingAndEndStream already scheduled a restart.
                public void onRecordingStopped() {
                    DLog.v("StreamBroadcastActivity: BroadcastView.BroadcastViewListener: onRecordingStopped: ");
                    if (mStreamingFinished) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!mRestartingActivity) {
                                    mRestartingActivity = true;
                                    restartActivity();
                                }
                            }
                        }, 3000);
                    }
                }
            };
}
