/*
 * Shows the info section for one membership, taken from a Gson-serialized "data" extra or, without
 * it, from Dalrador.getMembership(). The membership's first name is formatted into the toolbar
 * title. The membership is then handed to the ProfileInfoFragment declared in the layout, which is
 * initialized right away.
 */
package com.dalrador.androidnative.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.fragments.ProfileInfoFragment;

public class ProfileInfoActivity extends BaseDalradorActivity
{
	public static final String TAG = ProfileInfoActivity.class.getSimpleName();
	
	/**
	 * Stays null when there is no "data" extra and Dalrador.getMembership() yields no membership.
	 */
	private Membership mMembership;

	
	public static Intent newIntent(Context activity, Membership membership)
	{
		Intent intent = new Intent(activity, ProfileInfoActivity.class);
		intent.putExtra("data", Dalrador.mGson.toJson(membership));
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_info);
		
		Toolbar toolbar = findViewById(R.id.toolbar_profile_info_activity);

		if (getIntent().hasExtra("data")) {
			DLog.d(TAG, "has ModuleUtils.IntentExtras.DATA");
			mMembership = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), Membership.class);
		}
		else {
			DLog.d(TAG, "doesn't have any extras.");
			DalradorMembership dalradorMembership = Dalrador.getMembership();
			if (dalradorMembership != null && dalradorMembership.membership != null) {
				mMembership = dalradorMembership.membership;
			}
		}
		
		// Needs a membership from one of the two sources above; its firstName fills the
		// placeholder in the title format string.
		String activityTitle = getResources()
				.getString(R.string.profile__info__info_section_title, mMembership.firstName);

		DLog.d(TAG, "onCreate: activityTitle: " + activityTitle);

		toolbar.setTitle(activityTitle);

		setSupportActionBar(toolbar);
		
		// The fragment is declared in the layout, so it exists as soon as setContentView returns
		// and is found by id rather than added in a transaction.
		ProfileInfoFragment fragment = (ProfileInfoFragment) getSupportFragmentManager().findFragmentById(R.id.profile_info_fragment);
		fragment.setData(mMembership);

		fragment.initialize();
	}
	
}
