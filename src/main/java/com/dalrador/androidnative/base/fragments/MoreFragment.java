/*
 * Builds a menu screen of rows, each of which opens another feature screen. onCreateView inflates
 * the layout and binds every row. setRowVisibility then hides any row the user lacks permission
 * for or whose feature toggle is off. initViewClickListeners wires each row to start its activity;
 * the events and forums screens are started by class name, and only when their module is loaded.
 * Visibility is worked out once each time the view is built, so changes to permissions or toggles
 * show the next time the view is built.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AboutActivity;
import com.dalrador.androidnative.base.activities.AlbumsActivity;
import com.dalrador.androidnative.base.activities.CheckinsActivity;
import com.dalrador.androidnative.base.activities.GroupsActivity;
import com.dalrador.androidnative.base.activities.LeaderboardsActivity;
import com.dalrador.androidnative.base.activities.PollsActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.activities.TagsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.ListItemView;

/**
 * MoreFragment
 * Lists rows that open the community's additional features.
 */
public class MoreFragment extends BaseDalradorFragment {

	/**
	 * Rows bound in onCreateView; each stays null until then, so setRowVisibility and
	 * initViewClickListeners must only run after binding.
	 */
	private ListItemView mCommunityPostsRow;
	private ListItemView mCommunityScheduledPostsRow;
	private ListItemView mAlbumsRow;
	private ListItemView mDriveRow;
	private ListItemView mEventsRow;
	private ListItemView mCheckinsRow;
	private ListItemView mPollsRow;
	private ListItemView mForumsRow;
	private ListItemView mGroupsRow;
	private ListItemView mLeaderboardsRow;
	private ListItemView mTagsRow;
	private ListItemView mFaqsRow;

