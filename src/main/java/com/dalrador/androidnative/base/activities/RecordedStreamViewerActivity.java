/*
 * Plays a recorded stream or clip over HLS with ExoPlayer and, for a stream only, pages its
 * markers into mDataset below the player. onCreate decodes the JSON extras and takes the URL from
 * the clip when there is one, else from the stream, and closes with a toast when neither gives a
 * URL. startPlayback builds the player and media source, but onResume is what prepares the source,
 * and onPause saves the position and stops. For a stream, getStreamDetails fetches it again,
 * builds the adapter around the result and then calls getData. Later pages append to mDataset, and
 * the two broadcast receivers edit it by marker id.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.StreamMarkersRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.StreamMarkerResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.constants.IntentActions;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSimpleExoPlayerView;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * Plays a recorded stream, or a clip cut from one, through the ExoPlayer view. A stream's details
 * are loaded again and its markers listed under the player; choosing a marker seeks to it, and
 * markers edited or deleted elsewhere change in the list.
 */
public class RecordedStreamViewerActivity extends RecyclerDalradorActivity {

    /**
     * Extra keys for the JSON that the newIntent overloads write; onCreate reads both, and the
     * clip wins when both are present.
     */
    private static final String KEY_STREAM = "stream";
    private static final String KEY_CLIP = "clip";
    /**
     * Page size, copied into mLoadLimit in onCreate before any request is made.
     */
    private static final int LOAD_LIMIT = 20;

    private Stream mStream;
    private StreamClip mClip;
    /**
     * The adapter holds this same list. getData appends to it, refresh clears it, and the
     * receivers replace or remove rows in it. Being final, the adapter's reference never goes
     * stale.
     */
    private final List<StreamMarker> mDataset = new ArrayList<>();

    private CustomSimpleExoPlayerView mPlayerView;
    private ProgressBar mBufferingProgressBar;
    private TextView mTitleText;
    private TextView mAuthorText;
    private TextView mDescriptionText;

    private SimpleExoPlayer mPlayer;
    private HlsMediaSource mMediaSource;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume; it is 0 on
     * the first start, so playback begins at the start.
     */
    private long mResumePosition;

    /**
     * Set only for streams; both stay null for a clip, which is what onDestroy checks before
     * unregistering.
     */
    private BroadcastReceiver mMarkerUpdatedReceiver;
    private BroadcastReceiver mMarkerDeletedReceiver;

    /**
     * Only one of the two keys is written, so onCreate parses the other to null, because Gson
     * returns null for a null JSON string.
     */
    public static Intent newIntent(Context context, Stream stream) {
        Intent intent = new Intent(context, RecordedStreamViewerActivity.class);
        intent.putExtra(KEY_STREAM, Dalrador.mGson.toJson(stream));
        return intent;
    }

    public static Intent newIntent(Context context, StreamClip clip) {
        Intent intent = new Intent(context, RecordedStreamViewerActivity.class);
        intent.putExtra(KEY_CLIP, Dalrador.mGson.toJson(clip));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_stream_viewer);
        // Set before the first getData so the base class pages with this limit.
        mLoadLimit = LOAD_LIMIT;

        Toolbar toolbar = findViewById(R.id.toolbar_recorded_stream_viewer_activity);
        setSupportActionBar(toolbar);

        mPlayerView = findViewById(R.id.recorded_stream_viewer_player_view);
        mBufferingProgressBar = findViewById(R.id.recorded_stream_viewer_buffering_progress_bar);
        mTitleText = findViewById(R.id.recorded_stream_viewer_title);
        mAuthorText = findViewById(R.id.recorded_stream_viewer_author);
        mDescriptionText = findViewById(R.id.recorded_stream_viewer_description);
        mRecyclerLayout = findViewById(R.id.recorded_stream_viewer_markers_recycler_layout);

