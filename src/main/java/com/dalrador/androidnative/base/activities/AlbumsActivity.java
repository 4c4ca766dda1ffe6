/*
 * Reads an optional group and the community flag from the intent, then requests album pages and
 * appends each page to mDataset for the grid adapter. getData picks the group endpoint or the
 * community endpoint, and adds the aggregate filter in the non-community case. Two local
 * broadcasts keep the loaded list current: a deletion removes the matching album, and an update
 * replaces it at the same position. Both receivers are registered in initViews and released in
 * onDestroy.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.AlbumListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.AlbumsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.views.GridPaddingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * Grid of albums in pages of LOAD_LIMIT: a group's albums when a group is given, else the
 * community's own albums, or with isCommunity false the albums of the whole community (the
 * "aggregate" filter, as for polls). Deleted and updated albums are followed through broadcasts.
 */
public class AlbumsActivity extends RecyclerDalradorActivity {

	private static final String KEY_GROUP = "group";
	private static final String KEY_IS_COMMUNITY = "is_community";
	private static final int NUM_COLUMNS = 2;
	/**
	 * Albums per page, handed to mLoadLimit in onCreate.
	 */
	private final int LOAD_LIMIT = 20;

	private ArrayList<Album> mDataset;
	private Group mGroup;
	private boolean mIsCommunity;

	private BroadcastReceiver mAlbumDeletedReceiver;
	private BroadcastReceiver mAlbumUpdatedReceiver;

	public static Intent newIntent(Context context, Group group) {
		// Defaults isCommunity to false, so with a null group this lists the aggregate albums.
		return newIntent(context, group, false);
	}

	public static Intent newIntent(Context context, Group group, boolean isCommunity) {
		Intent intent = new Intent(context, AlbumsActivity.class);
		// A null group leaves the extra out entirely, which onCreate checks with hasExtra.
		if (group != null) {
			intent.putExtra(KEY_GROUP, Dalrador.mGson.toJson(group));
		}
		intent.putExtra(KEY_IS_COMMUNITY, isCommunity);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albums);

		Toolbar toolbar = findViewById(R.id.toolbar_albums_activity);
		setSupportActionBar(toolbar);

		if (getIntent().hasExtra(KEY_GROUP)) {
			mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
		}
		mIsCommunity = getIntent().getBooleanExtra(KEY_IS_COMMUNITY, false);

		mDataset = new ArrayList<>();
		mAdapter = new AlbumListRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;

		initViews();
		finishViewInit();

		getData();
	}

	private void initViews() {
		mRecyclerLayout = findViewById(R.id.albums_recycler_layout);
		((PreCachingLayoutManager) mRecyclerLayout.getRecyclerView().getLayoutManager()).setNumColumns(NUM_COLUMNS);
		mRecyclerLayout.getRecyclerView().addItemDecoration(new GridPaddingItemDecoration(getResources().getDimensionPixelSize(R.dimen.profile_albums_grid_padding), NUM_COLUMNS));
		mRecyclerLayout.setNoContentActionButtonListener(this::refresh);
		mRecyclerLayout.showNoContentViewActionButton();

		mAlbumDeletedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleAlbumDeleted(Dalrador.mGson.fromJson(intent.getStringExtra("data"), Album.class).id);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mAlbumDeletedReceiver, new IntentFilter("com.dalrador.album.deleted"));

		mAlbumUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleAlbumUpdated(Dalrador.mGson.fromJson(intent.getStringExtra("data"), Album.class));
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mAlbumUpdatedReceiver, new IntentFilter("com.dalrador.album.updated"));
	}

	@Override
	protected void getData() {
		super.getData();
		Map<String, Object> params = getBaseRequestParams();

		final String endpoint;
		// A group takes priority: when one is set, the isCommunity flag is not read.
		if (mGroup != null) {
			endpoint = Endpoints.Companion.getGroupAlbums(mGroup.id);
		} else {
			endpoint = Endpoints.Companion.getCommunityAlbums();
			// With isCommunity true, no filter is sent; with false, filter=aggregate is added to
			// the base params for the same endpoint.
			if (!mIsCommunity) {
				params.put("filter", "aggregate");
			}
		}

		Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				renderData(Dalrador.mGson.fromJson(response, AlbumsResponse.class));
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				onGetDataFailure(endpoint, statusCode, response, getString(R.string.albums_activity__load_error_message));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void renderData(AlbumsResponse response) {
		// An empty or missing page adds nothing and skips the adapter notification; no placeholder
		// row is added here.
		if (response.data != null && response.data.length != 0) {
			Collections.addAll(mDataset, response.data);
			mAdapter.notifyDataSetChanged();
		}

		finishRenderData(response);
	}

	@Override
	public void onNextPage() {
		// No guard is needed, because nothing has to load before the first page.
		getData();
	}

	@Override
	public void refresh() {
		super.refresh();
		// Clearing before getData makes the first page fill an empty list again.
		mDataset.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}

	private void handleAlbumDeleted(int albumId) {
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			// Matches by id and removes only the first hit; the early return keeps the stale size
			// from being used after the removal.
			if (mDataset.get(i).id == albumId) {
				mDataset.remove(i);
				mAdapter.notifyItemRemoved(i);
				return;
			}
		}
	}

	private void handleAlbumUpdated(Album album) {
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			// Replaces the album in place so its tile keeps its grid position; an update for an
			// album that is not loaded is ignored.
			if (mDataset.get(i).id == album.id) {
				mDataset.set(i, album);
				mAdapter.notifyItemChanged(i);
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers from initViews must be unregistered here, or they stay registered after
		// the activity is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumDeletedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumUpdatedReceiver);
	}
}
