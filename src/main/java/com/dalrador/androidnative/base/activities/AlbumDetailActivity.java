/*
 * Resolves the album id, group id and community flag from either a serialized album or separate
 * extras, then makes two chained requests: the album details first, then its contents. The album
 * is inserted at index 0 of mDataset, and each content page from getData is appended after it.
 * Both requests pick their endpoint in the same order: group, then community, then a member's
 * album. A local broadcast for a deleted content removes its tile in place, and refresh clears
 * everything and starts again from the album request.
 */
package com.dalrador.androidnative.base.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.AlbumContentListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.models.responses.AlbumContentResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * One album: its header, then its contents as a grid of tiles in pages of LOAD_LIMIT. The album
 * comes as "data", or is fetched by "id" with "group_id" and "is_community" (the extras NavUtils
 * and push notifications send). The header stays at index 0, so a tile's adapter position is its
 * page in AlbumContentDetailActivity.
 */
public class AlbumDetailActivity extends RecyclerDalradorActivity {

	private static final String KEY_DATA = "data";
	private static final String KEY_ID = "id";
	private static final String KEY_GROUP_ID = "group_id";
	private static final String KEY_IS_COMMUNITY = "is_community";
	private static final int NUM_COLUMNS = 3;
	/**
	 * Tiles per page, handed to mLoadLimit in onCreate.
	 */
	private final int LOAD_LIMIT = 30;

	private ArrayList<Object> mDataset;
	private Album mAlbum;
	private int mAlbumId;
	/**
	 * -1 means no group; it selects the non-group endpoints in getAlbum and getData.
	 */
	private int mGroupId = -1;
	private boolean mIsCommunity;

	private BroadcastReceiver mAlbumContentDeletedReceiver;

