/*
 * Hosts the forums screen: it inflates the forums layout, installs that layout's toolbar as the
 * action bar, finds the forums fragment declared in the layout and starts it shortly afterwards.
 * The fragment's initialize call is posted instead of made directly, so it runs after onCreate has
 * returned.
 */
package com.dalrador.androidnative.forums.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.fragments.ForumsFragment;

public class ForumsActivity extends BaseDalradorActivity {
    private static final String TAG = ForumsActivity.class.getName();

    private ForumsFragment mForumsFragment;

    public ForumsActivity() {

    }

    /**
     * Builds an explicit intent for this activity from the given context; it carries no extras.
     */
    public static Intent newIntent(Context context) {
        Log.d(TAG, "newIntent: ");
        return new Intent(context, ForumsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forums);

        // The toolbar can only be found after setContentView, because it lives in that layout.
        Toolbar toolbar = findViewById(R.id.toolbar_forums_activity);

        setSupportActionBar(toolbar);

        FragmentManager sfm = getSupportFragmentManager();
        // The fragment is declared in the layout, not added by a transaction, so it is looked up
        // by its view id.
        mForumsFragment = (ForumsFragment) sfm.findFragmentById(R.id.forums_fragment);

        // The Handler uses the looper of the thread that creates it, here the main thread, so
        // initialize runs on that thread about 100 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mForumsFragment.initialize();
            }
        }, 100);
    }
}
