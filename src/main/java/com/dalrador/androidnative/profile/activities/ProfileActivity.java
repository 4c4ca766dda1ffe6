/*
 * Opens the profile screen for one membership and works out which one from the intent extras, in
 * priority order: a Gson-serialized Membership under "data", then an int under "id", else the
 * membership held by Dalrador.getMembership(). The three newIntent factories write exactly these
 * extras. onCreate hosts a ProfileFragment built with the resolved id, reusing one already in the
 * container if present. It calls the fragment's initialize only after the fragment reports its
 * view created, then records a PROFILE/OPEN stat for that id.
 */
package com.dalrador.androidnative.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.enums.StatActionTypes;
import com.dalrador.androidnative.core.enums.StatContentTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.StatUtils;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.ProfileFragment;

public class ProfileActivity extends BaseDalradorActivity
{
	public static final String TAG = ProfileActivity.class.getSimpleName();
	
	/**
	 * Set only when the membership arrives as JSON or comes from Dalrador.getMembership(); the
	 * "id" extra path leaves it null.
	 */
	private Membership mMembership;
	
	/**
	 * Keeps the int default 0 when there are no extras and no stored membership, and that 0 is
	 * then passed to the fragment and the stat call.
	 */
	private int mMembershipId;


	public static Intent newIntent(Context packageContext)
	{
		DLog.d(TAG, "newIntent: (Context context)");
		return new Intent(packageContext, ProfileActivity.class);
	}

	public static Intent newIntent(Context packageContext, int membershipId)
	{
		DLog.d(TAG, "newIntent: Context context, int membershipId");
		Intent intent = new Intent(packageContext, ProfileActivity.class);
		// Read back in onCreate only when no "data" extra is present.
		intent.putExtra("id", membershipId);
		return intent;
	}

	public static Intent newIntent(Context packageContext, Membership membership)
	{
		DLog.d(TAG, "newIntent: (Context context, Membership membership)");
		Intent intent = new Intent(packageContext, ProfileActivity.class);
		// Serialized with the shared Gson instance and parsed back with the same instance in
		// onCreate.
		intent.putExtra("data", Dalrador.mGson.toJson(membership));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_profile);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_profile_activity));

		// "data" is checked first, so an intent carrying both extras uses the parsed membership's
		// id and ignores "id".
		if (getIntent().hasExtra("data")) {
			DLog.d(TAG, "has ModuleUtils.IntentExtras.DATA");
			mMembership = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Membership.class);
			mMembershipId = mMembership.id;
		}
		else if (getIntent().hasExtra("id")) {
			DLog.d(TAG, "has ModuleUtils.IntentExtras.ID");
			// hasExtra already confirmed the key, so the -1 default appears only if the extra
			// holds a non-int value.
			mMembershipId = getIntent().getIntExtra("id", -1);
		}
		else {
			DLog.d(TAG, "doesn't have any extras.");
			DalradorMembership dalradorMembership = Dalrador.getMembership();
			if (dalradorMembership != null && dalradorMembership.membership != null) {
				mMembership = dalradorMembership.membership;
				mMembershipId = mMembership.id;
			}
		}

		// After recreation the fragment manager may already hold the fragment in this container,
		// so it is looked up before a new one is built.
		final ProfileFragment existing = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_profile_container);
		final ProfileFragment fragment = existing != null ? existing : ProfileFragment.newInstance(mMembershipId);

		// Registered on the reused fragment as well as a new one, so initialize runs once the view
		// exists on either path.
		fragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener()
		{
			@Override
			public void onViewCreated()
			{
				fragment.initialize();
			}
		});

		// A fragment restored with a saved state is kept, not added again.
		if (existing == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_profile_container, fragment)
					.commit();
		}
		
		// mMembershipId may be 0 here when no source supplied a membership.
		StatUtils.trackStat(this, StatContentTypes.PROFILE, StatActionTypes.OPEN, mMembershipId, null);
	}
	
}
