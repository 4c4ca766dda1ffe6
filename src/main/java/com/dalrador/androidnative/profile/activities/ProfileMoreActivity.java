/*
 * Shows the "more" profile fragment declared in the layout for one membership id. The id comes
 * from the intent extra, or from Dalrador.getMembershipId() when the id is still -1. The id is
 * given to the fragment before it is initialized.
 */
package com.dalrador.androidnative.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.fragments.ProfileMoreFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.profile.R;

public class ProfileMoreActivity extends BaseDalradorActivity
{
	private static final String KEY_MEMBERSHIP_ID = "membership_id";
	/**
	 * Static, so one value is shared by every instance of this activity in the process; -1 marks
	 * "not yet resolved".
	 */
	private static int mMembershipId = -1;

	public static Intent newIntent(Context profileActivity, int membership_id)
	{
		Intent intent = new Intent(profileActivity, ProfileMoreActivity.class);
		intent.putExtra(KEY_MEMBERSHIP_ID, membership_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_more);
		Toolbar toolbar = findViewById(R.id.toolbar_more_profile_activity);
		setSupportActionBar(toolbar);
		// Intent data
		if (getIntent().hasExtra(KEY_MEMBERSHIP_ID)) {
			// The -1 default is returned only if the extra is present but is not an int.
			mMembershipId = getIntent().getIntExtra(KEY_MEMBERSHIP_ID, -1);
		}
		// Falls back to Dalrador's membership id while the value is still the -1 sentinel.
		if (mMembershipId == -1) {
			mMembershipId = Dalrador.getMembershipId();
		}

		// Found by id because the fragment is inflated from the layout by setContentView.
		ProfileMoreFragment profileMoreFragment = (ProfileMoreFragment) getSupportFragmentManager().findFragmentById(R.id.profile_more_fragment);
		profileMoreFragment.setMembershipId(mMembershipId);
		profileMoreFragment.initialize();
	}
}
