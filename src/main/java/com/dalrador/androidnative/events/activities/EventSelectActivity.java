/*
 * Opens the event selection screen, optionally scoped to a group. The group travels as a JSON
 * "group" extra and is decoded in onCreate after the toolbar is set. It is then passed to the
 * EventSearchFragment declared in the layout before that fragment is initialized. The newIntent
 * overload without a group adds no extra, so mGroup stays null.
 */
package com.dalrador.androidnative.events.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.events.R;
import com.dalrador.androidnative.events.fragments.EventSearchFragment;

public class EventSelectActivity extends BaseDalradorActivity {

    private Group mGroup = null;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, EventSelectActivity.class);
        return intent;
    }

    public static Intent newIntent(Context context, Group group) {
        // Logs the group, and its id when present, so the caller's input can be traced; the extra
        // is written even for a null group.
        DLog.d("newIntent: " + group);
        if (group != null) {
            DLog.d("newIntent: group.id: " + group.id);
        }
        Intent intent = new Intent(context, EventSelectActivity.class);
        intent.putExtra("group", Dalrador.mGson.toJson(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_select);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event_select_activity);
        setSupportActionBar(toolbar);

        extractIntentExtras(getIntent());

        // The fragment comes from the layout inflated by setContentView, so it is looked up by id
        // instead of being created here.
        EventSearchFragment fragment = (EventSearchFragment)getSupportFragmentManager().findFragmentById(R.id.event_select_fragment);

        // setGroup is called before initialize so the search starts with the group already set, or
        // null when no group extra was given.
        fragment.setGroup(mGroup);

        if (fragment != null) {
            fragment.initialize();
        }
    }

    private void extractIntentExtras(Intent intent) {
        if (intent.hasExtra("group")) {
            String group = intent.getStringExtra("group");
            mGroup = Dalrador.mGson.fromJson(group, Group.class);
        }
    }
}
