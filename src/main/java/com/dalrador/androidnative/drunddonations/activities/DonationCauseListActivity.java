/*
 * Hosts the DonationCauseListFragment: after setting the layout and toolbar, onCreate finds the
 * fragment by id and starts it with initialize. No extras are needed, so newIntent only names the
 * class.
 */
package com.dalrador.androidnative.drunddonations.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.drunddonations.fragments.DonationCauseListFragment;
import com.dalrador.androidnative.drundstore.R;

public class DonationCauseListActivity extends BaseDalradorActivity {

    public static final String TAG = "DonationCauseListActivity";

    public DonationCauseListActivity() {
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, DonationCauseListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate:");
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and fragment lookups, which search the
        // inflated views.
        setContentView(R.layout.activity_donation_cause_list);

        Toolbar toolbar = findViewById(R.id.donation_cause_list_activity_toolbar);
        setSupportActionBar(toolbar);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final DonationCauseListFragment fragment = (DonationCauseListFragment)
                fragmentManager.findFragmentById(R.id.donation_cause_list_fragment);
        // When no fragment with this id is found, nothing is initialized.
        if (fragment != null) {
            fragment.initialize();
        }
    }
}