        mStream = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_STREAM), Stream.class);
        // With a stream intent this is null; with a clip intent mStream is null instead.
        mClip = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_CLIP), StreamClip.class);

        String hlsUrl;
        if (mClip != null) {
            // A clip without urls leaves hlsUrl null and ends the activity below.
            hlsUrl = mClip.urls != null ? mClip.urls.hls : null;
            renderDetails(mClip.title, mClip.author != null ? mClip.author.displayName : null, mClip.description);
            // A clip is a single moment, so it has no markers to list.
            findViewById(R.id.recorded_stream_viewer_markers_label).setVisibility(View.GONE);
            mRecyclerLayout.setVisibility(View.GONE);
        } else {
            hlsUrl = mStream != null ? mStream.getRecordedHlsUrl() : null;
        }

        // Leaving here means mPlayer and mMediaSource are never built, which is why onPause,
        // onResume and onDestroy null-check them.
        if (hlsUrl == null || hlsUrl.isEmpty()) {
            DLog.e("Could not find a recorded HLS Url to play.");
            Toast.makeText(this, R.string.recorded_stream_viewer__not_available_message, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Playback starts before any details request, so the video does not wait on the network
        // calls.
        startPlayback(hlsUrl);

        // A clip has no mStream, so it registers no receivers and makes no marker requests.
        if (mStream != null) {
            renderDetails(mStream.title, mStream.getAuthorDisplayName(), mStream.description);
            registerMarkerReceivers();
            getStreamDetails();
        }
    }

    /**
     * Title is always set, even to null; author and description are hidden when null or empty
     * rather than left as blank rows.
     */
    private void renderDetails(String title, String author, String description) {
        mTitleText.setText(title);
        mAuthorText.setText(author);
        mAuthorText.setVisibility(author == null || author.isEmpty() ? View.GONE : View.VISIBLE);
        mDescriptionText.setText(description);
        mDescriptionText.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void startPlayback(String hlsUrl) {
        // One meter is shared by the adaptive track selector and the data source factory, so track
        // choice uses the bandwidth measured while downloading the HLS segments.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

        mPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // With play-when-ready set, playback begins on its own once onResume prepares the source.
        mPlayer.setPlayWhenReady(true);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows only in STATE_BUFFERING and hides for idle, ready and ended.
                mBufferingProgressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only logged; the player is not retried or reprepared.
                DLog.e("Recorded stream playback failed: " + error);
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

        // The user agent is built from the core app name. In the source below, 3 is
        // HlsMediaSource's minimum retry count for failed loads, and the null handler and listener
        // mean no source events are reported.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(com.dalrador.androidnative.core.R.string.app_name)), bandwidthMeter);
        // onResume prepares the source, on the first start as after every pause.
        mMediaSource = new HlsMediaSource(Uri.parse(hlsUrl), dataSourceFactory, 3, null, null);
        // Binding the player to the view gives it the video surface and the playback controls.
        mPlayerView.setPlayer(mPlayer);
    }

    /**
     * The stream handed over may be a partial copy (from a feed or a clip), so its details are
     * asked for again before the markers, whose route depends on where the stream lives.
     */
    private void getStreamDetails() {
        // Route order is a group stream first, then an author's stream, else a community stream;
        // getData uses the same order, so details and markers come from the same place.
        final String endpoint;
        if (mStream.group != null) {
            endpoint = Endpoints.Companion.getGroupStream(mStream.group.id, mStream.id);
        } else if (mStream.author != null) {
            endpoint = Endpoints.Companion.getStream(mStream.id);
        } else {
            endpoint = Endpoints.Companion.getCommunityStream(mStream.id);
        }

        Request.get(this, endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The fuller copy replaces mStream, and getData later reads its group and author
                // to pick the markers route.
                mStream = Dalrador.mGson.fromJson(response, Stream.class);
                renderDetails(mStream.title, mStream.getAuthorDisplayName(), mStream.description);

                // The adapter is built only now because it is given the fetched stream. For
                // example, a marker starting at 90 seconds seeks to 90000 ms, and the null check
                // keeps a tap from reaching a missing player.
                mAdapter = new StreamMarkersRecyclerAdapter(mDataset, mStream, startTime -> {
                    // Marker start times are in seconds.
                    if (mPlayer != null) {
                        mPlayer.seekTo(startTime * 1000L);
                    }
                });
                // The view is finished with the adapter in place before the first page is asked
                // for.
                finishViewInit();
                getData();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                // When the details fail, no adapter is built and no markers are requested.
                onGetDataFailure(endpoint, statusCode, errorResponse, getString(R.string.recorded_stream_viewer__get_stream_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    @Override
    protected void getData() {
        // The base call runs before the request is sent.
        super.getData();

        final String endpoint;
        if (mStream.group != null) {
            endpoint = Endpoints.Companion.getGroupStreamMarkers(mStream.group.id, mStream.id);
        } else if (mStream.author != null) {
            endpoint = Endpoints.Companion.getStreamMarkers(mStream.id);
        } else {
            endpoint = Endpoints.Companion.getCommunityStreamMarkers(mStream.id);
        }

        Request.get(this, endpoint, getBaseRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                StreamMarkerResponse markers = Dalrador.mGson.fromJson(response, StreamMarkerResponse.class);
                // A null or empty page adds nothing and skips the notify, but finishRenderData
                // still gets the response.
                if (markers.data != null && !markers.data.isEmpty()) {
                    mDataset.addAll(markers.data);
                    mAdapter.notifyDataSetChanged();
                }
                finishRenderData(markers);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetDataFailure(endpoint, statusCode, errorResponse, getString(R.string.recorded_stream_viewer__get_markers_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    @Override
    public void onNextPage() {
        // Each further page is appended to mDataset by getData; the paging values come from
        // getBaseRequestParams.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The list is cleared before the fetch so the first page is not appended after the old
        // rows.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Markers edited or deleted from their option sheet come back as local broadcasts carrying the
     * marker as JSON under "data".
     */
    private void registerMarkerReceivers() {
        mMarkerUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A marker matches by id only; one not in the loaded pages is ignored.
                StreamMarker marker = Dalrador.mGson.fromJson(intent.getStringExtra("data"), StreamMarker.class);
                int position = findMarker(marker.id);
                if (position != -1) {
                    mDataset.set(position, marker);
                    mAdapter.notifyItemChanged(position);
                }
            }
        };
        mMarkerDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StreamMarker marker = Dalrador.mGson.fromJson(intent.getStringExtra("data"), StreamMarker.class);
                int position = findMarker(marker.id);
                if (position != -1) {
                    mDataset.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    // Deleting the last row switches the layout to its no-content view.
                    if (mDataset.isEmpty()) {
                        mRecyclerLayout.showNoContentView();
                    }
                }
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mMarkerUpdatedReceiver, new IntentFilter(IntentActions.STREAM_MARKER_UPDATED));
        broadcastManager.registerReceiver(mMarkerDeletedReceiver, new IntentFilter(IntentActions.STREAM_MARKER_DELETED));
    }

    /**
     * Linear scan by id that returns the first match, or -1 when none is found.
     */
    private int findMarker(int markerId) {
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).id == markerId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // The position is read before stop, and onResume prepares the source again and seeks
            // back to it.
            mResumePosition = mPlayer.getCurrentPosition();
            mPlayer.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMediaSource is null only when onCreate finished early.
        if (mPlayer != null && mMediaSource != null) {
            mPlayer.prepare(mMediaSource);
            mPlayer.seekTo(mResumePosition);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // Releasing frees the player's decoders and network resources; the field is not
            // cleared afterwards.
            mPlayer.release();
        }
        // Both receivers are set together, so checking one covers the pair.
        if (mMarkerUpdatedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMarkerUpdatedReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMarkerDeletedReceiver);
        }
        super.onDestroy();
    }
}
