package com.dalrador.androidnative.base.modules.lfc.supportersclub.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.fragments.SupportersClubEventCreationFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.DLog;

/**
 * The type Supporters club event creation activity.
 */
public class SupportersClubEventCreationActivity extends BaseDalradorActivity {
    /**
     * Class tag, also used to build the fragment tag.
     */
    public static final String TAG = "SupportersClubEventCreationActivity";

    private Group mGroup = null;
    private Event mEvent = null;

    /**
     * Instantiates a new intent to create an event.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group) {
        // This variant sends no "data" extra, so mEvent stays null in onCreate.
        Intent intent = new Intent(callerContext, SupportersClubEventCreationActivity.class);

        intent.putExtra("group", Dalrador.mGson.toJson(group));

        return intent;
    }

    /**
     * Instantiates a new intent that open this activity with the required parameters.
     *
     * @param callerContext the caller context
     * @param group         the group
     * @param event         the event
     * @return the intent
     */
    public static Intent newIntent(Context callerContext, Group group, Event event) {
        Intent intent = new Intent(callerContext, SupportersClubEventCreationActivity.class);

        intent.putExtra("group", Dalrador.mGson.toJson(group));
        // A null event is serialized by Gson as "null"; hasExtra is then true, and the parsed
        // value is still null.
        intent.putExtra("data", Dalrador.mGson.toJson(event));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supporters_club_event_creation);

        Toolbar toolbar = findViewById(R.id.supporters_club_event_creation_toolbar);
        setSupportActionBar(toolbar);

        // Neither extra is required; each missing one leaves its field null.
        if (getIntent().hasExtra("group")) {
            // The log text mentions ModuleUtils.IntentExtras, but the key actually checked is the
            // literal "group".
            DLog.d(TAG, "has ModuleUtils.IntentExtras.GROUP");
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class);
        }

        if (getIntent().hasExtra("data")) {
            DLog.d(TAG, "has ModuleUtils.IntentExtras.DATA");
            mEvent = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Event.class);
        }

        /**
         * Inserting SupportersClubEventCreationFragment in the layout
         */
        SupportersClubEventCreationFragment fragment = (SupportersClubEventCreationFragment) getSupportFragmentManager().findFragmentByTag(TAG + SupportersClubEventCreationFragment.TAG);
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            /**
             * Includes a Group object and an Event object as extras (arguments)
             */
            fragment = SupportersClubEventCreationFragment.newInstance();
            // Unlike the other activities here, the group and event are supplied through setArguments
            // on an instance built with no parameters.
            fragment.setArguments(SupportersClubEventCreationFragment.createInitializeBundle(mGroup, mEvent));
            fragmentTransaction.add(R.id.supporters_club_event_creation_relative_layout, fragment, TAG + SupportersClubEventCreationFragment.TAG);
            // commit() is asynchronous, so initialize() below runs before the fragment is attached.
            fragmentTransaction.commit();
        }

        /**
         * Initializing the fragment
         */
        fragment.initialize();
    }

}
