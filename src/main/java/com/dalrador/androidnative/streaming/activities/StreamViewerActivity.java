/*
 * Shows one stream: it takes the stream from the intent or loads it, hands it to the stream view
 * and the view model, then puts up the overlay that suits it. The view model holds the stream, the
 * video's orientation and the chat and mute state, so an overlay can be swapped without losing
 * them. Overlay swaps happen when the stream view reports the video's orientation and when the
 * screen's configuration changes. Lifecycle calls are forwarded to the stream view and to
 * whichever overlay is current.
 */
package com.dalrador.androidnative.streaming.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.activities.ShareContentActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerActivityCallback;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerOverlayView;
import com.dalrador.androidnative.streaming.viewmodels.StreamViewerActivityViewModel;
import com.dalrador.androidnative.streaming.views.StreamViewerHybridView;
import com.dalrador.androidnative.streaming.views.StreamViewerLandscapeView;
import com.dalrador.androidnative.streaming.views.StreamViewerPortraitView;
import com.dalrador.androidnative.streaming.views.StreamViewerStreamView;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import okhttp3.Headers;

/**
 * Plays a live stream with its chat overlay on top: the portrait overlay for a portrait video, and
 * for a landscape video the hybrid overlay (video above, chat below) on a portrait screen and the
 * landscape overlay on a landscape one. The stream comes as Gson JSON under "data", or is loaded
 * by its "id" with "group_id" and "is_community"; the chat and mute state carry over when the
 * overlay is swapped.
 */
public class StreamViewerActivity extends BaseDalradorActivity implements StreamViewerActivityCallback {

    public static final String TAG = StreamViewerActivity.class.getSimpleName();

    /**
     * Holds the state that must outlive one overlay: the stream, whether the video is landscape,
     * both chat datasets, the chat colors and the mute flag.
     */
    private StreamViewerActivityViewModel mViewModel;
    private StreamViewerStreamView mStreamView;
    private FrameLayout mOverlayContainer;
    /**
     * Stays null until showStream runs, so the lifecycle methods and onConfigurationChanged skip
     * it before a stream is shown.
     */
    private StreamViewerOverlayView mOverlayView;

    /**
     * Video renderer events with empty defaults, for listeners that care about some of them.
     */
    public static class SimpleVideoRendererEventListener implements VideoRendererEventListener {

        /**
         * Empty on purpose, so that a subclass overrides only the events it needs.
         */
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_viewer);

        mViewModel = new ViewModelProvider(this).get(StreamViewerActivityViewModel.class);
        // init runs before the callback is set, and the stream view takes its callback from the
        // view model, so it calls back into this activity.
        mViewModel.init();
        mViewModel.setStreamViewerActivityCallback(this);

        mStreamView = findViewById(R.id.stream_viewer_stream_view);
        mOverlayContainer = findViewById(R.id.stream_viewer_overlay_container);
        // The stream view reports the video orientation through this callback
        // (setStreamOrientation), which picks the overlay.
        mStreamView.setCallback(mViewModel.getStreamViewerActivityCallback());

