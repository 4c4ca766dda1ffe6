/*
 * Hosts an invite screen for one event. The Event and an optional Group travel as Gson JSON extras
 * and are decoded in onCreate. They are then handed to a MemberActionRowFragment created with the
 * EVENT_INVITE action. A search bar in the toolbar forwards each text change to that fragment. The
 * fragment's initialize call is posted 100 ms after onCreate instead of being made directly.
 */
package com.dalrador.androidnative.events.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.enums.MemberActions;
import com.dalrador.androidnative.core.fragments.MemberActionRowFragment;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.events.R;

public class EventInviteCreateActivity extends BaseDalradorActivity {
    /**
     * newIntent writes these keys and onCreate reads them, so both sides must use the same
     * strings.
     */
    private static final String KEY_GROUP = "group";
    private static final String KEY_EVENT = "event";

    private Group mGroup;
    private Event mEvent;

    private MemberActionRowFragment mFragment;

    public static Intent newIntent(Context context, Group group, Event event) {
        Intent intent = new Intent(context, EventInviteCreateActivity.class);
        intent.putExtra(KEY_EVENT, Dalrador.mGson.toJson(event));
        // The group is optional: without it no extra is written, onCreate leaves mGroup null, and
        // the fragment receives a null group.
        if (group != null) {
            intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_invite_create);

        if (getIntent().hasExtra(KEY_EVENT)) {
            mEvent = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_EVENT), Event.class);
        }

        if (getIntent().hasExtra(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event_invite_create_activity);
        setSupportActionBar(toolbar);

        CustomSearchBar searchView = findViewById(R.id.event_invite_create_toolbar_search_view);
        searchView.setHintText(getResources().getString(R.string.directory_search_hint));
        searchView.setSearchBarTextChangedListener(s -> {
            // The listener is installed before mFragment is assigned below, so a text change
            // arriving earlier is dropped instead of dereferencing null.
            if (mFragment != null) {
                mFragment.handleSearchTextChanged(s);
            }
        });

        // A fragment already in the container, for example after the activity is recreated, is
        // reused so a second copy is not added; only when none exists is a new one built and
        // committed.
        mFragment = (MemberActionRowFragment) getSupportFragmentManager().findFragmentById(R.id.event_invite_create_fragment_container);

        if (mFragment == null) {
            mFragment = MemberActionRowFragment.newInstance(MemberActions.EVENT_INVITE, mGroup, mEvent);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.event_invite_create_fragment_container, mFragment)
                    .commit();
        }

        // Transaction commits run asynchronously, so the delay gives the fragment time to be
        // attached before initialize runs.
        new Handler().postDelayed(() -> {
            mFragment.initialize();
        }, 100);
    }
}
