/*
 * Uses a launch intent with no extras; onCreate sets the layout and toolbar title, finds the
 * playlist fragment declared in that layout, and calls its initialize about 100 ms later.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.fragments.PlaylistFragment;

/**
 * This activity shows a playlist. It contains a fragment which shows the Playlist
 */
public class PlaylistActivity extends BaseDalradorActivity
{
    private PlaylistFragment mPlaylistFragment;

    public static Intent newIntent( Context context )
    {
        Intent intent = new Intent( context, PlaylistActivity.class );
        return intent;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_playlist );

        Toolbar toolbar = findViewById( R.id.toolbar_playlist_activity );
        setSupportActionBar( toolbar );

        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setTitle( getString( R.string.playlist__window_title) );
        }

        mPlaylistFragment = (PlaylistFragment) getSupportFragmentManager().findFragmentById( R.id.playlist_activity_fragment );
        if ( mPlaylistFragment != null )
        {
            // Posted on the main looper, so initialize runs after onCreate has returned; if the
            // layout has no such fragment, nothing is initialized.
            new Handler().postDelayed( () ->
            {
                mPlaylistFragment.initialize();
            }, 100 );
        }
    }
}