        // A stream passed as JSON under "data" is shown at once, with no request.
        if (getIntent().hasExtra("data")) {
            showStream(Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Stream.class));
        } else {
            loadStream();
        }
    }

    /**
     * Notifications send "is_community" as a boolean or as the text "true"; a group id above 0
     * means a group stream.
     */
    private void loadStream() {
        // A missing extra gives -1, which fails the groupId > 0 test below and falls through to
        // the community or plain endpoint.
        final int streamId = getIntent().getIntExtra("id", -1);
        final int groupId = getIntent().getIntExtra("group_id", -1);
        // Read as Object because the extra's type varies; the checks below accept only
        // Boolean.TRUE or the exact text "true".
        final Object isCommunity = getIntent().getExtras() != null ? getIntent().getExtras().get("is_community") : null;

        final String endpoint;
        if (groupId > 0) {
            endpoint = Endpoints.Companion.getGroupStream(groupId, streamId);
        } else if (Boolean.TRUE.equals(isCommunity) || "true".equals(isCommunity)) {
            endpoint = Endpoints.Companion.getCommunityStream(streamId);
        } else {
            endpoint = Endpoints.Companion.getStream(streamId);
        }

        Request.get(this, endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                showStream(Dalrador.mGson.fromJson(response, Stream.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e(TAG, "Could not load the stream: " + response);
            }

            @Override
            protected void onFailureCompletion() {
                Toast.makeText(StreamViewerActivity.this, R.string.streams__broadcaster__stream_not_available_error_message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void showStream(Stream stream) {
        // The view model gets the stream first, because showOverlay reads it back from there.
        mViewModel.setStream(stream);
        // The stream view closes the screen itself when the stream has nothing to play.
        mStreamView.setStream(stream);
        // setStream may already have finished the activity, and an overlay would then be built for
        // a closing screen.
        if (!isFinishing()) {
            showOverlay();
        }
    }

    /**
     * Puts up the overlay that fits the video and the screen, handing it the chat of the one it
     * replaces.
     */
    private void showOverlay() {
        // The choice: a portrait video always gets the portrait overlay, and a landscape video
        // gets the landscape overlay on a landscape screen or the hybrid overlay on a portrait
        // one.
        final boolean isScreenLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final Class<? extends StreamViewerOverlayView> wanted;
        if (!mViewModel.getIsVideoLandscape()) {
            wanted = StreamViewerPortraitView.class;
        } else if (isScreenLandscape) {
            wanted = StreamViewerLandscapeView.class;
        } else {
            wanted = StreamViewerHybridView.class;
        }
        // When the wanted class is already shown, nothing is rebuilt, so a configuration change
        // that keeps the same overlay leaves its chat untouched.
        if (mOverlayView != null && mOverlayView.getClass() == wanted) {
            return;
        }

        if (mOverlayView != null) {
            // Chat and mute state are read from the old overlay before it is destroyed, then
            // handed to the new one through setChatHistory.
            mViewModel.setChatDataset(mOverlayView.getChatDataset());
            mViewModel.setTempChatDataset(mOverlayView.getTempChatDataset());
            mViewModel.setIsMuted(mOverlayView.getIsMuted());
            // The old overlay is paused, then destroyed, then removed, so it stops its work before
            // it leaves the container.
            mOverlayView.onPause();
            mOverlayView.onDestroy();
            mOverlayContainer.removeView((View) mOverlayView);
        }

        // In the hybrid overlay the video takes the top of the screen, at its own aspect ratio.
        final ViewGroup.LayoutParams streamParams = mStreamView.getLayoutParams();
        if (wanted == StreamViewerPortraitView.class) {
            mOverlayView = new StreamViewerPortraitView(this);
            streamParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (wanted == StreamViewerLandscapeView.class) {
            mOverlayView = new StreamViewerLandscapeView(this);
            streamParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            final StreamViewerHybridView hybridView = new StreamViewerHybridView(this);
            hybridView.setStreamRatio(mStreamView.getStreamRatio());
            // The ratio is width over height. For example, a 1080 px wide screen with a 16:9 ratio
            // (about 1.778) gives 1080 / 1.778 ≈ 607.5, truncated to 607 px.
            streamParams.height = (int) (getResources().getDisplayMetrics().widthPixels / mStreamView.getStreamRatio());
            mOverlayView = hybridView;
        }
        // The changed params are set back on the view, so the new height is applied to its layout.
        mStreamView.setLayoutParams(streamParams);

        // The overlay gets the same callback as the stream view, so share and termination events
        // reach this activity.
        mOverlayView.setCallback(mViewModel.getStreamViewerActivityCallback());
        mOverlayView.setChatHistory(mViewModel.getTempChatDataset(), mViewModel.getChatDataset(), mViewModel.getChatColors(), mViewModel.getIsMuted());
        mOverlayContainer.addView((View) mOverlayView);
        // The stream is set last, after the chat history is in place and the overlay is attached.
        mOverlayView.setStream(mViewModel.getStream());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the stream arrives there is no overlay to replace and no stream to choose by.
        if (mOverlayView != null) {
            showOverlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStreamView.onResume();
        if (mOverlayView != null) {
            mOverlayView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStreamView.onPause();
        if (mOverlayView != null) {
            mOverlayView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stream view is always present from onCreate, while the overlay may never have been
        // created if the stream failed to load.
        mStreamView.onDestroy();
        if (mOverlayView != null) {
            mOverlayView.onDestroy();
        }
    }

    // region StreamViewerActivityCallback

    @Override
    public void setStreamOrientation(boolean isHorizontal) {
        // The orientation is stored before showOverlay runs, because showOverlay reads it from the
        // view model.
        mViewModel.setIsVideoLandscape(isHorizontal);
        showOverlay();
    }

    @Override
    public void onShareOptionSelected() {
        // Anonymous users get the registration alert instead of the share screen.
        if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(this, getString(com.dalrador.androidnative.base.R.string.anonymous_alert_dialog_message_share_post));
        } else {
            final Stream stream = mViewModel.getStream();
            // A stream with neither an author nor a group is shared as an orphan.
            final boolean orphanStream = stream.author == null && stream.group == null;
            // orphanStream is true only when both author and group are null.
            startActivity(ShareContentActivity.newIntent(this, stream.getSharedContent(), stream.group, SharedContentTypes.STREAM, -1, orphanStream));
        }
    }

    /**
     * An admin ended the stream: the overlay has told the viewer, and the video stops.
     */
    @Override
    public void onStreamTermination() {
        // Only the video is stopped here; the overlay stays up.
        mStreamView.forceStopVideoPlayback();
    }

    // endregion
}