	/**
	 * Takes no arguments and sets no argument bundle, so the screen depends only on permission and
	 * toggle state read while the view is built.
	 */
	public static MoreFragment newInstance() {
		MoreFragment fragment = new MoreFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This screen adds no toolbar menu items.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment manager, not
		// here.
		View v = inflater.inflate(R.layout.fragment_more, container, false);

		mCommunityPostsRow            = (ListItemView) v.findViewById(R.id.more_community_posts_row);
		mCommunityScheduledPostsRow   = (ListItemView) v.findViewById(R.id.more_community_scheduled_posts_row);
		mAlbumsRow                    = (ListItemView) v.findViewById(R.id.more_albums_row);
		mDriveRow                     = (ListItemView) v.findViewById(R.id.more_drive_row);
		mEventsRow                    = (ListItemView) v.findViewById(R.id.more_events_row);
		mCheckinsRow                  = (ListItemView) v.findViewById(R.id.more_checkins_row);
		mPollsRow                     = (ListItemView) v.findViewById(R.id.more_community_polls_row);
		mForumsRow                    = (ListItemView) v.findViewById(R.id.more_forums_row);
		// The module check here sets only the first forums visibility; setRowVisibility below sets
		// it again from permission and toggle.
		if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS)) {
			mForumsRow.setVisibility(View.VISIBLE);
		} else {
			mForumsRow.setVisibility(View.GONE);
		}
		mGroupsRow                    = (ListItemView) v.findViewById(R.id.more_groups_row);
		mLeaderboardsRow              = (ListItemView) v.findViewById(R.id.more_leaderboards_row);
		mTagsRow                      = (ListItemView) v.findViewById(R.id.more_tags_row);
		mFaqsRow                      = (ListItemView) v.findViewById(R.id.more_faqs_row);

		// Order matters: both calls use the row fields, so they must come after every findViewById
		// above.
		setRowVisibility();
		initViewClickListeners();

		return v;
	}

	private void setRowVisibility(ListItemView view, FeatureTypes type) {
		if (FeatureToggleUtils.isFeatureEnabled(type)){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * A row is VISIBLE only when every condition in its test holds, otherwise GONE, so it takes no
	 * space. Example: albums shows only if canReadAlbums(null, true) and the ALBUMS toggle are
	 * both true; if either is false it is hidden. The FAQ row has no rule here and keeps its
	 * layout visibility.
	 */
	private void setRowVisibility() {
		if (PermissionUtils.canReadCommunityPosts()) {
			mCommunityPostsRow.setVisibility(View.VISIBLE);
		} else {
			mCommunityPostsRow.setVisibility(View.GONE);
		}

		// Scheduled posts need create permission and the app running as a community; either alone
		// hides the row.
		if (PermissionUtils.canCreateCommunityPosts() && Dalrador.isUsingAsCommunity()) {
			mCommunityScheduledPostsRow.setVisibility(View.VISIBLE);
		} else {
			mCommunityScheduledPostsRow.setVisibility(View.GONE);
		}

		if (PermissionUtils.canReadAlbums(null, true) && FeatureToggleUtils.isFeatureEnabled(FeatureTypes.ALBUMS)) {
			mAlbumsRow.setVisibility(View.VISIBLE);
		} else {
			mAlbumsRow.setVisibility(View.GONE);
		}

		if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.DRIVE)) {
			mDriveRow.setVisibility(View.VISIBLE);
		} else {
			mDriveRow.setVisibility(View.GONE);
		}

		if (PermissionUtils.canReadEvents(null) && FeatureToggleUtils.isFeatureEnabled(FeatureTypes.EVENTS)) {
			mEventsRow.setVisibility(View.VISIBLE);
		} else {
			mEventsRow.setVisibility(View.GONE);
		}

		if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.CHECKINS)) {
			mCheckinsRow.setVisibility(View.VISIBLE);
		} else {
			mCheckinsRow.setVisibility(View.GONE);
		}

		if (PermissionUtils.canReadPolls(null, true) && FeatureToggleUtils.isFeatureEnabled(FeatureTypes.POLLS)) {
			mPollsRow.setVisibility(View.VISIBLE);
		} else {
			mPollsRow.setVisibility(View.GONE);
		}

		// This permission and toggle test decides the forums row's final visibility; the module
		// check is repeated at click time.
		if (PermissionUtils.canReadForums() && FeatureToggleUtils.isFeatureEnabled(FeatureTypes.FORUMS)) {
			mForumsRow.setVisibility(View.VISIBLE);
		} else {
			mForumsRow.setVisibility(View.GONE);
		}

		if (PermissionUtils.canReadGroups() && FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS)) {
			mGroupsRow.setVisibility(View.VISIBLE);
		} else {
			mGroupsRow.setVisibility(View.GONE);
		}

		if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.LEADERBOARDS)) {
			mLeaderboardsRow.setVisibility(View.VISIBLE);
		} else {
			mLeaderboardsRow.setVisibility(View.GONE);
		}

		if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.HASHTAGS)) {
			mTagsRow.setVisibility(View.VISIBLE);
		} else {
			mTagsRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Each listener calls getContext() when tapped, not when it is set.
	 */
	private void initViewClickListeners() {
		mCommunityPostsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Community posts are opened through NavUtils instead of an intent built here.
				NavUtils.Home.launchCommunityPostsActivity(getContext());
			}
		});

		mCommunityScheduledPostsRow.setOnClickListener(v ->
			startActivity(ScheduledPostsActivity.newIntent(getContext()))
		);

		mAlbumsRow.setOnClickListener(v ->
			startActivity(AlbumsActivity.newIntent(getContext(), null))
		);

		mDriveRow.setOnClickListener(v ->
			startActivity(DriveActivity.newIntent(getContext(), false, -1, null, true))
		);

		mEventsRow.setOnClickListener(v -> {
			// Launch the events module right into it.
			Context context = getContext();

			// Named by string instead of a class reference, so this code needs no compile-time
			// link to the events activity; if the module is not loaded, the tap does nothing.
			if (ModuleUtils.isModuleLoaded(context, ModuleTypes.EVENT)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				ComponentName componentName = new ComponentName(context, "com.dalrador.androidnative.events.activities.EventsActivity");
				intent.setComponent(componentName);
				context.startActivity(intent);
			}
		});

		mCheckinsRow.setOnClickListener(v ->
			startActivity(CheckinsActivity.newIntent(getContext()))
		);

		mPollsRow.setOnClickListener(v ->
			startActivity(PollsActivity.newIntent(getContext(), -1, true))
		);

		mForumsRow.setOnClickListener(v -> {
			// Same by-name launch as events; a tap with the forums module absent is ignored even
			// if the row is visible.
			if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				ComponentName componentName =  new ComponentName(getContext(), "com.dalrador.androidnative.forums.activities.ForumsActivity");
				intent.setComponent(componentName);
				getContext().startActivity(intent);
			}
		});

		mGroupsRow.setOnClickListener(v -> {
			startActivity(GroupsActivity.newIntent(getContext()));
		});

		mLeaderboardsRow.setOnClickListener(v -> {
			startActivity(LeaderboardsActivity.newIntent(getContext()));
		});

		mTagsRow.setOnClickListener(v -> {
			startActivity(TagsActivity.newIntent(getContext()));
		});

		// The FAQ row opens the about screen.
		mFaqsRow.setOnClickListener(v ->
			startActivity(AboutActivity.newIntent(getContext()))
		);
	}

	@Override
	public void initialize() {
		// Only marks the fragment initialized; there is no data to fetch.
		mIsInitialized = true;
	}

	@Override
	public int getTitle() {
		return R.string.home_tab_more;
	}

}
