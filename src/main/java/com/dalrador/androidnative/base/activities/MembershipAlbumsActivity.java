/*
 * Pages a member's albums into a two-column grid. It relies on RecyclerDalradorActivity for paging
 * state and for the inherited mAdapter, mLoadLimit and mRecyclerLayout. Each getData call fetches
 * the next page with the base request params and appends it to mDataset, the list the adapter was
 * built on; refresh clears that list and starts again. Two local broadcast receivers, registered
 * in initViews and unregistered in onDestroy, keep the loaded albums in step with deletes and
 * edits made elsewhere.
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
import com.dalrador.androidnative.base.adapters.MembershipAlbumsRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Album;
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
 * Activity to show a member's albums, as a grid in pages of LOAD_LIMIT.
 */
public class MembershipAlbumsActivity extends RecyclerDalradorActivity {

	/**
	 * Extra key shared with newIntent.
	 */
	private static final String KEY_MEMBER_ID = "member";
	/**
	 * Used for both the layout manager's column count and the padding decoration, so the grid
	 * spacing matches the number of columns.
	 */
	private static final int NUM_COLUMNS = 2;
	private final int LOAD_LIMIT = 20;

	/**
	 * The adapter holds this same list, so the list is changed in place and is never reassigned
	 * after onCreate.
	 */
	private ArrayList<Album> mDataset;
	private int mMembershipId;

	private BroadcastReceiver mAlbumDeletedReceiver;
	private BroadcastReceiver mAlbumUpdatedReceiver;

	public static Intent newIntent(Context context, int memberId) {
		Intent intent = new Intent(context, MembershipAlbumsActivity.class);
		intent.putExtra(KEY_MEMBER_ID, memberId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_albums);

		Toolbar tb = findViewById(R.id.toolbar_membership_albums_activity);
		setSupportActionBar(tb);

		mMembershipId = getIntent().getIntExtra(KEY_MEMBER_ID, -1);

		mDataset = new ArrayList<>();
		mAdapter = new MembershipAlbumsRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;

		initViews();
		finishViewInit();

		getData();
	}

	private void initViews() {
		mRecyclerLayout = findViewById(R.id.membership_albums_recycler_layout);
		((PreCachingLayoutManager) mRecyclerLayout.getRecyclerView().getLayoutManager()).setNumColumns(NUM_COLUMNS);
		mRecyclerLayout.getRecyclerView().addItemDecoration(new GridPaddingItemDecoration(getResources().getDimensionPixelSize(R.dimen.profile_albums_grid_padding), NUM_COLUMNS));
		mRecyclerLayout.setNoContentActionButtonListener(this::refresh);
		mRecyclerLayout.showNoContentViewActionButton();

		mAlbumDeletedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The payload is an Album as JSON in the "data" extra. Only its id is used to find
				// the row.
				handleAlbumDeleted(Dalrador.mGson.fromJson(intent.getStringExtra("data"), Album.class).id);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mAlbumDeletedReceiver, new IntentFilter("com.dalrador.album.deleted"));

		mAlbumUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The whole parsed Album replaces the loaded album with the same id.
				handleAlbumUpdated(Dalrador.mGson.fromJson(intent.getStringExtra("data"), Album.class));
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mAlbumUpdatedReceiver, new IntentFilter("com.dalrador.album.updated"));
	}

	@Override
	protected void getData() {
		super.getData();
		Map<String, Object> params = getBaseRequestParams();

		final String endpoint = Endpoints.Companion.getMemberAlbums(mMembershipId);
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
		// An empty or missing page adds nothing, but finishRenderData still runs with the
		// response.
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

	private void handleAlbumDeleted(int albumId) {
		// Returns at the first match, so removing inside the loop never skips an item or runs past
		// the end. An id that is not loaded is ignored.
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			if (mDataset.get(i).id == albumId) {
				mDataset.remove(i);
				mAdapter.notifyItemRemoved(i);
				return;
			}
		}
	}

	private void handleAlbumUpdated(Album album) {
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			if (mDataset.get(i).id == album.id) {
				mDataset.set(i, album);
				mAdapter.notifyItemChanged(i);
				return;
			}
		}
	}

	/**
	 * Receivers registered with the local manager in initViews are removed here; otherwise they
	 * would keep receiving broadcasts for a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumDeletedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumUpdatedReceiver);
	}
}
