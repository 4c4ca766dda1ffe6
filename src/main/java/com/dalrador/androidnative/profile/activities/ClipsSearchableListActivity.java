/*
 * Hosts ClipsSearchableListFragment in the shared profile layout and passes on the group and
 * membership id that newIntent packs into the intent. The fragment is created only on a fresh
 * start; after recreation the fragment manager brings back the one already added, with its
 * arguments.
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
import com.dalrador.androidnative.profile.fragments.ClipsSearchableListFragment;

/**
 * Shows every clip of a membership (or of a group) in ClipsSearchableListFragment.
 */
public class ClipsSearchableListActivity extends BaseDalradorActivity
{
	public static Intent newIntent(Context context, Group group, int membershipId)
	{
		Intent intent = new Intent(context, ClipsSearchableListActivity.class);
		// The group travels as Gson JSON and is parsed back in onCreate. The membership id goes
		// under "id" and is read back as -1 when missing.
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
		toolbar.setTitle(R.string.clips__search_list__title);
		setSupportActionBar(toolbar);

		// A fragment restored with the activity keeps its arguments, so none is added again.
		if (savedInstanceState != null) {
			return;
		}

		ClipsSearchableListFragment fragment = ClipsSearchableListFragment.newInstance();
		// Arguments are set before the transaction, so the fragment has them from its first
		// lifecycle call.
		fragment.setArguments(ClipsSearchableListFragment.createInitializeBundle(
				Dalrador.mGson.fromJson(getIntent().getStringExtra("group"), Group.class),
				getIntent().getIntExtra("id", -1)));

		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_profile_container, fragment)
				.commit();
	}
}
