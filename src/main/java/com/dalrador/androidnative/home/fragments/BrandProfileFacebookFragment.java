package com.dalrador.androidnative.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.models.content.facebook.FacebookPost;
import com.dalrador.androidnative.base.models.responses.BrandProfileFacebookResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.request.Api;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.home.adapters.BrandProfileFacebookAdapter;
import com.dalrador.androidnative.home.views.FacebookDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Lists a community's Facebook posts with pagination; a missing or -1 community id is rejected in
 * onCreate.
 */
public class BrandProfileFacebookFragment extends RecyclerDalradorFragment {

	// ============================
	// > Global Variables
	// ----------------------------
	private ArrayList<FacebookPost> mDataset;

	// pagination data
	private String mNextPageString;

	private int mCommunityId;

	// ============================
	// > Statics and Constants
	// ----------------------------
	private static final String KEY_COMMUNITY_ID = "community_id";


	// ============================
	// > Override Methods
	// ----------------------------
	public BrandProfileFacebookFragment() {
		// Required empty public constructor
	}


	public static BrandProfileFacebookFragment newInstance(int communityId) {
		Bundle arguments = new Bundle();
		arguments.putInt(KEY_COMMUNITY_ID, communityId);  // serving community id in arguments

		BrandProfileFacebookFragment fragment = new BrandProfileFacebookFragment();
		fragment.setArguments(arguments);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check for community id in the arguments on every creation, including restores
		// Grab the community id
		if (getArguments() != null) {
			// getInt returns -1 when the key is absent, which the check below turns into a
			// hard failure.
			mCommunityId = getArguments().getInt(KEY_COMMUNITY_ID, -1);
		}

		// Checked on every creation; arguments survive a restore, so mCommunityId is read back
		// from them.
		if (mCommunityId == -1) {
			throw new RuntimeException("A brand/community id is required for the Facebook fragment.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_brand_profile_facebook, container, false);

		// 2.a initialize the Dataset
		mDataset = new ArrayList<>();

		// 2.b initialize the RecyclerView Adapter
		mAdapter = new BrandProfileFacebookAdapter(mDataset);

		// 2.c initialize the RecyclerLayout
		mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.brand_profile_facebook_recycler_layout);

		// Add item decorations to the RecyclerView
		mRecyclerLayout.getRecyclerView().addItemDecoration(new FacebookDividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));

		// Runs last so the base class sees the adapter and RecyclerLayout already assigned.
		finishViewInit();

		return view;
	}


	@Override
	public void initialize() {
		mIsInitialized = true;

		// 4. load content after initialization
		if (getLifecycleActivity() != null)
			getData();
	}


	/**
	 * This method gets the list of all FacebookPosts from the brand's Facebook page.
	 */
	@Override
	public void getData() {
		// A null next-page URL means a first or refreshed load; later pages append silently under
		// the list.
		if (mNextPageString == null) { // show loader only for initial data fetch, not pagination
			mRecyclerLayout.showLoader(); // show loading indicator
		}

		HashMap<String, Object> params = new HashMap<>(); // hashMap to hold the get parameters
		// The server's "next" value is used as a full URL, so params stays empty and paging state
		// lives only in mNextPageString.
		String nextUrl = mNextPageString == null ? Api.getBrandProfileFacebook(mCommunityId) : mNextPageString;
		Request.get(getContext(), nextUrl, params, new CustomHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Headers headers, String responseString) {
				BrandProfileFacebookResponse response = Dalrador.mGson.fromJson(responseString, BrandProfileFacebookResponse.class);
				// renderData appends, so a duplicate call for the same page would add the posts
				// twice.
				renderData(response); // Render the data just loaded
				mRecyclerLayout.hideLoader();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String responseString) {
				// getContext() is checked so a failure after detach does not reach Toast.
				if (getContext() != null) {
					Toast.makeText(getContext(), R.string.error_get_brand_profile_facebook_posts, Toast.LENGTH_SHORT).show();
				}

				// record error to raven
				HashMap<String, String> extras = new HashMap<>();
				extras.put("server_error", responseString);
				RavenUtils.reportWarning(new Exception("Failed to load Facebook posts"), extras);
			}

			@Override
			protected void onFailureCompletion() {
				mRecyclerLayout.hideLoader(); // hide loading indicator
			}
		});
	}


	@Override
	public void refresh() {
		super.refresh();

		// reset pagination info
		mNextPageString = null;
		// Cleared before getData so the first page is not appended to the old rows.
		mDataset.clear();
		mAdapter.notifyDataSetChanged();

		getData(); // reload all data
	}


	@Override
	public void onNextPage() {
		getData(); // load the next page of data
	}


	/**
	 * This method will render the data supplied to this method into the RecyclerView.
	 * It also sets pagination data and loading flags.
	 *
	 * @param response The response data grabbed from the server.
	 */
	private void renderData(BrandProfileFacebookResponse response) {
		// Collections.addAll takes the array's elements in order; a null results array would throw
		// here.
		Collections.addAll(mDataset, response.results);
		mAdapter.notifyDataSetChanged();

		// reset flag that this current list data was just loaded
		mRecyclerLayout.setLoadingData(false);

		// set flag on if there is no more data to load
		if (response.results.length == 0 || response.next == null || response.next.isEmpty()) {
			// An empty page or a null or empty "next" stops further paging; mNextPageString keeps
			// its last value and is never used again until refresh.
			mRecyclerLayout.setPaginationEnded(true);
		} else {
			this.mNextPageString = response.next;
		}

		// Show the no content imageView when no results are met
		if (mAdapter.getItemCount() == 0) {
			mRecyclerLayout.showNoContentView();
		} else {
			mRecyclerLayout.hideNoContentView();
		}
	}

	/**
	 * True at offset 0, letting a back press close the screen rather than scroll.
	 */
	public boolean isScrolledToTop() {
		// return true if the list is not scrolled, the level of scroll is 0
		return (mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0);
	}


	public void scrollToTop() {
		mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
	}

	@Override
	public int getTitle() {
		return R.string.brand_profile_social_title;
	}

}