	public static Intent newIntent(Context context, Album album) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra(KEY_DATA, Dalrador.mGson.toJson(album));
		return intent;
	}

	/**
	 * A group id below 0 means the album is not in a group.
	 */
	public static Intent newIntent(Context context, int albumId, int groupId, boolean isCommunity) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra(KEY_ID, albumId);
		// The group extra is left out below 0, so onCreate's getIntExtra default of -1 applies;
		// for example, a groupId of -5 still reads back as -1.
		if (groupId >= 0) {
			intent.putExtra(KEY_GROUP_ID, groupId);
		}
		intent.putExtra(KEY_IS_COMMUNITY, isCommunity);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);

		Toolbar toolbar = findViewById(R.id.toolbar_album_detail_activity);
		setSupportActionBar(toolbar);

		// Like AlbumContentDetailActivity, an album without an author is a community album.
		Album album = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_DATA), Album.class);
		// Gson returns null for a null JSON string, so an intent built from ids alone reaches the
		// else branch.
		if (album != null) {
			mAlbumId = album.id;
			mGroupId = album.group != null ? album.group.id : -1;
			mIsCommunity = album.author == null;
		} else {
			mAlbumId = getIntent().getIntExtra(KEY_ID, -1);
			mGroupId = getIntent().getIntExtra(KEY_GROUP_ID, -1);
			mIsCommunity = getIntent().getBooleanExtra(KEY_IS_COMMUNITY, false);
		}

		mDataset = new ArrayList<>();
		mAdapter = new AlbumContentListRecyclerAdapter(mAlbum, mDataset);
		mLoadLimit = LOAD_LIMIT;

		initViews();
		finishViewInit();

		getAlbum();
	}

	private void initViews() {
		mRecyclerLayout = findViewById(R.id.album_detail_recycler_layout);
		PreCachingLayoutManager layoutManager = (PreCachingLayoutManager) mRecyclerLayout.getRecyclerView().getLayoutManager();
		layoutManager.setNumColumns(NUM_COLUMNS);
		// The header and the empty row take the full width; tiles take one column each.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// For example, with 3 columns, position 0 (the album) takes all 3 spans, and
				// positions 1 to 3 share the next row.
				return mDataset.get(position) instanceof AlbumContent ? 1 : NUM_COLUMNS;
			}
		});
		mRecyclerLayout.setNoContentActionButtonListener(this::refresh);

		mAlbumContentDeletedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast carries the deleted content as JSON under "data"; only its id is
				// used.
				handleAlbumContentDeleted(Dalrador.mGson.fromJson(intent.getStringExtra("data"), AlbumContent.class).getId());
			}
		};
		// Registered here and unregistered in onDestroy, so deletions made while another screen is
		// in front still reach this list.
		LocalBroadcastManager.getInstance(this).registerReceiver(mAlbumContentDeletedReceiver, new IntentFilter("com.dalrador.album.content.deleted"));
	}

	/**
	 * The album goes first in the list as its header; its contents are asked for once it is in.
	 */
	private void getAlbum() {
		showLoader();
		final String endpoint;
		// Same endpoint order as getData; a group wins over the community flag.
		if (mGroupId != -1) {
			endpoint = Endpoints.Companion.getGroupAlbumDetails(mGroupId, mAlbumId);
		} else if (mIsCommunity) {
			endpoint = Endpoints.Companion.getCommunityAlbumDetails(mAlbumId);
		} else {
			endpoint = Endpoints.Companion.getAlbumDetails(mAlbumId);
		}

		Request.get(this, endpoint, null, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				mAlbum = Dalrador.mGson.fromJson(response, Album.class);
				// The list is empty when this runs, and contents are requested only after this
				// insert, so the album always stays at index 0.
				mDataset.add(0, mAlbum);
				mAdapter.notifyItemInserted(0);
				// Fetches the first page of contents; if the album request fails, no contents are
				// requested.
				getData();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				onGetDataFailure(endpoint, statusCode, response, getString(R.string.albums__album__get_details_error_message));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();
		Map<String, Object> params = getBaseRequestParams();

		final String endpoint;
		if (mGroupId != -1) {
			endpoint = Endpoints.Companion.getGroupAlbumContents(mGroupId, mAlbumId);
		} else if (mIsCommunity) {
			endpoint = Endpoints.Companion.getCommunityAlbumContents(mAlbumId);
		} else {
			endpoint = Endpoints.Companion.getAlbumContents(mAlbumId);
		}

		Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				renderData(Dalrador.mGson.fromJson(response, AlbumContentResponse.class));
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				onGetDataFailure(endpoint, statusCode, response, getString(R.string.albums__album__get_details_error_message));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	/**
	 * An album with nothing in it shows an empty row under its header, since the list itself is
	 * never empty.
	 */
	private void renderData(AlbumContentResponse response) {
		// A first page with no items leaves size 1, the header alone, so the empty row is added;
		// an empty second page finds 31 (the header plus 30 tiles) and adds nothing.
		if (response.data != null && response.data.length != 0) {
			Collections.addAll(mDataset, response.data);
		} else if (mDataset.size() == 1) {
			NoContentModel noContent = new NoContentModel();
			noContent.title = getString(R.string.album_detail_activity__no_content_title);
			mDataset.add(noContent);
		}
		mAdapter.notifyDataSetChanged();

		finishRenderData(response);
	}

	@Override
	public void onNextPage() {
		// No content page is requested until the album has loaded, because getAlbum starts the
		// first page itself.
		if (mAlbum != null) {
			getData();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Clearing also drops the header; getAlbum inserts it again before the first page is
		// fetched.
		mDataset.clear();
		mAdapter.notifyDataSetChanged();
		getAlbum();
	}

	private void handleAlbumContentDeleted(int albumContentId) {
		// Removes only the first tile with the id, then returns, so the cached size is never used
		// after a removal.
		for (int i = 0, size = mDataset.size(); i < size; i++) {
			if (mDataset.get(i) instanceof AlbumContent && ((AlbumContent) mDataset.get(i)).getId() == albumContentId) {
				mDataset.remove(i);
				mAdapter.notifyItemRemoved(i);
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initViews so it does not stay registered after the
		// activity is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlbumContentDeletedReceiver);
	}
}
