/*
 * Shows one member's tags in a list that can load more pages. onCreate reads the member id, wraps
 * mDataset in the adapter, sets up the views, then calls getData, which requests the member-tags
 * endpoint with the base request parameters. Each response is appended by renderData and then
 * passed whole to finishRenderData; onNextPage fetches again, and refresh calls the base refresh,
 * empties the list, then fetches.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.TagsListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.TagsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class MembershipTagsActivity extends RecyclerDalradorActivity {

	/**
	 * Intent extra key that newIntent writes and onCreate reads for the member id.
	 */
	private static final String KEY_MEMBER_ID = "member";

	//This object will hold all the tags
	private ArrayList<Tag> mDataset;

	/**
	 * Stays 0 when the launching intent carries no member extra.
	 */
	private int mMembershipid;
	/**
	 * Page size, copied into mLoadLimit in onCreate.
	 */
	private final int LOAD_LIMIT = 20;

	public static Intent newIntent(Context context, int memberId) {
		Intent intent =  new Intent(context, MembershipTagsActivity.class);
		intent.putExtra(KEY_MEMBER_ID, memberId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_tags);

		//Set up toolbar
		Toolbar tb = findViewById(R.id.toolbar_membership_tags);
		setSupportActionBar(tb);

		if (getIntent().hasExtra(KEY_MEMBER_ID)) {
			mMembershipid = getIntent().getIntExtra(KEY_MEMBER_ID, -1);
		}

		mDataset = new ArrayList<>();
		// The adapter wraps mDataset itself, so later edits to the list need only adapter
		// notifications.
		mAdapter = new TagsListRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;

		//Initialize the views
		initViews();

		//Finish view initialization
		finishViewInit();

		getData();
	}

	/**
	 * Method to initialize the UI views
	 */
	public void initViews() {
		mRecyclerLayout = findViewById(R.id.membership_tags_recycler_layout);
		// Dividers are inset by 16 scaled by Dalrador.mDensity (32 px at a density of 2.0), and
		// one is drawn after the last tag too.
		mRecyclerLayout.getRecyclerView().addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(this)
						.showLastDivider()
						.colorResId(R.color.neutral_50)
						.margin((int) (16 * Dalrador.mDensity))
						.build()
		);
		mRecyclerLayout.getRecyclerView().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

		//Set listener for the no content view
		mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
			@Override
			public void onButtonClicked() {
				refresh();
			}
		});
		mRecyclerLayout.showNoContentViewActionButton();
	}

	@Override
	public void getData() {
		super.getData();
		//Build GET params
		Map<String, Object> params = getBaseRequestParams();

		//Get tags
		final String endpoint = Endpoints.Companion.getMemberTags(mMembershipid);
		Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				// The body is a JSON object whose data field holds the Tag array.
				TagsResponse tagsResponse = Dalrador.mGson.fromJson(response, TagsResponse.class);
				renderData(tagsResponse);

				//Hide loading indicator if it's visible
				mRecyclerLayout.hideLoader();
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				// Failure is passed to onGetDataFailure with the endpoint, status, body and the
				// tags error text.
				onGetDataFailure(endpoint, statusCode, response, MembershipTagsActivity.this.getString(R.string.tags_error_message));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	/**
	 * Appends only when data is non-null and non-empty; finishRenderData still gets every
	 * response, including empty ones.
	 */
	protected void renderData(TagsResponse tagsResponse) {
		if (tagsResponse.data != null && tagsResponse.data.length != 0) {
			//Change the dataset
			Collections.addAll(mDataset, tagsResponse.data);
			mAdapter.notifyDataSetChanged();
		}

		finishRenderData(tagsResponse);
	}

	@Override
	public void onNextPage() {
		// Loading more reuses getData.
		getData();
	}

	@Override
	public void refresh() {
		// The base refresh runs first, then the list is emptied and notified before the new first
		// fetch, so old tags are not kept.
		super.refresh();

		//Change the dataset
		mDataset.clear();
		mAdapter.notifyDataSetChanged();

		getData();
	}
}
