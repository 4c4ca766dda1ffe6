/*
 * Opens the details of one supporters club event. newIntent stores the Group under "group" and the
 * Event under "data" as JSON strings, and onCreate parses each one back only if its extra is
 * present. The details fragment is found by the tag made of this TAG plus the fragment's TAG. It
 * is created with both models and added to the layout container only when no fragment with that
 * tag exists yet. initialize() is then called on whichever instance was found or made.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubEventDetailsFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;

/**
 * The type Supporters club event details activity.
 */
public class SupportersClubEventDetailsActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubEventDetailsActivity";

    /**
     * Each field stays null if its extra is missing, and both are passed as they are to
     * SupportersClubEventDetailsFragment.newInstance.
     */
    private Group mGroup = null;
    private Event mEvent = null;

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param group the group
     * @param event the event
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group, Event event) {
        Intent intent = new Intent(callerContext, SupportersClubEventDetailsActivity.class);

        intent.putExtra("group", Dalrador.mGson.toJson(group));
        // The event goes under the key "data", which onCreate reads back. Renaming the key on only
        // one side would leave mEvent null.
        intent.putExtra("data", Dalrador.mGson.toJson(event));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_event_details);

        Toolbar toolbar = findViewById(R.id.supporters_club_event_details_toolbar);
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("group")) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }

        if (getIntent().hasExtra("data")) {
            mEvent = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Event.class);
        }

        /**
         * Inserting a SupportersClubEventDetailsFragment in the layout
         */
        SupportersClubEventDetailsFragment eventDetailsFragment = (SupportersClubEventDetailsFragment) getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubEventDetailsFragment.TAG);
        // Only a newly created fragment receives mGroup and mEvent here; a fragment found by its
        // tag is used as it is.
        if (eventDetailsFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            eventDetailsFragment = SupportersClubEventDetailsFragment.newInstance(mGroup, mEvent);
            fragmentTransaction.add(R.id.supporters_club_event_details_relative_layout, eventDetailsFragment, TAG + SupportersClubEventDetailsFragment.TAG);
            // commit() only schedules the add, so a new fragment is not yet attached when
            // initialize() is called below.
            fragmentTransaction.commit();
        }

        eventDetailsFragment.initialize();
    }
}
