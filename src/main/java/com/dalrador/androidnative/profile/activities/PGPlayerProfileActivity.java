/*
 * Picks the fragment in this order: the one already in the container after recreation, then one
 * built from the "data" membership JSON, then one built from the "id" extra. Whichever is chosen,
 * initialize is hooked to its view creation. Only a new fragment is added.
 */
package com.dalrador.androidnative.profile.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.PGPlayerProfileMainFragment;

/**
 * The Perfect Game profile screen (ModuleUtils.ExplicitIntents.PG_PLAYER_PROFILE): hosts
 * PGPlayerProfileMainFragment for the membership sent as "data", else the id sent as "id", else
 * the signed-in membership.
 */
public class PGPlayerProfileActivity extends BaseDalradorActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_profile);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_profile_activity));

		final PGPlayerProfileMainFragment existing = (PGPlayerProfileMainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_profile_container);
		final PGPlayerProfileMainFragment fragment;
		if (existing != null) {
			fragment = existing;
		}
		else if (getIntent().hasExtra("data")) {
			fragment = PGPlayerProfileMainFragment.newInstance(
					Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Membership.class));
		}
		else {
			// A missing "id" falls back to Dalrador.getMembershipId(), so an intent with neither
			// extra opens the signed-in membership.
			fragment = PGPlayerProfileMainFragment.newInstance(getIntent().getIntExtra("id", Dalrador.getMembershipId()));
		}
		// Set on every path, restored fragment included.
		fragment.setViewCreatedListener(fragment::initialize);

		// A restored fragment is already in the container, so only a newly built one is added.
		if (existing == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_profile_container, fragment)
					.commit();
		}
	}
}
