/*
 * Lists pages, switching between a plain listing and a search driven by the search bar text. The
 * parent decides when to load, calling getBaseData, getSearchData or clearDataset through the
 * listener registered in onCreateView. Both fetches send the base request params plus the bar's
 * text as "q". Each clears the list when the current page is 1, then appends results through
 * renderData. setSearchBar must supply the bar before any fetch runs, since both fetches read it.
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

public class PagesSearchFragment extends SearchableRecyclerDalradorFragment {

	private ArrayList<Membership> mDataset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadLimit = 20;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pages_search, container, false);

		// Created here rather than in onCreate, so a rebuilt view starts with an empty list and a
		// new adapter.
		mDataset = new ArrayList<>();

		mRecyclerLayout = (RecyclerLayout) v.findViewById(R.id.pages_search_recycler_layout);
		mAdapter = new DirectoryListRecyclerAdapter(mDataset);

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

		return v;
	}

	private void getBaseData() {
		String endpoint = Endpoints.Companion.getPages();
		// The cast throws ClassCastException unless getBaseRequestParams returns a HashMap.
		HashMap<String, Object> params = (HashMap<String, Object>) getBaseRequestParams();
		params.put("q", mSearchBar.getEditText().getText().toString());

		Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				// Clearing in the success callback keeps old rows visible until new ones arrive;
				// page 1 replaces the list, and later pages append.
				if (mCurrentPage == 1) {
					mDataset.clear();
					mAdapter.notifyDataSetChanged();
				}

				final DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);

				renderData(directoryResponse);
			}
			@Override
			public void onFailure(int statusCode, Headers headers, String errorResponse) {
				onGetDataFailure(endpoint, statusCode, errorResponse, getResources().getString(R.string.pages_pages_search__get_pages_error));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void getSearchData() {
		// Differs from getBaseData only in its endpoint; the params and the response handling are
		// the same.
		final String endpoint = Endpoints.Companion.searchPages();

		HashMap<String, Object> params = (HashMap<String, Object>) getBaseRequestParams();
		params.put("q", mSearchBar.getEditText().getText().toString());

		Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				if (mCurrentPage == 1) {
					mDataset.clear();
					mAdapter.notifyDataSetChanged();
				}
				final DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
				renderData(directoryResponse);
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String errorResponse) {
				onGetDataFailure(endpoint, statusCode, errorResponse, getResources().getString(R.string.pages_pages_search__get_pages_error));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void renderData(DirectoryResponse response) {
		// response itself is used with no null check; a null data array adds nothing but still
		// finishes the render.
		if(response.data != null) {
			Collections.addAll(mDataset, response.data);
			mAdapter.notifyDataSetChanged();
		}
		// Loading is cleared before finishRenderData runs.
		mRecyclerLayout.setLoadingData(false);

		finishRenderData(response);
	}

	public void setSearchBar(CustomSearchBar mSearchBar) {
		this.mSearchBar = mSearchBar;
	}

	@Override
	public int getTitle() {
		return R.string.pages__pages_search__window_title;
	}
}
