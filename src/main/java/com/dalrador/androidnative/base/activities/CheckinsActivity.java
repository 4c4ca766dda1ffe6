/*
 * Pages check-ins into mDataset, the list the adapter also reads. It uses the group endpoint when
 * a "group" extra holds a Group's JSON, and the community endpoint otherwise. getData requests one
 * page with the base class's params, and renderData appends it before calling finishRenderData.
 * onNextPage asks for more and refresh clears and reloads. handleCheckinDeleted and
 * showLoadingOnCheckin let other views change a single row by id without a reload.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.CheckinsListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.CheckinsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.FeedDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * Check-ins of the community, or of one group when a "group" extra is given, in pages of
 * LOAD_LIMIT. CheckinsContentOptionsView tells it about deletes and pending actions.
 */
public class CheckinsActivity extends RecyclerDalradorActivity {

	/**
	 * The newIntent shown sets no group, so it always opens the community list.
	 */
	private static final String KEY_GROUP = "group";
	/**
	 * Page size handed to the base class through mLoadLimit.
	 */
	private final int LOAD_LIMIT = 20;

	private ArrayList<Checkin> mDataset;
	private Group mGroup;

	public static Intent newIntent(Context context) {
		return new Intent(context, CheckinsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkins);

		Toolbar toolbar = findViewById(R.id.toolbar_checkins_activity);
		setSupportActionBar(toolbar);

		if (getIntent().hasExtra(KEY_GROUP)) {
			mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
		}

		mDataset = new ArrayList<>();
		mAdapter = new CheckinsListRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;

		mRecyclerLayout = findViewById(R.id.checkins_recycler_layout);
		mRecyclerLayout.getRecyclerView().addItemDecoration(new FeedDividerItemDecoration(this, 1));
		// The no-content view's action button runs refresh, so an empty list can be reloaded from
		// the start.
		mRecyclerLayout.setNoContentActionButtonListener(this::refresh);
		mRecyclerLayout.showNoContentViewActionButton();
		finishViewInit();

		getData();
	}

	@Override
	protected void getData() {
		super.getData();
		Map<String, Object> params = getBaseRequestParams();

		// Example: a group with id 5 requests getGroupCheckins(5); without a group, getCheckins()
		// is used.
		final String endpoint = mGroup != null ? Endpoints.Companion.getGroupCheckins(mGroup.id) : Endpoints.Companion.getCheckins();
		Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				renderData(Dalrador.mGson.fromJson(response, CheckinsResponse.class));
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				onGetDataFailure(endpoint, statusCode, response, getString(R.string.checkins_activity__load_error_message));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void renderData(CheckinsResponse response) {
		// Null or empty pages add nothing but still reach finishRenderData, so the load is
		// completed.
		if (response.data != null && response.data.length != 0) {
			Collections.addAll(mDataset, response.data);
			mAdapter.notifyDataSetChanged();
		}

		finishRenderData(response);
	}

	@Override
	public void onNextPage() {
		getData();
	}

	@Override
	public void refresh() {
		super.refresh();
		mDataset.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}

	public void handleCheckinDeleted(int checkinId) {
		// The size is cached, but the loop returns right after removing, so it never reads past
		// the shortened list.
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			if (mDataset.get(i).id == checkinId) {
				mDataset.remove(i);
				mAdapter.notifyItemRemoved(i);
				// Deleting the last check-in shows the no-content view instead of an empty list.
				if (mDataset.isEmpty()) {
					mRecyclerLayout.showNoContentView();
				}
				return;
			}
		}
	}

	/**
	 * Flags the matching check-in and rebinds only that row; an unknown id does nothing.
	 */
	public void showLoadingOnCheckin(int checkinId, boolean isPerformingAction) {
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			if (mDataset.get(i).id == checkinId) {
				mDataset.get(i).setPerformingContentOptionsAction(isPerformingAction);
				mAdapter.notifyItemChanged(i);
				return;
			}
		}
	}
}
