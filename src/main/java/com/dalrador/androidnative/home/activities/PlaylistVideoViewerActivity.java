/*
 * Plays a playlist of album videos fullscreen, one after another. The list comes either as JSON in
 * the launch intent, with an optional id for the video to start on, or from a community albums
 * request made when no list was passed. All playback goes through setupVideoView, which reads the
 * shared mAlbumContentList and mCurrentVideoIndex. The completion listener and the media
 * controller's next and previous buttons move that index and call it again. Playback finishes the
 * activity once the list runs out or an entry has no file.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.responses.AlbumsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.home.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PlaylistVideoViewerActivity extends BaseDalradorActivity
{
    /**
     * When this extra is missing or true, the media controller is attached to the video view;
     * false leaves the video without on-screen controls.
     */
    public static final String KEY_MEDIA_CONTROLS_ENABLED = "media_controls_enabled";
    /**
     * Holds the playlist as a Gson JSON string, not as a parcelable list.
     */
    public static final String KEY_PLAYLIST_VIDEOS = "key_playlist_videos";
    /**
     * Holds the id of the item to start on; -1 means no start id was given.
     */
    public static final String KEY_CURRENT_VIDEO = "key_current_video";

    private VideoView      mVideoView;
    private MediaController mMediaController;
    private ProgressBar    mLoader;

    private ArrayList<AlbumContent> mAlbumContentList;
    /**
     * Besides choosing the start item, a value other than -1 turns on the prev/next buttons and
     * turns off the refetch in onResume.
     */
    private int                                               mStartVideoId = -1;
    private int mCurrentVideoIndex = 0;

    public static Intent newIntent( Context context, boolean enableMediaControls )
    {
        Intent intent = new Intent( context, PlaylistVideoViewerActivity.class );
        intent.putExtra( KEY_MEDIA_CONTROLS_ENABLED, enableMediaControls );
        return intent;
    }

    public static Intent newIntent( Context context, ArrayList<AlbumContent> albumContent, int startVideoId, boolean enableMediaControls )
    {
        Intent intent = new Intent( context, PlaylistVideoViewerActivity.class );
        intent.putExtra( KEY_MEDIA_CONTROLS_ENABLED, enableMediaControls );
        // The list is serialized with the shared Gson instance; onCreate parses it back with a
        // TypeToken for ArrayList<AlbumContent>.
        intent.putExtra( KEY_PLAYLIST_VIDEOS, Dalrador.mGson.toJson( albumContent ) );
        intent.putExtra( KEY_CURRENT_VIDEO, startVideoId );
        return intent;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        //First make the app fullscreen.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // The title feature is removed before setContentView, since window features must be
        // requested before content is set.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView( R.layout.activity_media_gallery_video_viewer );

        mAlbumContentList = new ArrayList<>();

        if (getIntent().hasExtra(KEY_PLAYLIST_VIDEOS))
        {
            Type type = new TypeToken<ArrayList<AlbumContent>>()
            {
            }.getType();
            // Replaces the empty list; if the extra holds JSON null, the list becomes null and the
            // later playback steps skip their work.
            mAlbumContentList = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_PLAYLIST_VIDEOS), type);
        }

        mStartVideoId = getIntent().getIntExtra( KEY_CURRENT_VIDEO, -1 );

        // Views must exist before getData or setupVideoView, since both end up touching mVideoView
        // and mMediaController.
        initViews();

        // An empty list means nothing was passed in, so the playlist is fetched and played from
        // the first entry.
        if ( mAlbumContentList != null && mAlbumContentList.size() == 0 )
        {
            mCurrentVideoIndex = 0;
            getData();
        }
        else
        {
            // Linear search for the first item whose id matches: with ids 5, 9, 12 and start id 9
            // the index becomes 1; if no id matches, playback starts at 0.
            if ( mStartVideoId != -1 && mAlbumContentList != null )
            {
                for ( int i = 0, size = mAlbumContentList.size(); i < size; i++ )
                {
                    if ( mAlbumContentList.get( i ).getId() == mStartVideoId )
                    {
                        mCurrentVideoIndex = i;
                        break;
                    }
                }
            }
            setupVideoView();
        }
    }

    private void initViews()
    {
        mVideoView = (VideoView) findViewById( com.dalrador.androidnative.core.R.id.media_gallery_preview_video_viewer_player );

        ImageView vBackBtn = (ImageView) findViewById( com.dalrador.androidnative.core.R.id.media_gallery_preview_video_viewer_back_icon );
        vBackBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        } );

        mLoader = (ProgressBar) findViewById( com.dalrador.androidnative.core.R.id.media_gallery_viewer_activity_loader );

        mMediaController = new MediaController( this );

        mVideoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared( MediaPlayer mediaPlayer )
            {
                mLoader.setVisibility( View.GONE );
            }
        } );

        mVideoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion( MediaPlayer mediaPlayer )
            {
                // Advances only if a next entry exists and has a file: with 3 items at index 2,
                // size 3 is not greater than 3, so the activity finishes.
                if ( mAlbumContentList != null && mAlbumContentList.size() > (mCurrentVideoIndex + 1) && mAlbumContentList.get(mCurrentVideoIndex + 1) != null && mAlbumContentList.get(mCurrentVideoIndex + 1).file != null )
                {
                    mCurrentVideoIndex++;
                    setupVideoView();
                }
                else
                {
                    finish();
                }
            }
        } );

        // Both newIntent variants put this extra, so it is normally present and the true default
        // only matters for intents built elsewhere.
        if ( !getIntent().hasExtra( KEY_MEDIA_CONTROLS_ENABLED ) || getIntent().getBooleanExtra( KEY_MEDIA_CONTROLS_ENABLED, true ))
        {
            mVideoView.setMediaController( mMediaController );
        }
    }

    private void getData()
    {
        String url = Endpoints.Companion.getCommunityAlbums();

        Map<String, Object> params = new HashMap<>();
        // Asks the community albums endpoint for playlists; only the first album in the response
        // is used.
        params.put( "is_playlist", "on" );

        Request.get( this, url, params, new CustomHttpResponseHandler()
        {
            @Override
            protected void onSuccess( int statusCode, Headers headers, String rawJSONResponse )
            {
                AlbumsResponse albumsResponse = Dalrador.mGson.fromJson( rawJSONResponse, AlbumsResponse.class );

                if ( albumsResponse != null && albumsResponse.data != null && albumsResponse.data.length > 0 && albumsResponse.data[ 0 ] != null )
                {

                    Album album = albumsResponse.data[ 0 ];
                    if (mAlbumContentList != null)
                    {
                        // The list is rebuilt as the album's current video followed by its
                        // playlist entries. If currentVideo is null, the playlist entries are
                        // skipped too and the list stays empty.
                        mAlbumContentList.clear();
                        //Current video
                        if ( album.content != null && album.content.currentVideo != null )
                        {
                            mAlbumContentList.add( album.content.currentVideo );

                            //Playlist videos
                            if ( album.content.data != null && album.content.data.length > 0 )
                            {
                                Collections.addAll( mAlbumContentList, album.content.data );
                            }
                        }

                        if ( mAlbumContentList.size() == 0 )
                        {
                            //No items in playlist? close the activity
                            finish();
                        }
                        else
                        {
                            // mCurrentVideoIndex is not reset here, so a refetch resumes at
                            // whatever index was last reached.
                            setupVideoView();
                        }
                    }
                }
            }

            @Override
            protected void onFailure( int statusCode, Headers headers, String rawJSONResponse )
            {
                DLog.e( "There was an error getting the playlist: " + rawJSONResponse );
                // The error is shown, logged and reported with the raw server response under
                // "server_error", but the activity stays open on its loader.
                Toast.makeText( PlaylistVideoViewerActivity.this, com.dalrador.androidnative.home.R.string.playlist__get_playlist__error_message, Toast.LENGTH_SHORT ).show();
                HashMap<String,String> extras = new HashMap<>();
                extras.put("server_error", rawJSONResponse );
                RavenUtils.reportError( new Exception("There was an error retrieving the playlist"), extras );
            }

            @Override
            protected void onFailureCompletion()
            {

            }
        } );
    }

    @Override
    public void onPause()
    {
        // Relies on initViews having run in onCreate; pausing here keeps audio from playing while
        // the activity is in the background.
        mVideoView.pause();
        super.onPause();
    }

    private void setupVideoView()
    {
        if ( mVideoView != null && mAlbumContentList != null )
        {
            if ( mStartVideoId != -1 )
            {
                // The buttons are rebuilt on each call so their enabled state matches the new
                // index; they are only set when a start id was supplied.
                setPrevNextListenersForCurrentVideo();
            }

            if ( mAlbumContentList.size() > mCurrentVideoIndex && mAlbumContentList.get( mCurrentVideoIndex ) != null && mAlbumContentList.get( mCurrentVideoIndex ).file != null )
            {
                // The saved position is narrowed to int and multiplied by 1000 because seekTo
                // takes milliseconds: 12 seconds becomes 12000.
                int secondsIntoVideo = (int) mAlbumContentList.get( mCurrentVideoIndex ).secondsIntoVideo;
                String url = getUrlForContent( mCurrentVideoIndex );
                // An empty URL leaves the view untouched, so the loader keeps showing and nothing
                // plays.
                if ( !url.isEmpty() )
                {
                    mVideoView.setVideoPath( url );
                    mVideoView.seekTo( secondsIntoVideo * 1000 );
                    mVideoView.start();
                }
            }
            else
            {
                // An index past the end or an entry with no file ends the viewer.
                finish();
            }
        }
    }

    private void setPrevNextListenersForCurrentVideo()
    {
        View.OnClickListener nextListener = null;
        // Whether a next entry exists is decided now; after each move setupVideoView rebuilds both
        // listeners for the new index.
        if ( mAlbumContentList != null && mAlbumContentList.size() > (mCurrentVideoIndex + 1) )
        {
            nextListener = new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    mCurrentVideoIndex++;
                    setupVideoView();
                }
            };
        }

        View.OnClickListener prevListener = null;
        if ( mCurrentVideoIndex > 0 )
        {
            prevListener = new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    mCurrentVideoIndex--;
                    setupVideoView();
                }
            };
        }

        // A null listener leaves that direction with no action, so the first item has no previous
        // and the last has no next.
        mMediaController.setPrevNextListeners( nextListener, prevListener );
    }

    /**
     * Returns the HLS URL if present and non-empty, otherwise the original URL, otherwise an empty
     * string; an out-of-range index or a null entry also gives "".
     */
    private String getUrlForContent( int index )
    {

        String url = "";
        if ( mAlbumContentList != null && mAlbumContentList.size() > index )
        {
            AlbumContent albumContent = mAlbumContentList.get( index );

            if ( albumContent != null )
            {
                if (    albumContent.file != null &&
                        albumContent.file.hls != null &&
                        albumContent.file.hls.url != null &&
                        !albumContent.file.hls.url.isEmpty() )
                {
                    url = albumContent.file.hls.url;
                }
                else if ( albumContent.urls != null &&
                          albumContent.urls.original != null &&
                          !albumContent.urls.original.isEmpty() )
                {
                    url = albumContent.urls.original;
                }
            }
        }

        return url;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if ( mVideoView != null )
        {
            //Set up the layout params when resuming the activity to achieve a fullscreen video view.
            if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT );
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                mVideoView.setLayoutParams( layoutParams );
            }
            else
            {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT );
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mVideoView.setLayoutParams( layoutParams );
            }

            // Without a start id, each resume refetches the playlist and replaces the list; this
            // also runs right after onCreate on first launch.
            if ( mStartVideoId == -1 )
            {
                getData();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if ( mVideoView != null )
        {
            // Stops playback and lets the view release its media player before the activity is
            // torn down.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
