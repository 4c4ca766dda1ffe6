/*
 * Paged member search list built on SearchableRecyclerDalradorFragment. It shows memberships with
 * DirectoryListRecyclerAdapter. The base class calls the registered listener to fetch search
 * results, base results, or to clear the list. Both fetches clear the list on a page-1 response
 * and append each page. Both fetches also read the query from mSearchBar, so setSearchBar must be
 * called before either one runs.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.DirectoryListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

public class MembersSearchFragment extends SearchableRecyclerDalradorFragment {

	/**
	 * Recreated in each onCreateView together with its adapter.
	 */
	private ArrayList<Membership> mDataset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Page size for this list.
		mLoadLimit = 20;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_members_search, container, false);

		mDataset = new ArrayList<>();
		mRecyclerLayout = (RecyclerLayout) mainView.findViewById(R.id.members_search_recycler_layout);
		mAdapter = new DirectoryListRecyclerAdapter(mDataset);

		// The base class decides when each callback runs.
		setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
			@Override
			public void onGetSearchData() {
				DLog.d("onGetSearchData: ");
				getSearchData();
			}

			@Override
			public void onGetBaseData() {
				DLog.d("onGetBaseData: ");
				getBaseData();
			}

			@Override
			public void clearDataset() {
				DLog.d("clearDataset: ");
				mDataset.clear();
				mAdapter.notifyDataSetChanged();
			}
		});

		finishViewInit();

		return mainView;
	}

	//////////////////////////////////////////////////////////////////////////////
	///// Data Fetching
	////
	//////////////////////////////////////////////////////////////////////////////

	private void getBaseData() {
		// The base fetch uses the members endpoint but, like the search fetch, also sends the
		// current search text as "q".
		final String endpoint = Endpoints.Companion.getMembers();

		// The cast requires getBaseRequestParams to return a HashMap.
		HashMap<String, Object> rp = (HashMap<String, Object>) getBaseRequestParams();

		rp.put("q", mSearchBar.getEditText().getText().toString());

		Request.get(getContext(), endpoint, rp, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String content) {
				// Clearing on success keeps the earlier results visible until the first page of
				// the new query arrives.
				if (mCurrentPage == 1) {
					mDataset.clear();
					mAdapter.notifyDataSetChanged();
				}

				DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(content, DirectoryResponse.class);

				renderData(directoryResponse);
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String responseString) {
				onGetDataFailure(endpoint, statusCode, responseString, getResources().getString(R.string.members_members_search__get_members_error));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void getSearchData() {
		// The search fetch differs from the base fetch only in endpoint: the people search
		// endpoint.
		final String endpoint = Endpoints.Companion.searchPeople();

		HashMap<String, Object> rp = (HashMap<String, Object>) getBaseRequestParams();

		rp.put("q", mSearchBar.getEditText().getText().toString());

		Request.get(getContext(), endpoint, rp, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String content) {
				if (mCurrentPage == 1) {
					mDataset.clear();
					mAdapter.notifyDataSetChanged();
				}

				DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(content, DirectoryResponse.class);

				renderData(directoryResponse);
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String responseString) {
				onGetDataFailure(endpoint, statusCode, responseString, getResources().getString(R.string.members_members_search__get_members_error));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void renderData(DirectoryResponse directoryResponse) {
		// A null data array skips the append and notify.
		if (directoryResponse.data != null) {
			Collections.addAll(mDataset, directoryResponse.data);

			mAdapter.notifyDataSetChanged();
		}

		// The layout's loading flag is cleared after every response, with or without data, before
		// the base class finishes the render.
		mRecyclerLayout.setLoadingData(false);

		finishRenderData(directoryResponse);
	}

	//////////////////////////////////////////////////////////////
	//// Interface Methods
	////
	////////////////////////////////////////////////////////////

	@Override
	public int getTitle() {
		return R.string.members__members_search__window_title;
	}

	//////////////////////////////////////////////////////////////
	//// Public Methods
	////
	////////////////////////////////////////////////////////////

	public void setSearchBar(CustomSearchBar searchBar) {
		// Must be set before either fetch runs, since both read mSearchBar without a check.
		mSearchBar = searchBar;
	}
}
