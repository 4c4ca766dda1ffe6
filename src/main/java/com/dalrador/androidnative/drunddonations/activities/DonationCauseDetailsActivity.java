/*
 * Shows the listings of one donation cause. The cause arrives as JSON in the "data" extra, is
 * decoded in onCreate, and is handed to the DonationListingListFragment looked up by id, which is
 * then told to initialize.
 */
package com.dalrador.androidnative.drunddonations.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drunddonations.fragments.DonationListingListFragment;
import com.dalrador.androidnative.drundstore.R;

public class DonationCauseDetailsActivity extends BaseDalradorActivity {

    public static final String TAG = "DonationCauseDetailsActivity";

    private DonationCause mDonationCause;

    public DonationCauseDetailsActivity() {
    }

    /**
     * Serialises the cause with the shared Gson under the same "data" key that extractIntentExtras
     * reads.
     */
    public static Intent newIntent(Context context, DonationCause donationCause) {
        Intent intent = new Intent(context, DonationCauseDetailsActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(donationCause));
        return intent;
    }

    private void extractIntentExtras() {
        if (getIntent().hasExtra("data")) {
            Log.d(TAG, "has ModuleUtils.IntentExtras.DATA");
            mDonationCause = Dalrador.mGson.fromJson(
                    getIntent().getStringExtra("data"),
                    DonationCause.class);
        } else {
            RavenUtils.reportError(new Exception("There was an error due to not passing IntentExtras.DATA to this " +
                    "activity."), null);
            // finish() does not stop onCreate, so the fragment below still receives a null cause
            // when the extra is missing.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar and fragment lookups below, or both come back
        // null.
        setContentView(R.layout.activity_donation_cause_details);

        Toolbar toolbar = findViewById(R.id.activity_donation_cause_details_toolbar);
        setSupportActionBar(toolbar);
        // Decoding runs before the fragment setup so setCause receives the cause from the intent.
        extractIntentExtras();

        // Initialize fragment
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final DonationListingListFragment fragment = (DonationListingListFragment)
                fragmentManager.findFragmentById(R.id.donation_cause_listing_list_fragment);
        // When no fragment with this id exists, nothing is initialized and the screen shows only
        // the layout.
        if (fragment != null) {
            // The cause is set before initialize, so the fragment has it when it starts.
            fragment.setCause(mDonationCause);
            fragment.initialize();
        }
    }
}
