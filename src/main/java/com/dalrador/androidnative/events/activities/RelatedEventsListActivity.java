/*
 * Shows events related to one event. The event goes in as a JSON "data" extra and is decoded in
 * onCreate. It is then handed to the RelatedEventsListFragment declared in the layout, whose
 * initialize is posted 150 ms later. If the extra is missing, or the layout has no such fragment,
 * nothing is passed on.
 */
package com.dalrador.androidnative.events.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.fragments.RelatedEventsListFragment;

public class RelatedEventsListActivity extends BaseDalradorActivity {
    public static Intent newIntent(Context context, Event event) {
        Intent intent = new Intent(context, RelatedEventsListActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(event));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_events_list);

        Toolbar toolbar = findViewById(R.id.toolbar_related_events_list_activity);
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("data")) {
            String event = getIntent().getStringExtra("data");
            Event data = Dalrador.mGson.fromJson(event, Event.class);

            // The fragment is inflated from the layout, so it is looked up instead of created.
            final RelatedEventsListFragment relatedEventsListFragment = (RelatedEventsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_related_events_list);

            if (relatedEventsListFragment != null) {
                // setEvent runs right away, so the event is already set when the delayed
                // initialize runs.
                relatedEventsListFragment.setEvent(data);
                // The Handler posts to the main looper, and the 150 ms delay lets the fragment
                // finish its own setup before initialize runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        relatedEventsListFragment.initialize();
                    }
                }, 150);
            }
        }
    }
}
