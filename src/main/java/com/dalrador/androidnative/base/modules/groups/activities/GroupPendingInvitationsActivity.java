/*
 * Hosts a GroupPendingInvitationsFragment that the activity layout declares, found by id after
 * setContentView. If the fragment is present, it gets the Group parsed from the "data" JSON extra
 * and is initialized 150 ms later on a Handler. When the extra is absent, no group is set before
 * that initialize call.
 */
package com.dalrador.androidnative.base.modules.groups.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;

public class GroupPendingInvitationsActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context, Group group) {
        Intent myIntent = new Intent(context, GroupPendingInvitationsActivity.class);
        myIntent.putExtra("data", Dalrador.mGson.toJson(group));
        return myIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_pending_invitations);

        Toolbar toolbar = findViewById(R.id.toolbar_group_pending_invitations_activity);
        setSupportActionBar(toolbar);

        // The fragment comes from the inflated layout rather than a transaction, so this lookup
        // only works after setContentView.
        final GroupPendingInvitationsFragment groupPendingInvitationsFragment = (GroupPendingInvitationsFragment) getSupportFragmentManager().findFragmentById(R.id.group_pending_invitations_fragment);

        if (groupPendingInvitationsFragment != null){
            // This screen uses the key "data", unlike the "group" key of the other group screens,
            // so callers should build the Intent with newIntent.
            if (getIntent().hasExtra("data")) {
                String group = getIntent().getStringExtra("data");
                groupPendingInvitationsFragment.setGroup(Dalrador.mGson.fromJson(group, Group.class));
            }

            // Initialize data
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    groupPendingInvitationsFragment.initialize();
                }
            }, 150);
        }
    }
}
