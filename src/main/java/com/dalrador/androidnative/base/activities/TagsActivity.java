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
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

/**
 * Hashtags used in the community, or in one group when a "group" extra is given, in pages of
 * LOAD_LIMIT. Tapping a tag searches for it.
 */
public class TagsActivity extends RecyclerDalradorActivity {

	private static final String KEY_GROUP = "group";
	private final int LOAD_LIMIT = 20;

	private ArrayList<Tag> mDataset;
	private Group mGroup;

	public static Intent newIntent(Context context) {
		return new Intent(context, TagsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags);

		Toolbar tb = findViewById(R.id.toolbar_tags_activity);
		setSupportActionBar(tb);

		if (getIntent().hasExtra(KEY_GROUP)) {
			mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_GROUP), Group.class);
		}

		mDataset = new ArrayList<>();
		mAdapter = new TagsListRecyclerAdapter(mDataset);
		mLoadLimit = LOAD_LIMIT;

		initViews();
		finishViewInit();

		getData();
	}

	private void initViews() {
		mRecyclerLayout = findViewById(R.id.tags_recycler_layout);
		mRecyclerLayout.getRecyclerView().addItemDecoration(
				new HorizontalDividerItemDecoration.Builder(this)
						.showLastDivider()
						.colorResId(R.color.neutral_50)
						.margin((int) (16 * Dalrador.mDensity))
						.build()
		);
		mRecyclerLayout.getRecyclerView().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
		mRecyclerLayout.setNoContentActionButtonListener(this::refresh);
		mRecyclerLayout.showNoContentViewActionButton();
	}

	@Override
	protected void getData() {
		super.getData();
		Map<String, Object> params = getBaseRequestParams();

		final String endpoint = mGroup != null ? Endpoints.Companion.getGroupTags(mGroup.id) : Endpoints.Companion.getTags();
		Request.get(this, endpoint, params, new CustomHttpResponseHandler() {
			@Override
			protected void onSuccess(int statusCode, Headers headers, String response) {
				renderData(Dalrador.mGson.fromJson(response, TagsResponse.class));
			}

			@Override
			protected void onFailure(int statusCode, Headers headers, String response) {
				onGetDataFailure(endpoint, statusCode, response, getString(R.string.tags_error_message));
			}

			@Override
			protected void onFailureCompletion() {
				onGetDataFailureComplete();
			}
		});
	}

	private void renderData(TagsResponse tagsResponse) {
		if (tagsResponse.data != null && tagsResponse.data.length != 0) {
			Collections.addAll(mDataset, tagsResponse.data);
			mAdapter.notifyDataSetChanged();
		}

		finishRenderData(tagsResponse);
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
}
