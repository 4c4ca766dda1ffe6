/*
 * Loads the discoverable communities through CommunityJoinRepository into a
 * RecyclerDalradorActivity list. onCreate must set mAdapter and mRecyclerLayout before
 * finishViewInit. The first getData then appends the response's data to mDataset, which the
 * adapter was built with. Paging and refresh both reuse getData, and refresh clears the rows first
 * so the reload does not add to the old ones.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.repositories.CommunityJoinRepository;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.responses.DiscoverableCommunitiesResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.home.R;
import com.dalrador.androidnative.home.adapters.CommunitySelectorRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Lists the communities a visitor can register with. A tapped row (CommunitySelectorView)
 * broadcasts the community to the registration screens and closes this one.
 */
public class CommunitySelectorActivity extends RecyclerDalradorActivity {

    /**
     * The same list the adapter was built with. It is only appended to or cleared, never replaced,
     * so the adapter keeps seeing it.
     */
    private ArrayList<Community> mDataset;

    public static Intent newIntent(Context context) {
        return new Intent(context, CommunitySelectorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_selector);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_community_selector_activity));

        mDataset = new ArrayList<>();
        mAdapter = new CommunitySelectorRecyclerAdapter(mDataset);
        mRecyclerLayout = findViewById(R.id.community_selector_recycler_layout);

        finishViewInit();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();

        // The base request params are copied into a new HashMap for every call. The false flag is
        // passed to getDiscoverableCommunities as it stands.
        CommunityJoinRepository.getInstance().getDiscoverableCommunities(false, new HashMap<>(getBaseRequestParams()), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DiscoverableCommunitiesResponse communitiesResponse = Dalrador.mGson.fromJson(response, DiscoverableCommunitiesResponse.class);
                // A response with null data still reaches finishRenderData, so the base class sees
                // every successful response, empty ones included.
                if (communitiesResponse.data != null) {
                    mDataset.addAll(communitiesResponse.data);
                    mAdapter.notifyDataSetChanged();
                }
                finishRenderData(communitiesResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // On failure the base class gets the endpoint, the status, the body and the
                // generic error text.
                onGetDataFailure(Endpoints.Companion.getDiscoverableCommunities(), statusCode, response,
                        getResources().getString(R.string.common__generic_error));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    @Override
    public void onNextPage() {
        // The next page is another getData call, whose rows are appended after the current ones in
        // mDataset.
        getData();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Cleared and redrawn before reloading; without this the reload would append a second copy
        // of every community.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }
}
