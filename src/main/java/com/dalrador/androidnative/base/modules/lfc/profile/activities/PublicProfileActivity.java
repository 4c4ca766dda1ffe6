package com.dalrador.androidnative.base.modules.lfc.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.fragments.PublicProfileFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.FragmentUtils;

/**
 * This activity is used to display a Membership's public profile.
 */
public class PublicProfileActivity extends BaseDalradorActivity {
	/**
	 * Id related to the current Membership.
	 */
	private int mMembershipId;

	/**
	 * Membership object.
	 */
	private Membership mMembership;

	/**
	 * Method used to return the correct intent with a given ID.
	 *
	 * @param context Context doing the call.
	 * @param id Id of the given Membership.
	 *
	 * @return Intent with a given ID.
	 */
	public static Intent newIntent(
			Context context,
			int id) {
		// Only the id is passed; the fragment is expected to load the membership itself.
		Intent intent = new Intent(context, PublicProfileActivity.class);
		intent.putExtra("id", id);
		return intent;
	}

	/**
	 * Method used to return the correct intent with a given Membership.
	 *
	 * @param context Context doing the call.
	 * @param details Membership for the current activity to show.
	 *
	 * @return Intent with the given details.
	 */
	public static Intent newIntent(
			Context context,
			Membership details) {
		Intent intent = new Intent(context, PublicProfileActivity.class);
		// The membership is sent as JSON and parsed again in onCreate, so only fields Gson
		// serializes survive.
		intent.putExtra("data", Dalrador.mGson.toJson(details));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_profile);

		// "data" takes priority over "id". If neither is present, the id stays 0.
		if (getIntent().hasExtra("data")) {
			mMembership = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Membership.class);
			if (mMembership != null) {
				mMembershipId = mMembership.id;
			}
		} else if (getIntent().hasExtra("id")) {
			mMembershipId = getIntent().getIntExtra("id", -1);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_public_profile_activity);
		setSupportActionBar(toolbar);

		if (mMembership != null) {
			// A title is set only when the full membership was passed in; an id-only launch keeps
			// the default toolbar title.
			getSupportActionBar().setTitle(mMembership.displayName);
		}

		PublicProfileFragment publicProfileFragment = PublicProfileFragment.newInstance(mMembership);

		// The fragment gets either a membership or, when that is null, just the id to look it up.
		if (mMembership == null) {
			publicProfileFragment.setMembershipId(mMembershipId);
		}

		FragmentUtils.initFragment(this, publicProfileFragment, R.id.public_profile_fragment_container);
	}
}
