/*
 * Hosts the layout's MembershipPostsFragment for one member's posts. onCreate passes the intent's
 * member id (-1 if absent) to the fragment with setData, then posts initialize to run 100 ms later
 * on a Handler of the current thread, so setData always comes before initialize.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.fragments.MembershipPostsFragment;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;

public class MembershipPostsActivity extends BaseDalradorActivity {

	private static final String KEY_MEMBER_ID = "member";

	/**
	 * onCreate reads the id back under KEY_MEMBER_ID.
	 */
	public static Intent newIntent(Context context, int memberId) {
		Intent intent = new Intent(context, MembershipPostsActivity.class);
		intent.putExtra(KEY_MEMBER_ID, memberId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_posts);

		//Set up toolbar
		Toolbar tb = findViewById(R.id.membership_toolbar_post_activity);
		setSupportActionBar(tb);

		FragmentManager fm = getSupportFragmentManager();
		final MembershipPostsFragment fragmentById = (MembershipPostsFragment) fm.findFragmentById(R.id.membership_posts_fragment);
		fragmentById.setData(getIntent().getIntExtra(KEY_MEMBER_ID, -1));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fragmentById.initialize();
			}
		}, 100L);
	}
}
