/*
 * Shows a paged list of exclusive store items, twenty per page, with the same sort and category
 * filter flow as the auctions list. getData sends the categories and sort to StoreRepository, and
 * renderData appends each parsed page. refresh clears and refetches, retrying every 100 ms while a
 * load runs. onActivityResult applies the filter screen's choices and then refreshes. A second
 * renderData overload replaces the whole list with a given array.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreFilterActivity;
import com.dalrador.androidnative.drundstore.adapters.StoreItemRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.utils.StoreUtils;
import com.dalrador.androidnative.drundstore.views.FilterSortView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class ExclusiveItemsFragment extends RecyclerDalradorFragment {

    /**
     * Page size, copied into the inherited mLoadLimit in onCreate.
     */
    private static final int THIS_LOAD_LIMIT = 20;

    private FilterSortView mFilterSortView;
    private Filter mCurrentSort;

    private ArrayList<StoreItem> mDataset;
    private ArrayList<Category> mSelectedCategories;

    /**
     * Returns a new instance of this fragment
     */
    public static ExclusiveItemsFragment newInstance() {
        return new ExclusiveItemsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the view is created and before initialize can trigger a request.
        mLoadLimit = THIS_LOAD_LIMIT;

        mDataset = new ArrayList<>();
        // The adapter is created once per fragment instance, bound to mDataset, and reused by
        // every view.
        mAdapter = new StoreItemRecyclerAdapter(mDataset);

        // Starts as an empty, non-null list, so the filter screen and the repository always get a
        // list here.
        mSelectedCategories = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_exclusive_items, container, false);

        // init exclusive items fragment specific objects
        mRecyclerLayout = (RecyclerLayout) v.findViewById(R.id.store_exclusive_items_recyclerView);
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);

        mFilterSortView = (FilterSortView) v.findViewById(R.id.store_exclusive_items_filter_select);
        mFilterSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the sort setup below, this click handler does not check getContext first.
                startActivityForResult(StoreFilterActivity.newIntent(getContext(),
                        mSelectedCategories, mCurrentSort, StoreUtils.getExclusiveItemsSorts(getContext())),
                        RequestCodes.FILTER_INTENT.getCode());
            }
        });
        // Only a missing sort gets the relevance default, so an earlier choice survives view
        // recreation.
        if ( getContext() != null ) {
            if (mCurrentSort == null) {
                mCurrentSort = StoreUtils.getRelevanceSort(getContext());
            }
            mFilterSortView.setText(mCurrentSort.displayName);
        }

        finishViewInit();
        return v;
    }

    @Override
    public void initialize(){
        if (!mIsInitialized) {
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public void getData() {
        // With no list there is nowhere to render, so the request and super.getData are both
        // skipped.
        if (mDataset == null) {
            DLog.d(TAG, "getData: mDataset was null, cancelled getData().");
            return;
        } else {
            DLog.d(TAG, "getData: " + mDataset.size());
        }
        super.getData();
        final Map<String, Object> params = getBaseRequestParams();

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseStr) {
                DLog.logLongResponse("onSuccess: " + responseStr, TAG);
                // Parsing is not wrapped here, so a malformed response throws out of onSuccess
                // instead of being reported.
                StoreItemResponse resp = Dalrador.mGson.fromJson(responseStr, StoreItemResponse.class);
                renderData(resp);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseStr) {
                DLog.d(TAG + "onFailure: ");
                if (getContext() != null) {
                    // Passes a fixed label naming the repository call, plus a localized message
                    // that needs an attached fragment.
                    onGetDataFailure("StoreRepository.getExclusiveItems()", statusCode, responseStr,
                            getResources().getString(R.string.store__exclusive_items_list__get_items_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        StoreRepository.getInstance().getExclusiveItems(params, mSelectedCategories, mCurrentSort, handler);
    }

    /**
     * Renders data fetched from the server and displays them in a recyclerView
     */
    protected void renderData(StoreItemResponse response) {
        // Recreates the list only when the first page arrives and the list is null.
        if (mCurrentPage == 1 && mDataset == null) {
            mDataset = new ArrayList<>();
        }

        if (response.data != null && response.data.size() != 0) {
            // Appends the page item by item; for example, 20 items already loaded plus a page of
            // 20 gives 40.
            int len = response.data.size();
            for (int i = 0; i < len; ++i) {
                mDataset.add(response.data.get(i));
            }

            mAdapter.notifyDataSetChanged();
        }

        // Called even for an empty page, so the inherited paging state is updated either way.
        finishRenderData(response);
    }

    @Override
    public int getTitle() {
        return R.string.store__fragment_exclusive_merch_title;
    }

    /**
     * Clears the list and fetches the data again
     */
    @Override
    public void refresh() {
        DLog.d(TAG, "refresh: ");
        mRecyclerLayout.showLoader();
        // A concurrent load defers the refresh; the loader shown above stays up across each 100 ms
        // retry.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // The list is emptied and the adapter notified before getData so the new first page
            // starts from an empty list.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
            // exclusive items data is currently being fetched so wait 100ms and try again
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onNextPage() {
        DLog.d(TAG, "onNextPage: ");
        // Appends the next page through the same request path as the first load.
        getData();
    }

    /**
     * Renders the given StoreItem[] to the recyclerview
     */
    public void renderData(StoreItem[] itemsList) {
        DLog.d(TAG, "renderData: ");
        // Unlike the response overload, this one replaces everything; for example, 30 loaded items
        // followed by an array of 5 leaves 5.
        mDataset.clear();
        Collections.addAll(mDataset, itemsList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            RequestCodes requestCodes = RequestCodes.fromInt(requestCode);
            if (requestCodes == null) {
                return;
            }
            switch (requestCodes) {
                case FILTER_INTENT:
                    if (data != null) {
                        Filter newSort = null;
                        // Sort and categories are applied independently, each only when its extra
                        // is present.
                        if (data.hasExtra("child_data")){
                            newSort = Dalrador.mGson.fromJson(data.getStringExtra("child_data"), Filter.class);
                            mCurrentSort = newSort;
                            this.mFilterSortView.setText(mCurrentSort.displayName);
                        }

                        if (data.hasExtra("data")) {
                            if (mSelectedCategories == null) {
                                mSelectedCategories = new ArrayList<>();
                            }

                            mSelectedCategories.clear();
                            // The TypeToken is needed so Gson builds Category elements rather than
                            // untyped maps.
                            Type type = new TypeToken<ArrayList<Category>>() {}.getType();
                            mSelectedCategories.addAll((ArrayList<Category>) Dalrador.mGson.fromJson(data.getStringExtra("data"), type));
                        }
                    }

                    // Any successful filter result triggers a full refresh from the first page.
                    refresh();
                    break;
            }
        }
    }
}
