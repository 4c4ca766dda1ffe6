/*
 * Pages through the discoverable communities using CommunityJoinRepository, appends each page to
 * mDataset, and renders each entry in a CommunityJoinView row. getData calls the repository with
 * the base request params. onNextPage fetches the following page, and refresh clears the list and
 * starts again. The nested adapter reads the same list the activity fills, so every change to it
 * is followed by a notify call on mAdapter.
 */
package com.dalrador.androidnative.base.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.repositories.CommunityJoinRepository;
import com.dalrador.androidnative.base.views.CommunityJoinView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.responses.DiscoverableCommunitiesResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * Lists the communities the account can discover and has not joined yet, each with a join button.
 */
public class CommunityJoinActivity extends RecyclerDalradorActivity {

    /**
     * Page size handed to the base class through mLoadLimit.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * One repository instance, taken from getInstance and kept for the activity's lifetime.
     */
    private final CommunityJoinRepository mRepo = CommunityJoinRepository.getInstance();
    private ArrayList<Community> mDataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_join);

        Toolbar toolbar = findViewById(R.id.toolbar_community_join_activity);
        // The title is set on the toolbar before setSupportActionBar makes it the action bar.
        toolbar.setTitle(R.string.community_join__title);
        setSupportActionBar(toolbar);

        mDataset = new ArrayList<>();
        mAdapter = new CommunityJoinRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        mRecyclerLayout = findViewById(R.id.community_join_recycler_layout);
        // showLastDivider also draws a line under the last row; the thickness is Dalrador.mDensity
        // truncated to an int.
        mRecyclerLayout.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .showLastDivider()
                .colorResId(R.color.neutral_100)
                .size((int) Dalrador.mDensity)
                .build());

        finishViewInit();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();

        // The base params are copied into a new HashMap, so the repository gets its own map rather
        // than the base class's.
        mRepo.getDiscoverableCommunities(true, new HashMap<>(getBaseRequestParams()), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                DiscoverableCommunitiesResponse communitiesResponse = Dalrador.mGson.fromJson(response, DiscoverableCommunitiesResponse.class);
                // Null or empty pages skip the notify but still go through finishRenderData.
                if (communitiesResponse.data != null && !communitiesResponse.data.isEmpty()) {
                    mDataset.addAll(communitiesResponse.data);
                    mAdapter.notifyDataSetChanged();
                }
                finishRenderData(communitiesResponse);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The repository call takes no endpoint, so the discoverable-communities endpoint
                // is named here for the failure handler.
                onGetDataFailure(Endpoints.Companion.getDiscoverableCommunities(), statusCode, response,
                        getResources().getString(R.string.community_join__get_communities_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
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

    /**
     * Static, so it holds no reference to the activity; it only reads the list passed to its
     * constructor.
     */
    public static class CommunityJoinRecyclerAdapter extends RecyclerView.Adapter<CommunityJoinViewHolder> {

        private List<Community> mDataset;

        public CommunityJoinRecyclerAdapter(List<Community> dataset) {
            mDataset = dataset;
        }

        @NonNull
        @Override
        public CommunityJoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a new CommunityJoinView, which the holder keeps for binding.
            return new CommunityJoinViewHolder(new CommunityJoinView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull CommunityJoinViewHolder holder, int position) {
            holder.mCommunityJoinView.setData(mDataset.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    public static class CommunityJoinViewHolder extends RecyclerView.ViewHolder {

        private CommunityJoinView mCommunityJoinView;

        public CommunityJoinViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a CommunityJoinView.
            mCommunityJoinView = (CommunityJoinView) itemView;
        }
    }
}
