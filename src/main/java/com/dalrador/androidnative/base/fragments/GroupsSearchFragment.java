/*
 * Paged group search list driven by SearchableRecyclerDalradorFragment. onCreateView creates a new
 * list and adapter and registers a listener through which the base class asks for search results,
 * base results, or an empty list. Both fetches clear the list when a page-1 response arrives and
 * then append each page. setSearchBar must be called before a search fetch, because getSearchData
 * reads the query from mSearchBar.
 */
package com.dalrador.androidnative.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.GroupsListRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

public class GroupsSearchFragment extends SearchableRecyclerDalradorFragment {

	/**
	 * Recreated with the adapter in each onCreateView, so a new view starts empty.
	 */
	private ArrayList<Group> mDataset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Page size for this list.
		mLoadLimit = 20;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_groups_search, container, false);

		mDataset = new ArrayList<>();
		mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.groups_search_recycler_layout);
		mAdapter = new GroupsListRecyclerAdapter(mDataset);

		// The base class decides when each callback runs; the fragment only supplies what each one
		// does.
		setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragment.SearchableRecyclerDalradorFragmentListener() {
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

		return view;
	}

	//////////////////////////////////////////////////////////////////////////////
	////// Data Fetching
	//////
	//////////////////////////////////////////////////////////////////////////////

	private void getBaseData() {
		// The base fetch sends only the base parameters, with no query, to the general groups
		// endpoint.
		final String endpoint = Endpoints.Companion.getGroups();

		Request.get(getContext(), endpoint, getBaseRequestParams(), new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String content) {
				// Clearing on success, not before the request, keeps the old results on screen
				// until the first page arrives; later pages append.
				if (mCurrentPage == 1) {
					mDataset.clear();
					mAdapter.notifyDataSetChanged();
				}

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

	private void getSearchData() {
		final String endpoint = Endpoints.Companion.searchGroups();

		// The cast requires getBaseRequestParams to return a HashMap.
		HashMap<String, Object> rp = (HashMap<String, Object>) getBaseRequestParams();

		// The query is read from the search bar when the request is built; empty text is sent as
		// an empty "q".
		rp.put("q", mSearchBar.getEditText().getText().toString());

		Request.get(getContext(), endpoint, rp, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String content) {
				if (mCurrentPage == 1) {
					mDataset.clear();
					mAdapter.notifyDataSetChanged();
				}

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
		// A null data array skips the append, but finishRenderData still runs.
		if (groupsResponse.data != null) {
			Collections.addAll(mDataset, groupsResponse.data);

			mAdapter.notifyDataSetChanged();
		}

		finishRenderData(groupsResponse);
	}


	//////////////////////////////////////////////////////////////
	//// Interface Methods
	////
	////////////////////////////////////////////////////////////

	@Override
	public int getTitle() {
		return R.string.groups__group_search__window_title;
	}

	//////////////////////////////////////////////////////////////
	//// Public Methods
	////
	////////////////////////////////////////////////////////////

	public void setSearchBar(CustomSearchBar searchBar) {
		// Must be called before any search request, since getSearchData reads mSearchBar without a
		// check.
		mSearchBar = searchBar;
	}
}
