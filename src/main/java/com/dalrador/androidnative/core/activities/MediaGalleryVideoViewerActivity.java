/*
 * Plays one video full screen in a VideoView with the standard MediaController. Both newIntent
 * overloads store a Uri as a parcelable extra. onCreate wires the views and listeners, then starts
 * playback. The prepared and error listeners both hide the loader, onPause pauses playback and
 * onDestroy stops it.
 */
package com.dalrador.androidnative.core.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.util.DLog;

/**
 * Full-screen player for one video, from a local gallery item or a remote URL (an HLS playlist or
 * the original file), with the standard media controls.
 */
public class MediaGalleryVideoViewerActivity extends BaseDalradorActivity {

    private static final String KEY_VIDEO_URI = "video_uri";

    private VideoView mVideoView;
    /**
     * Visible until the player is prepared or fails.
     */
    private ProgressBar mLoader;

    public static Intent newIntent(Context context, Uri videoUri) {
        Intent intent = new Intent(context, MediaGalleryVideoViewerActivity.class);
        // Uri is Parcelable, which is why onCreate reads it back with getParcelableExtra.
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        return intent;
    }

    public static Intent newIntent(Context context, CursorMediaContent content) {
        // A gallery item simply plays its own uri; the item must not be null.
        return newIntent(context, content.uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_media_gallery_video_viewer);

        // Listeners are attached before setVideoURI, so the prepared and error callbacks for this
        // video are not missed.
        initViews();

        Uri videoUri = getIntent().getParcelableExtra(KEY_VIDEO_URI);
        if (videoUri != null) {
            mVideoView.setVideoURI(videoUri);
            // start may be called before preparation finishes; VideoView begins playing once the
            // video is ready.
            mVideoView.start();
        } else {
            // Without a Uri the screen stays open with only the error toast and the back icon.
            showPlaybackError();
        }
    }

    @Override
    public void onPause() {
        // Pausing before super keeps the video from playing on while the screen is hidden.
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping playback releases the underlying media player before the activity goes away.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    private void initViews() {
        mVideoView = findViewById(R.id.media_gallery_preview_video_viewer_player);
        mLoader = findViewById(R.id.media_gallery_viewer_activity_loader);

        ImageView backIcon = findViewById(R.id.media_gallery_preview_video_viewer_back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVideoView.setMediaController(new MediaController(this));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mLoader.setVisibility(View.GONE);
            }
        });

        // Returning true keeps the platform's own error dialog from showing on top of the toast.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Only the codes are logged; what and extra are not otherwise used.
                DLog.e("Video playback failed: what=" + what + " extra=" + extra);
                showPlaybackError();
                return true;
            }
        });
    }

    /**
     * Shared by the missing-Uri path and the player's error callback.
     */
    private void showPlaybackError() {
        mLoader.setVisibility(View.GONE);
        Toast.makeText(this, R.string.media_gallery_video_viewer_activity__playback_error_message, Toast.LENGTH_SHORT).show();
    }
}
