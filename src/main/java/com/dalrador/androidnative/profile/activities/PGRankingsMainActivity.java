/*
 * Hosts PGRankingsMainFragment, which takes no arguments. It reuses the fragment the manager
 * restored after recreation or adds a new one, and in both cases hooks the fragment's initialize
 * to its view creation.
 */
package com.dalrador.androidnative.profile.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.PGRankingsMainFragment;

/**
 * The Perfect Game rankings screen (ModuleUtils.ExplicitIntents.PG_RANKINGS): hosts
 * PGRankingsMainFragment.
 */
public class PGRankingsMainActivity extends BaseDalradorActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_profile);

		Toolbar toolbar = findViewById(R.id.toolbar_profile_activity);
		toolbar.setTitle(R.string.pg__rankings__main_fragment__title);
		setSupportActionBar(toolbar);

		// The lookup by container id finds a fragment restored with the activity, so no second
		// copy is added.
		final PGRankingsMainFragment existing = (PGRankingsMainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_profile_container);
		final PGRankingsMainFragment fragment = existing != null ? existing : PGRankingsMainFragment.newInstance();
		fragment.setViewCreatedListener(fragment::initialize);

		if (existing == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_profile_container, fragment)
					.commit();
		}
	}
}
