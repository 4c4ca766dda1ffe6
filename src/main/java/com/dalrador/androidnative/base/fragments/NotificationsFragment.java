/*
 * Shows a paged list of notifications for the member, or for a group when setGroup was called
 * before the view is created. initialize starts the first load once, getData requests a page, and
 * renderData appends non-null items and hands off to finishRenderData. onNextPage fetches further
 * pages into the same list. After a non-empty first page it posts a request that marks all
 * notifications as read. refresh clears and reloads, or retries the fetch after 100 ms if a load
 * is in progress.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.NotificationSettingsActivity;
import com.dalrador.androidnative.base.adapters.NotificationsListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.NotificationsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.notifications.Notification;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * NotificationsFragment
 * Fragment that shows lists notifications.
 */
public class NotificationsFragment extends RecyclerDalradorFragment {

	/**
	 * Page size, copied into mLoadLimit in onCreate.
	 */
	private static final int LOAD_LIMIT = 20;

	/**
	 * Handed to the adapter in onCreate; items are added and cleared in place, each change
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<Notification> mDataset;

	// Group, if the fragment is tied to a group
	// if this is null, we're working with member notifications
	// otherwise, we're working with group notifications
	private Group mGroup;

	/**
	 * Returns a fragment with mGroup null, meaning member notifications; call setGroup for group
	 * mode.
	 */
	public static NotificationsFragment newInstance() {
		NotificationsFragment fragment = new NotificationsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		mDataset = new ArrayList<>();
		mAdapter = new NotificationsListRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;
	}

	@Override
	public void initialize() {
		// Guard so repeated initialize calls fetch the first page only once.
		if(!mIsInitialized) {
			mIsInitialized = true;

			getData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dalrador_fragment_notifications, container, false);

		mRecyclerLayout = (RecyclerLayout) v.findViewById(R.id.notifications_recycler_layout);

		// setGroup must run before onCreateView for tab mode to apply.
		if (mGroup != null) {
			mRecyclerLayout.setTabFragmentMode(true);
		}

		finishViewInit();

		return v;
	}

	@Override
	protected void getData() {
		super.getData();

		Map<String, Object> params = getBaseRequestParams();

		// A set group picks its group endpoint using mGroup.id; otherwise the member endpoint is
		// used.
		final String endpoint = mGroup != null ? Endpoints.Companion.getGroupNotifications(mGroup.id) : Endpoints.Companion.getNotifications();
		Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				final NotificationsResponse notificationsResponse = Dalrador.mGson.fromJson(response, NotificationsResponse.class);
				renderData(notificationsResponse);
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String errorResponse) {
				onGetDataFailure(endpoint, statusCode, errorResponse, getResources().getString(R.string.get_notifications_error));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}
	
	protected void renderData(NotificationsResponse response) {
		// Null response, null data or an empty array adds nothing, but finishRenderData still
		// runs. Null entries are skipped: data of length 3 with one null adds 2.
		if (response != null && response.data != null && response.data.length != 0) {
			for (int i = 0, len = response.data.length; i < len; ++i) {
				if (response.data[i] != null) {
					mDataset.add(response.data[i]);
				}
			}
			mAdapter.notifyDataSetChanged();

			//  Mark notifications as read if on first page
			if (mCurrentPage == 1) {
				markNotificationsAsRead();
			}
		}

		finishRenderData(response);
	}

	private void markNotificationsAsRead() {
		// No context means the fragment is detached, so marking is skipped.
		if (getContext() == null) { return; }

		HashMap<String, Object> params = new HashMap<>();
		// "all" asks the server to mark every notification, not just the rendered ones.
		params.put("since", "all");

		Request.post(getContext(), Endpoints.Companion.clearMembershipNotifications(), params, new CustomHttpResponseHandler() {
			@Override
			protected void onFailure(int statusCode, Headers headers, String errorResponse) {
				// A failure is logged and reported only; the shown list is unchanged.
				DLog.e("There was an error marking the notifications as read");
				DLog.e(errorResponse);
				HashMap<String, String> sentryTags = new HashMap<>();
				sentryTags.put("server_error", errorResponse);
				RavenUtils.reportError(new Exception("There was an error marking the notifications as read"), sentryTags);

			}

			@Override
			protected void onFailureCompletion() {}

			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_notifications_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Anonymous users get no settings entry.
		if (Dalrador.isUserAnonymous()) {
			menu.findItem(R.id.action_open_notification_settings).setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			if (item.getItemId() == R.id.action_open_notification_settings) {
				openNotificationSettings();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void openNotificationSettings() {
		Intent intent = NotificationSettingsActivity.newIntent(getContext());
		startActivity(intent);
	}

	@Override
	public void onNextPage() {
		getData();
	}

	@Override
	public void refresh() {
		// Show the loader
		mRecyclerLayout.showLoader();

		// When idle: reset through super.refresh, clear the list, then fetch. When a load is in
		// progress, getData runs again after 100 ms without clearing the list or calling
		// super.refresh.
		if (!mRecyclerLayout.isLoadingData()) {
			super.refresh();
			// Clear data
			mDataset.clear();
			mAdapter.notifyDataSetChanged();

			getData();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override()
				public void run() {
					getData();
				}
			}, 100);
		}
	}

	public boolean isScrolledToTop() {
		// An offset of 0 or less means the list is at its top.
		return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
	}

	public void scrollToTop() {
		mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
	}

	@Override
	public int getTitle() {
		return R.string.home_tab_notifications;
	}

	public void setGroup(Group group) {
		mGroup = group;
	}
}
