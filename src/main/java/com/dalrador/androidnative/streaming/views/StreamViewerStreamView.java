/*
 * Plays one HLS stream in an ExoPlayer inside an inflated layout and mirrors the player's state
 * into a view model whose LiveData drives the buffering spinner. setStream builds the player,
 * wires its listeners, prefers the live URL over the recorded one, prepares the media source and
 * seeks to the stream's current time. The first video size the player reports decides orientation
 * once and passes it to the callback if one is set, so setCallback should come before playback
 * starts. The host drives the lifecycle: onPause stops the player, onResume prepares the kept
 * source again, and onDestroy releases the player and drops the source.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSimpleExoPlayerView;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.activities.StreamViewerActivity;
import com.dalrador.androidnative.streaming.interfaces.StreamViewerActivityCallback;
import com.dalrador.androidnative.streaming.viewmodels.StreamViewerStreamViewModel;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * StreamViewerStreamView contains the ExoPlayer for streaming.
 *
 * <p>
 *     The {@link StreamViewerStreamView} tries to determine if the Stream is being
 *     streamed in landscape or portrait and reports it through the
 *     {@link StreamViewerActivityCallback}.
 * </p>
 */
public class StreamViewerStreamView extends FrameLayout {

    /**
     * Value getStreamRatio returns while the player has no video format yet.
     */
    private static final int DEFAULT_HEIGHT = 400;

    private ProgressBar mBufferingProgressBar;

    private CustomSimpleExoPlayerView mCustomSimpleExoPlayerView;
    private SimpleExoPlayer mPlayer;
    /**
     * Kept so that error recovery and onResume can prepare the player again with the same source;
     * it stays null until setStream finds a URL, and onDestroy sets it back to null.
     */
    private HlsMediaSource mMediaSource;

    /**
     * Holds the flags this view reads back (video size determined, playback started) and the
     * spinner visibility that the observer below applies.
     */
    private StreamViewerStreamViewModel mViewModel;

    /**
     * Optional; each use is null-checked, so the orientation can be recorded without being
     * reported.
     */
    private StreamViewerActivityCallback mCallback;


    public StreamViewerStreamView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StreamViewerStreamView(
        @NonNull Context context,
        @Nullable AttributeSet attrs
    ) {
        super(context, attrs);
        initViews();
    }

    public StreamViewerStreamView(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.stream_viewer_stream_view, this);

        mBufferingProgressBar = findViewById(R.id.stream_viewer_buffering_progress_bar);
        mCustomSimpleExoPlayerView = findViewById(R.id.stream_viewer_simple_exo_player_view);

        // Resize mode 0 fits the video within the playback view.
        mCustomSimpleExoPlayerView.setResizeMode(0);

        mViewModel = new StreamViewerStreamViewModel();

