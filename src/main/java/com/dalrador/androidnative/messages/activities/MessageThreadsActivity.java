/*
 * Hosts the message-threads screen. It inflates its layout, installs the layout's toolbar as the
 * action bar, and looks up the MessageThreadsFragment declared in that layout. It then tells the
 * fragment to initialize 100 ms after creation.
 */
package com.dalrador.androidnative.messages.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.messages.R;
import com.dalrador.androidnative.messages.fragments.MessageThreadsFragment;

public class MessageThreadsActivity extends BaseDalradorActivity {

    private MessageThreadsFragment mMessageThreadsFragment;

    /**
     * Builds an explicit intent that targets this activity. It carries no extras, so a caller
     * needs only a context to start the screen.
     */
    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, MessageThreadsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_threads);

        // Assign toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_message_thread_activity);
        setSupportActionBar(toolbar);

        // The fragment comes from the inflated layout, so setContentView must run first; the cast
        // assumes the layout declares a MessageThreadsFragment under this id.
        mMessageThreadsFragment = (MessageThreadsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.message_threads_fragment);

        // Initialize the fragment shortly after creation
        Handler handler = new Handler();
        // new Handler() uses the looper of the calling thread, here the main thread, so
        // initialize() later runs on the UI thread after the 100 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMessageThreadsFragment.initialize();
            }
        }, 100);
    }
}
