/*
 * Hosts PGHighlightsSearchableListFragment with the group and membership id packed by newIntent.
 * The fragment is looked up in the container first: a restored one is reused and only gets its
 * listener again, while a new one also gets arguments and is added.
 */
package com.dalrador.androidnative.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.PGHighlightsSearchableListFragment;

/**
 * Shows all highlights of a player, searchable and sortable, in PGHighlightsSearchableListFragment.
 */
public class PGHighlightsSearchableListActivity extends BaseDalradorActivity
{
	public static Intent newIntent(Context context, Group group, int membershipId)
	{
		Intent intent = new Intent(context, PGHighlightsSearchableListActivity.class);
		intent.putExtra("group", Dalrador.mGson.toJson(group));
		intent.putExtra("id", membershipId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_profile);

		Toolbar toolbar = findViewById(R.id.toolbar_profile_activity);
		toolbar.setTitle(R.string.pg__highlights_searchable_list__title_label);
		setSupportActionBar(toolbar);

		final PGHighlightsSearchableListFragment existing = (PGHighlightsSearchableListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_profile_container);
		final PGHighlightsSearchableListFragment fragment = existing != null ? existing : PGHighlightsSearchableListFragment.newInstance();
		// Set on both paths, so initialize is hooked to view creation for a restored fragment as
		// well as a new one.
		fragment.setViewCreatedListener(fragment::initialize);

		// Only a new fragment gets arguments and is added; a restored one keeps its own and is
		// already in the container. A missing "id" becomes -1.
		if (existing == null) {
			fragment.setArguments(PGHighlightsSearchableListFragment.createInitializeBundle(
					Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class),
					getIntent().getIntExtra("id", -1)));
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_profile_container, fragment)
					.commit();
		}
	}
}
