/*
 * Shows details of one event picked from search. newIntent writes the Group and Event as JSON
 * under "group" and "data", and extractIntentExtras restores them. The toolbar title is taken from
 * the event's title. On every onCreate a new EventSearchDetailsFragment built from both objects is
 * added to the details layout, and any fragment already found at event_select_fragment is
 * initialized as well.
 */
package com.dalrador.androidnative.events.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.fragments.EventSearchDetailsFragment;

public class EventSearchDetailsActivity extends BaseDalradorActivity {
    public static final String TAG = "EventSearchDetailsActivity";

    private EventSearchDetailsFragment mFragment;

    private Group mGroup = null;
    private Event mEvent = null;

    public static Intent newIntent(Context context, Group group, Event data) {
        Intent intent = new Intent(context, EventSearchDetailsActivity.class);
        // The group extra is written even when group is null, so onCreate always finds a "group"
        // extra.
        intent.putExtra("group", Dalrador.mGson.toJson(group));
        intent.putExtra("data", Dalrador.mGson.toJson(data));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_select_details);

        // This must run before the toolbar setup, which reads mEvent.title, so mEvent has to be
        // non-null by then; without a "data" extra it stays null.
        extractIntentExtras(getIntent());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event_select_details_toolbar);
        toolbar.setTitle(mEvent.title);
        setSupportActionBar(toolbar);

        EventSearchDetailsFragment fragment = (EventSearchDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.event_select_fragment);

        if (fragment != null) {
            fragment.initialize();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragment = EventSearchDetailsFragment.newInstance();
        // The arguments carry the group and event and are set before the fragment is added;
        // initialize is called here, before the transaction is committed.
        mFragment.setArguments(EventSearchDetailsFragment.createInitializeBundle(mGroup, mEvent));
        mFragment.initialize();
        fragmentTransaction.add(R.id.event_select_details_fragment_layout, mFragment, TAG);
        fragmentTransaction.commit();
    }

    private void extractIntentExtras(Intent intent) {
        if (intent.hasExtra("group")) {
            String group = intent.getStringExtra("group");
            mGroup = Dalrador.mGson.fromJson(group, Group.class);
        }

        if (intent.hasExtra("data")) {
            String event = intent.getStringExtra("data");
            mEvent = Dalrador.mGson.fromJson(event, Event.class);
        }
    }
}
