/*
 * Hosts NotificationsFragment, which the layout declares. An optional Group is passed as Gson JSON
 * under KEY_GROUP. In onCreate the group is decoded and handed to the fragment, and only then is
 * the fragment's initialize called, so the group is set before loading starts.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.NotificationsFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;

public class NotificationsActivity extends BaseDalradorActivity {

    public static final String KEY_GROUP = "group";

    public static Intent newIntent(Context context, Group group) {
        final Intent intent = new Intent(context, NotificationsActivity.class);
        intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalrador_activity_notifications);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_notifications_activity);
        setSupportActionBar(toolbar);

        NotificationsFragment notificationsFragment = (NotificationsFragment) getSupportFragmentManager().findFragmentById(R.id.notifications_fragment);

        // With no group extra, the fragment is initialized without a group.
        if (getIntent().hasExtra(KEY_GROUP)) {
            notificationsFragment.setGroup(Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class));
        }
        notificationsFragment.initialize();
    }
}
