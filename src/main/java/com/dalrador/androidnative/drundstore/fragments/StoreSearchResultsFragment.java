/*
 * Shows store search results for a text query and lets the user narrow them by category and sort.
 * setSearchQuery stores the query and calls refresh, which clears the list and calls getData.
 * getData sends the query, the selected categories and the current sort to the store repository,
 * and each successful answer is appended to the list by renderData. onNextPage appends the
 * following page the same way. The filter screen is opened from the sort view, and the sort and
 * categories it returns are stored in onActivityResult, followed by a fresh search.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.StoreResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreFilterActivity;
import com.dalrador.androidnative.drundstore.adapters.StoreItemResultRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.utils.StoreUtils;
import com.dalrador.androidnative.drundstore.views.FilterSortView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class StoreSearchResultsFragment extends RecyclerDalradorFragment {
    public static final String TAG = "StoreSearchResultsFragment";

    /**
     * The adapter holds this same list, so it is only changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<StoreItem> mDataset;
    private TextView mResultCount;
    private StoreRepository mRepo;
    private String mSearchQuery;
    private FilterSortView mFilterSortView;
    private Filter mCurrentSort;
    /**
     * Stays null until the filter screen returns categories, and is passed as it is to the filter
     * screen and the repository.
     */
    private ArrayList<Category> mSelectedCategories;

    public static StoreSearchResultsFragment newInstance() {
        return new StoreSearchResultsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepo = StoreRepository.getInstance();
        // Create dataset
        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_search_results, container, false);

        mResultCount = view.findViewById(R.id.store_search_result_fragment_result_count);
        mRecyclerLayout = view.findViewById(R.id.store_search_result_fragment_recycler_layout);
        // A new adapter is built for each view over the retained dataset, so a recreated view
        // shows the items already loaded.
        mAdapter = new StoreItemResultRecyclerAdapter(mDataset);
        mFilterSortView = view.findViewById(R.id.store_search_result_filter_select);

        // Open the filter screen when the sort view is tapped
        mFilterSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getContext() != null) {
                    // Passes the current categories and sort so the filter screen opens showing
                    // the active selection.
                    startActivityForResult(StoreFilterActivity.newIntent(getContext(), mSelectedCategories, mCurrentSort, StoreUtils.getExclusiveItemsSorts(getContext())), RequestCodes.FILTER_INTENT.getCode());
                }
            }
        });

        if (getContext() != null) {
            // Relevance is the default sort only on the first view; a sort chosen later survives
            // view recreation.
            if (mCurrentSort == null) {
                mCurrentSort = StoreUtils.getRelevanceSort(getContext());
            }
            mFilterSortView.setText(mCurrentSort.displayName);
        }

        finishViewInit();
        return view;
    }

    @Override
    public void initialize() {
        // Runs the first load once; after that, loads come only from refresh and onNextPage.
        if (!mIsInitialized) {
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    protected void getData() {
        DLog.d(TAG, "getData: ");
        super.getData();
        Map<String, Object> params = getBaseRequestParams();
        // The query is added to the base request parameters under "q", and a null query is put as
        // it is.
        params.put("q", mSearchQuery);
        DLog.flattenMap((HashMap<String, Object>)params, TAG);
        DLog.d(TAG, "getData: mSelectedCategories: ");
        DLog.flattenArray(TAG, mSelectedCategories);
        StoreRepository.getInstance().searchStore(params, mSelectedCategories, mCurrentSort, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                DLog.d(TAG, "onSuccess: ");
                DLog.logLongResponse(responseString, TAG);
                // A null parse result or null data is handled by renderData, which still finishes
                // the render.
                renderData(Dalrador.mGson.fromJson(responseString, StoreResponse.class));
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                // The error message needs resources, so a failure arriving after the fragment is
                // detached is not reported.
                if (getContext() != null) {
                    onGetDataFailure(Endpoints.Companion.getStore(), statusCode, responseString, getResources().getString(R.string.store__search__get_search_results_error));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Appends rather than replaces, so paging builds a running list. For example, a first page of
     * 20 items and a second page of 15 leave 35 items and a count of 35.
     */
    public void renderData(final StoreResponse data) {
        if (data != null && data.data != null) {
            Collections.addAll(mDataset, data.data);
            mAdapter.notifyDataSetChanged();
        }
        // The count reflects items loaded so far, not the server total. An answer that comes after
        // the screen is left finds the fragment detached, without resources, so no count is set.
        if (getContext() != null) {
            mResultCount.setText(String.format(getString(R.string.store__search_results_count), mDataset.size()));
        }
        // Called even when data is null so the base class can end its loading state.
        finishRenderData(data);
    }

    public void setSearchQuery(final String searchQuery) {
        DLog.d(TAG, "setSearchQuery: searchQuery: " + searchQuery);
        mSearchQuery = searchQuery;
        // Triggers a load immediately, so mRecyclerLayout must already exist; the view has to be
        // created before a query is set.
        refresh();
    }

    @Override
    public int getTitle() {
        return R.string.store__search__window_title;
    }

    @Override
    public void onNextPage() {
        getData();
    }

    /**
     * While a load is still running this retries every 100 ms until it ends, then clears and
     * refetches. This keeps a late page from being appended to the new results; for example, a
     * query changed mid-page waits for that page first.
     */
    @Override
    public void refresh() {
        DLog.d(TAG, "refresh: mSearchQuery: " + mSearchQuery);
        mRecyclerLayout.showLoader();

        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // Clear dataset
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        }
        else {
            // Handler with no arguments binds to the calling thread's looper, so the retry runs
            // back on the thread that called refresh.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled filter screen leaves the sort and categories unchanged and triggers no
        // reload.
        if (resultCode == Activity.RESULT_OK) {
            RequestCodes code = RequestCodes.fromInt(requestCode);
            if (code != null) {
                switch (code) {
                    case FILTER_INTENT:
                        if (data != null) {
                            if (data.hasExtra("child_data")) {
                                // The sort comes back as JSON under "child_data" and the category
                                // list under "data"; either can be missing.
                                mCurrentSort = Dalrador.mGson.fromJson(data.getStringExtra("child_data"), Filter.class);
                                mFilterSortView.setText(mCurrentSort.displayName);
                            }
                            if (data.hasExtra("data")) {
                                if (mSelectedCategories == null) {
                                    mSelectedCategories = new ArrayList<>();
                                }
                                // The returned categories replace the previous selection rather
                                // than adding to it.
                                mSelectedCategories.clear();
                                // TypeToken keeps the generic element type, which Gson needs to
                                // build Category objects instead of generic maps.
                                Type listType = new TypeToken<ArrayList<Category>>() {
                                }.getType();
                                mSelectedCategories.addAll((Collection<? extends Category>)Dalrador.mGson.fromJson(data.getStringExtra("data"), listType));
                            }
                        }
                        // Any OK result reloads from the first page, even when neither extra was
                        // returned.
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
