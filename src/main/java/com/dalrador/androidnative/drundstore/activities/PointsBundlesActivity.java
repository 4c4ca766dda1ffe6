/*
 * The toolbar becomes the action bar before the fragment is started. No intent extras are read, so
 * newIntent needs only a Context.
 */
package com.dalrador.androidnative.drundstore.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.fragments.PointsBundlesFragment;

/**
 * The points bundles on their own screen, opened when a bid or raffle entry needs more points:
 * hosts the PointsBundlesFragment declared in the layout and starts its loading.
 */
public class PointsBundlesActivity extends BaseDalradorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, PointsBundlesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_bundles);

        Toolbar toolbar = findViewById(R.id.toolbar_points_bundles_activity);
        setSupportActionBar(toolbar);

        // The fragment is declared in the layout, so it exists once setContentView returns. The
        // null check stops a layout without it from failing here.
        PointsBundlesFragment fragment = (PointsBundlesFragment) getSupportFragmentManager().findFragmentById(R.id.points_bundles_fragment);
        if (fragment != null) {
            fragment.initialize();
        }
    }
}
