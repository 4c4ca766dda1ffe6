/*
 * Shows a paged list of groups and keeps it current through local broadcasts. onCreate builds the
 * list and adapter once per instance. onCreateView inflates the layout, sets up the filter
 * selector and registers four receivers: group created, group updated, group left and filter
 * selected. initialize starts the first getData call, and each response is appended to mDataset by
 * renderData. refresh empties the list and fetches again, and a filter chosen in
 * FilterSelectActivity comes back as a broadcast that replaces mCurrentFilter and triggers
 * refresh.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.GroupsSearchActivity;
import com.dalrador.androidnative.base.adapters.GroupsListRecyclerAdapter;
import com.dalrador.androidnative.base.modules.groups.activities.GroupCreateActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.FilterSelectActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FilterSelectTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.FilterUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.FilterSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GroupsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GroupsFragment extends RecyclerDalradorFragment {

	/**
	 * Page size, copied into the base class's mLoadLimit in onCreate.
	 */
	private static final int LOAD_LIMIT = 20;

	/**
	 * Backing list shared with the adapter; responses, broadcasts and refresh all change it in
	 * place, so each change is followed by an adapter notify.
	 */
	private ArrayList<Group> mDataset;
	private FilterSelectView mFilterSelectView;
	/**
	 * Filter whose queryValue is sent with every request and also picks the endpoint; it stays
	 * null until initViews or initialize assigns it, and getData reads it.
	 */
	private Filter mCurrentFilter;

	/**
	 * Set by disableFilterSelectView and read only inside the one-shot branch of initialize, so it
	 * has an effect only if set before the first initialize call.
	 */
	private boolean mIsFilterViewDisabled = false;

	private BroadcastReceiver mGroupUpdatedReceiver;
	private BroadcastReceiver mGroupLeftReceiver;
	private BroadcastReceiver mGroupCreatedReceiver;
	private BroadcastReceiver mGroupFilterSelectedReceiver;

	public static GroupsFragment newInstance() {
		GroupsFragment tempGroupsFragment = new GroupsFragment();

		return tempGroupsFragment;
	}

	public GroupsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate rather than onCreateView, so the loaded groups and the adapter outlive
		// a recreated view.
		mDataset = new ArrayList<>();
		mAdapter = new GroupsListRecyclerAdapter(mDataset);

		mLoadLimit = LOAD_LIMIT;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a context nothing is inflated and no receivers are registered.
		if (getContext() == null) {
			return null;
		}

		View view = inflater.inflate(R.layout.fragment_groups, container, false);

		mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.group_recycler_layout);
		mFilterSelectView = (FilterSelectView) view.findViewById(R.id.groups_filter_select_view);

		// For this brand the selector is hidden, and initViews also falls back to the all-groups
		// filter.
		if (BrandUtils.isPerfectGame(getContext())) {
			mFilterSelectView.setVisibility(View.GONE);
		}

		// initViews needs mFilterSelectView, which is assigned just above.
		initViews();
		finishViewInit();

		// Needed in order for the fragment to communicate back to the containing activity that it
		// should create an option menu
		setHasOptionsMenu(true);

		// When the view is recreated, the receivers from the previous view are still registered;
		// dropping them first stops each broadcast from being handled twice. Only one receiver is
		// checked because all four are assigned together below.
		if (getContext() != null && mGroupCreatedReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupCreatedReceiver);
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupUpdatedReceiver);
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupLeftReceiver);
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupFilterSelectedReceiver);
		}

		mGroupUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each receiver expects the payload as JSON in the "data" extra and parses it with
				// the shared Gson instance.
				Group group = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Group.class);

				handleGroupUpdated(group);
			}
		};

		mGroupLeftReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Group group = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Group.class);

				handleGroupLeft(group);
			}
		};

		mGroupCreatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Group group = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Group.class);

				handleGroupCreated(group);
			}
		};

		mGroupFilterSelectedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Filter filter = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Filter.class);

				handleGroupFilterSelected(filter);
			}
		};

		// Registered in onCreateView; any receivers from an earlier view are unregistered above,
		// and the current ones in onDestroy.
		if (getContext() != null) {
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGroupCreatedReceiver, new IntentFilter("com.dalrador.group.created"));
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGroupUpdatedReceiver, new IntentFilter("com.dalrador.group.updated"));
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGroupLeftReceiver, new IntentFilter("com.dalrador.group.left"));
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mGroupFilterSelectedReceiver, new IntentFilter("com.dalrador.group.filter.selected"));
		}

		return view;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(com.dalrador.androidnative.core.R.menu.menu_groups_fragment, menu);

		// The create action is only offered when PermissionUtils.canCreateGroups() is true; the
		// search item keeps its inflated visibility.
		MenuItem createMenuItem = menu.findItem(com.dalrador.androidnative.core.R.id.menu_groups_fragment_create_menu_item);
		createMenuItem.setVisible(PermissionUtils.canCreateGroups());


		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items open activities, but the event is still passed to super, whose return value
		// is what gets returned.
		if (item != null) {
			if (item.getItemId() == com.dalrador.androidnative.core.R.id.menu_groups_fragment_create_menu_item) {
				startActivity(GroupCreateActivity.newIntent(getContext()));
			} else if (item.getItemId() == com.dalrador.androidnative.base.R.id.menu_groups_fragment_search_menu_item) {
				startActivity(GroupsSearchActivity.newIntent(getContext()));
			}
		}

		return super.onOptionsItemSelected(item);
	}

	//////////////////////////////////////////////////////////////
	//// Initialization
	////
	////////////////////////////////////////////////////////////

	@Override
	public void initialize() {
		// This guard makes initialize one-shot per instance: the filter override and the first
		// fetch happen once, however often it is called.
		if (!mIsInitialized) {
			mIsInitialized = true;

			// Overrides whatever filter initViews picked with the all-groups filter and hides the
			// selector.
			if (mIsFilterViewDisabled) {
				mFilterSelectView.setVisibility(View.GONE);

				if (getContext() != null) {
					mCurrentFilter = FilterUtils.getAllGroupsFilter(getContext());
				}
			}

			getData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreateView.
		if (getContext() != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupCreatedReceiver);
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupUpdatedReceiver);
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupLeftReceiver);
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mGroupFilterSelectedReceiver);
		}
	}

	@Override
	public int getTitle() {
		return R.string.title_activity_groups;
	}

	//////////////////////////////////////////////////////////////
	//// View Initialization
	////
	////////////////////////////////////////////////////////////

	private void initViews() {
		if (getContext() != null) {
			// An existing filter is kept when the view is recreated; a default is chosen only the
			// first time.
			if (mCurrentFilter == null) {
				if (BrandUtils.isPerfectGame(getContext())) {
					mCurrentFilter = FilterUtils.getAllGroupsFilter(getContext());
				} else {
					mCurrentFilter = FilterUtils.getDefaultGroupsFilter(getContext());
				}
			}

			// Anonymous users get no selector, so they stay on the default filter.
			if (Dalrador.isUserAnonymous()) {
				mFilterSelectView.setVisibility(View.GONE);
			} else {
				mFilterSelectView.setText(mCurrentFilter.displayName);
				mFilterSelectView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getLifecycleActivity() != null) {
							// The chosen filter comes back through the
							// "com.dalrador.group.filter.selected" broadcast, not an activity result.
							getLifecycleActivity().startActivity(FilterSelectActivity.newIntent(getContext(), mCurrentFilter, FilterSelectTypes.GROUPS));
						}
					}
				});
			}
		}
	}

	//////////////////////////////////////////////////////////////
	//// Data Fetching
	////
	////////////////////////////////////////////////////////////

	@Override
	protected void getData() {
		super.getData();

		// The base parameters are extended with the filter's queryValue.
		Map<String, Object> rp = getBaseRequestParams();

		rp.put("filter", mCurrentFilter.queryValue);

		// Example: queryValue "community" goes to getGroups(); any other value goes to
		// getMemberGroups(). Both endpoints still receive the "filter" parameter.
		final String endpoint = mCurrentFilter.queryValue.equals("community") ? Endpoints.Companion.getGroups() : Endpoints.Companion.getMemberGroups();

		Request.get(getContext(), endpoint, rp, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String content) {
				// On success the body is parsed and appended; on failure the base class gets the
				// endpoint, the status and a localized message.
				GroupsResponse groupsResponse = Dalrador.mGson.fromJson(content, GroupsResponse.class);

				renderData(groupsResponse);
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String responseString) {
				onGetDataFailure(endpoint, statusCode, responseString, getResources().getString(R.string.get_groups_error));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void renderData(GroupsResponse groupsResponse) {
		// An empty page skips the adapter notify, but finishRenderData runs either way.
		if (groupsResponse.data.length != 0) {
			Collections.addAll(mDataset, groupsResponse.data);

			mAdapter.notifyDataSetChanged();
		}

		finishRenderData(groupsResponse);
	}

	///////////////////////////////////////
	//// Pagination Methods
	///////////////////////////////////////

	@Override
	public void onNextPage() {
		// Pages add up because renderData only ever appends; only refresh clears the list.
		getData();
	}

	@Override
	public void refresh() {
		// If a load is still running, refresh posts itself again 100 ms later on a Handler for the
		// current thread. It repeats this until the load ends, so clearing the list never lands
		// before a pending response appends to it. Example: a load that finishes 250 ms in is
		// retried at 100, 200 and 300 ms, and the refresh runs at 300 ms.
		mRecyclerLayout.showLoader();

		if (!mRecyclerLayout.isLoadingData()) {
			super.refresh();

			mDataset.clear();
			mAdapter.notifyDataSetChanged();

			getData();
		} else {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					refresh();
				}
			}, 100);
		}
	}

	//////////////////////////////////////////////////////////////
	//// Local Broadcast Handlers
	////
	////////////////////////////////////////////////////////////

	private void handleGroupCreated(Group group) {
		// A new group goes at the top and only position 0 is notified. The scroll is guarded
		// because the broadcast can arrive when no view exists.
		mDataset.add(0, group);

		mAdapter.notifyItemInserted(0);

		if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
			mRecyclerLayout.getRecyclerView().scrollToPosition(0);
		}
	}

	private void handleGroupUpdated(Group group) {
		for (Group g : mDataset) {
			// Matches by id and replaces only the first match in place, then notifies that row; a
			// group that is not in the list is ignored.
			if (g.id == group.id) {
				mDataset.set(mDataset.indexOf(g), group);
				mAdapter.notifyItemChanged(mDataset.indexOf(group));
				break;
			}
		}
	}

	private void handleGroupLeft(Group group) {
		// Leaving a group does not remove it from the list; its row is refreshed with the
		// broadcast data.
		handleGroupUpdated(group);
	}

	private void handleGroupFilterSelected(Filter filter) {
		// The new filter's queryValue and endpoint are used by the getData call that refresh makes
		// after clearing the list.
		mCurrentFilter = filter;
		mFilterSelectView.setText(filter.displayName);

		refresh();
	}

	//////////////////////////////////////////////////////////////
	//// Helper and Callback Methods
	////
	////////////////////////////////////////////////////////////

	public void disableFilterSelectView() {
		// Only takes effect if called before initialize runs.
		mIsFilterViewDisabled = true;
	}

	public void handleBackButtonPressed() {
		// Back press at the top of the list (offset 0) tells the activity to close and hands the
		// press to it. Further down, the first press scrolls to the top and a later press closes.
		if (mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0) {
			if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
				((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
				((Callbacks.BackStackUtils) getLifecycleActivity()).handleBackButtonPressed();
			}
		} else {
			mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
		}
	}
}
