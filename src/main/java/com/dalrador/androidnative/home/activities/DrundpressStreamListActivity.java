/*
 * Hosts the press stream list screen: it builds launch intents that may carry a membership id,
 * sets a toolbar titled with the streams string, then passes that id to the fragment declared in
 * its layout and tells the fragment to initialize.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.fragments.DalradorPressStreamListFragment;

public class DrundpressStreamListActivity extends BaseDalradorActivity
{
    protected DalradorPressStreamListFragment mDrundpressStreamListFragment;
    /**
     * Stays 0 when the intent has no "id" extra; it becomes -1 only if the extra exists but is not
     * an int.
     */
    protected int mMembershipId;

    public static Intent newIntent(Context context)
    {
        Intent intent = new Intent(context, DrundpressStreamListActivity.class);
        return intent;
    }

    public static Intent newIntent( Context context, int membershipId )
    {
        Intent intent = new Intent( context, DrundpressStreamListActivity.class );
        intent.putExtra( "id", membershipId );
        return intent;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        if ( getIntent().hasExtra( "id" ) )
        {
            mMembershipId = getIntent().getIntExtra( "id", -1 );
        }

        setContentView( R.layout.activity_drundpress_stream_list );

        Toolbar toolbar = findViewById( R.id.toolbar_drundpress_stream_list_activity );
        setSupportActionBar( toolbar );

        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setTitle( R.string.streams );
        }

        mDrundpressStreamListFragment = (DalradorPressStreamListFragment) getSupportFragmentManager().findFragmentById( R.id.drundpress_stream_list_activity_fragment );
        if ( mDrundpressStreamListFragment != null )
        {
            // The no-argument Handler binds to the main looper here, so the id is set and
            // initialize runs about 100 ms after onCreate returns, not during it.
            new Handler().postDelayed( () ->
            {
                mDrundpressStreamListFragment.setMembershipId( mMembershipId );
                mDrundpressStreamListFragment.initialize();
            }, 100 );
        }
    }
}