        // The spinner observer is bound to the enclosing AppCompatActivity's lifecycle; if the
        // context does not resolve to one, no observer is registered and visibility changes in the
        // view model never reach the spinner.
        final AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null) {
            return;
        }
        mViewModel.getBufferingProgressBarVisibility().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer visibility) {
                mBufferingProgressBar.setVisibility(visibility);
            }
        });
    }

    public void setCallback(StreamViewerActivityCallback callback) {
        mCallback = callback;
    }

    public void setStream(Stream stream) {

        // One meter is shared by adaptive track selection and the data source factory below, so
        // throughput measured on downloads steers which HLS variant is chosen.
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        // Set before prepare so playback begins as soon as enough is buffered, with no separate
        // play call.
        mPlayer.setPlayWhenReady(true);

        mPlayer.setVideoDebugListener(new StreamViewerActivity.SimpleVideoRendererEventListener() {
            @Override
            public void onVideoSizeChanged(
                int width,
                int height,
                int unappliedRotationDegrees,
                float pixelWidthHeightRatio
            ) {
                // Only the first size report counts; a later report, for example after an adaptive
                // switch to another rendition, leaves the orientation unchanged. A 720x1280 report
                // gives width > height false, so portrait.
                if (!mViewModel.isVideoSizeDetermined()) {
                    mViewModel.setVideoSizeDetermined(true);
                    final boolean isLandscape = width > height;
                    mViewModel.setIsVideoLandscape(isLandscape);
                    if (mCallback != null) {
                        mCallback.setStreamOrientation(isLandscape);
                    }
                }
            }

            @Override
            public void onRenderedFirstFrame(Surface surface) {

            }
        });

        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // The loading flag goes only to the view model; the spinner follows playback state
                // below, not loading.
                mViewModel.setIsLoadingStreamData(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // BUFFERING shows the spinner and READY hides it while marking that playback has
                // begun; any other state hides it and branches on whether READY was ever reached.
                switch(playbackState) {
                    case Player.STATE_BUFFERING:

                        DLog.v("Player State changed: BUFFERING");
                        mViewModel.setBufferingProgressBarVisibility(VISIBLE);
                        break;

                    case Player.STATE_READY:

                        DLog.v("Player State changed: READY");
                        mViewModel.setStreamStartedPlayback(true);
                        mViewModel.setBufferingProgressBarVisibility(GONE);
                        break;

                    case Player.STATE_ENDED:
                    case Player.STATE_IDLE:
                    default:

                        DLog.v("Player State changed: IDLE, ENDED, or other: " + playbackState);
                        // This branch sets the spinner on the view directly rather than through
                        // the view model.
                        mBufferingProgressBar.setVisibility(GONE);
                        if (mViewModel.isStreamStartedPlayback()) {
                            playerIdleAfterPlayback();
                        } else {
                            playerIdleBeforePlayback();
                        }
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // If there's a BehindLiveWindowException, then we can restart the stream
                // and pick up where they left off.
                if (error.type == ExoPlaybackException.TYPE_SOURCE &&
                    error.getSourceException() instanceof BehindLiveWindowException
                ) {

                    // Preparing again with the same source reloads the playlist; error types other
                    // than this one are not handled here.
                    mPlayer.prepare(mMediaSource);
                    return;
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        String userAgent = Util.getUserAgent(getContext(), getResources().getString(R.string.app_name));

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
            getContext(),
            userAgent,
            bandwidthMeter
        );

        // A null live URL is the only thing that selects the recorded URL, so an empty live URL is
        // kept and rejected below.
        String hlsUrl;
        if (stream.getLiveHlsUrl() != null) {
            hlsUrl = stream.getLiveHlsUrl();
        } else {
            hlsUrl = stream.getRecordedHlsUrl();
        }

        // With no usable URL the host activity is finished; the player created above is left
        // unprepared and mMediaSource keeps its earlier value, which is null on a first call.
        if (hlsUrl == null || hlsUrl.isEmpty()) {
            DLog.e("Could not find a valid HLS Url for the stream. Verify one exists and try again.");
            Toast.makeText(
                getContext(),
                R.string.streams__broadcaster__stream_not_available_error_message,
                Toast.LENGTH_SHORT
            ).show();
            ContextUtils.findActivity(getContext()).finish();
            return;
        }


        Uri mediaUri = Uri.parse(hlsUrl);


        // Uses the HlsMediaSource constructor taking a minimum loadable retry count of 3, with no
        // event handler or listener attached.
        mMediaSource = new HlsMediaSource(
            mediaUri,
            dataSourceFactory,
            3,
            null,
            null
        );
        mPlayer.prepare(mMediaSource);

        if (mCustomSimpleExoPlayerView != null) {
            mCustomSimpleExoPlayerView.setPlayer(mPlayer);
        }

        if (stream != null) {
            // currentTime is multiplied by 1000 because seekTo takes milliseconds, so 90 becomes
            // 90000 ms.
            mPlayer.seekTo(
                stream.currentTime * 1000
            );
        }
    }

    /**
     * Stops and releases the player and hides the playback view.
     */
    public void forceStopVideoPlayback() {
        mPlayer.stop();
        mPlayer.release();
        mCustomSimpleExoPlayerView.setVisibility(GONE);
    }

    public void onPause() {
        if(mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void onResume() {
        // The player is stopped in onPause, so it is prepared again here.
        if (mMediaSource != null) {
            // Nothing is prepared if setStream never found a URL or onDestroy has already run.
            mPlayer.prepare(mMediaSource);
        }
    }

    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Clearing the source makes any later onResume skip preparing.
        mMediaSource = null;
    }

    public float getStreamRatio() {
        if (mPlayer != null && mPlayer.getVideoFormat() != null) {
            // Width divided by height, so 1280x720 gives about 1.78 and 720x1280 about 0.56.
            return (float)mPlayer.getVideoFormat().width / (float)mPlayer.getVideoFormat().height;
        }
        return DEFAULT_HEIGHT;
    }

    private void playerIdleBeforePlayback() {

    }

    private void playerIdleAfterPlayback() {

    }



}
