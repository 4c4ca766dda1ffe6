/*
 * Shows a paged list of members who liked something, with the network work delegated to
 * LikeListPresenter. onCreate requires the endpoint extra and builds the presenter with this
 * activity as its view and the list adapter over mDataset. The presenter answers through
 * renderData, onFailure and onFailureCompletion. onNextPage appends further pages, and refresh
 * clears the list before fetching. onDestroy notifies the presenter before the activity is torn
 * down.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.LikeListRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.contracts.LikeListContract;
import com.dalrador.androidnative.base.models.responses.LikeListResponse;
import com.dalrador.androidnative.base.presenters.LikeListPresenter;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;

public class LikeListActivity extends RecyclerDalradorActivity implements LikeListContract.ViewInterface {

    //****************************************
    // Constants
    //****************************************

    private static final int LOAD_LIMIT = 20;
    /**
     * Extra key written by newIntent and read back in onCreate.
     */
    public final static String KEY_ENDPOINT = "endpoint";

    //****************************************
    // Variables
    //****************************************

    private LikeListPresenter mPresenter;
    /**
     * Backing list shared with the adapter; renderData appends to it and refresh clears it.
     */
    private ArrayList<Membership> mDataset;

    //****************************************
    // Lifecycle
    //****************************************

    public static Intent newIntent(Context context, String endpoint) {
        // The supported way to start this screen, because onCreate throws without this extra.
        Intent i = new Intent(context, LikeListActivity.class);
        i.putExtra(KEY_ENDPOINT, endpoint);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_like_list_activity);
        setSupportActionBar(toolbar);

        String endpoint = "";
        if (getIntent().hasExtra(KEY_ENDPOINT)) {
            endpoint = getIntent().getStringExtra(KEY_ENDPOINT);
        } else {
            // Unlike a missing-extra report, this stops the activity with an exception before any
            // view or presenter is created.
            throw new RuntimeException("LikeList intent missing required endpoint extra.");
        }

        // The presenter receives this activity as its view interface and reports results back to
        // it.
        mPresenter = new LikeListPresenter(this, endpoint);
        mDataset = new ArrayList<>();
        mAdapter = new LikeListRecyclerAdapter(mDataset);

        // Hands the page size of 20 to the base class field.
        mLoadLimit = LOAD_LIMIT;

        initViews();
        finishViewInit();
        getData();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, while the activity is still intact.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    //****************************************
    // Network Requests
    //****************************************

    @Override
    protected void getData() {
        super.getData();
        // The presenter performs the request with the base parameters and answers through
        // renderData or onFailure.
        mPresenter.getData(this.getBaseRequestParams());
    }

    //****************************************
    // Init
    //****************************************

    private void initViews() {
        mRecyclerLayout = (RecyclerLayout) findViewById(R.id.like_list_recycler_layout);
        mRecyclerLayout.getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .showLastDivider()
                        .colorResId(R.color.neutral_50)
                        .margin(0)
                        .build()
        );
        // Rows are drawn on white, and the dividers have no inset.
        mRecyclerLayout.getRecyclerView().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
    }

    //****************************************
    // Interface Calls
    //****************************************

    @Override
    public void renderData(LikeListResponse data) {
        // A whole page is appended at once; a null or empty page skips the notify, but
        // finishRenderData still runs.
        if (data.data != null && data.data.length != 0) {
            Collections.addAll(mDataset, data.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(data);
    }

    @Override
    public void onFailure(String endpoint, int statusCode, String responseString) {
        // Passes the presenter's failure details to the base handler with this screen's own error
        // text.
        onGetDataFailure(endpoint, statusCode, responseString,
                getString(R.string.get_like_list_error));
    }

    @Override
    public void onFailureCompletion() {
        onGetDataFailureComplete();
    }

    @Override
    public void onNextPage() {
        getData();
    }

    @Override
    public void refresh() {
        // The list is cleared before refetching so the first page replaces the old rows instead of
        // adding to them.
        super.refresh();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

}
