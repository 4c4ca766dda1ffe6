/*
 * Shows a paged list of auction store items with a sort and category filter, and marks an auction
 * as bid on when a local broadcast names its id. getData sends the current categories and sort to
 * StoreRepository. A successful response is parsed and appended by renderData, and failures go to
 * the inherited failure handlers. refresh clears the list and refetches, retrying every 100 ms
 * while a load is still running. The filter screen's result in onActivityResult replaces the sort
 * and/or categories and then calls refresh.
 */
package com.dalrador.androidnative.drundstore.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreFilterActivity;
import com.dalrador.androidnative.drundstore.adapters.StoreItemAuctionRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.utils.StoreUtils;
import com.dalrador.androidnative.drundstore.views.FilterSortView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class AuctionsFragment extends RecyclerDalradorFragment {

    private StoreRepository mRepo;

    private FilterSortView mFilterSortView;
    /**
     * Null until the first view creation sets it to the relevance sort; later views keep whatever
     * sort is already stored.
     */
    private Filter mCurrentSort;

    /**
     * Holds the currently registered receiver so it can be unregistered before replacement and in
     * onDestroy.
     */
    private BroadcastReceiver mAuctionBidPlacedBroadcastReceiver;

    /**
     * Created once in onCreate and handed by reference to each new adapter, so loaded items
     * outlive view recreation; refresh clears it and renderData appends to it.
     */
    private ArrayList<StoreItem> mDataset;
    /**
     * Stays null until the filter screen first returns a "data" extra, and is passed as-is,
     * possibly null, to the filter intent and the repository.
     */
    private ArrayList<Category> mSelectedCategories;

    /**
     * Returns a new instance of this fragment
     */
    public static AuctionsFragment newInstance() {
        return new AuctionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepo = StoreRepository.getInstance();
        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_auction, container, false);

        mRecyclerLayout = (RecyclerLayout) v.findViewById(R.id.store_auction_recycler_layout);
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);

        // A new adapter is built on every view creation, but over the same mDataset list.
        mAdapter = new StoreItemAuctionRecyclerAdapter(mDataset);

        mFilterSortView = (FilterSortView) v.findViewById(R.id.store_auction_filter_select);
        mFilterSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newIntent and getAuctionsSorts both need a Context, so a click while detached
                // does nothing.
                if (getContext() != null) {
                    startActivityForResult(StoreFilterActivity.newIntent(getContext(),
                            mSelectedCategories, mCurrentSort, StoreUtils.getAuctionsSorts(getContext())),
                            RequestCodes.FILTER_INTENT.getCode());
                }
            }
        });

        if (getContext() != null) {
            // Only a missing sort gets the default, so a sort picked earlier survives view
            // recreation.
            if (mCurrentSort == null) {
                mCurrentSort = StoreUtils.getRelevanceSort(getContext());
            }
            mFilterSortView.setText(mCurrentSort.displayName);
            // Unregistering the receiver of an earlier view keeps at most one receiver from this
            // fragment active.
            if (mAuctionBidPlacedBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAuctionBidPlacedBroadcastReceiver);
            }
            mAuctionBidPlacedBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An intent without an "id" extra yields -1 and is ignored.
                    int auctionId = intent.getIntExtra("id", -1);
                    if (auctionId != -1) {
                        int len = mDataset.size();
                        // Linear search for the first item with the matching id; the return stops
                        // the loop at that item even when it has no bids object to update.
                        for (int i = 0; i < len; ++i) {
                            if (mDataset.get(i) != null && mDataset.get(i).id == auctionId) {
                                StoreItem item = mDataset.get(i);
                                if (item.bids != null) {
                                    // The flag is set on the existing object, and
                                    // notifyItemChanged(i) redraws just that row; for example, id
                                    // 42 at position 3 refreshes only row 3.
                                    item.bids.membershipHasBid = true;
                                    mDataset.set(i, item);
                                    mAdapter.notifyItemChanged(i);
                                }
                                return;
                            }
                        }
                    }
                }
            };
            // Registered with the fragment's Context on every view creation, after the one of an
            // earlier view is unregistered above; the last one is unregistered in onDestroy.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAuctionBidPlacedBroadcastReceiver, new IntentFilter("com.dalrador.checkout.auction.bid.placed"));
        }

        finishViewInit();
        return v;
    }

    @Override
    public void refresh() {
        DLog.d(TAG + "refresh: ");
        // The loader is shown on every attempt, including the delayed retries, so it stays visible
        // while waiting for a running load.
        mRecyclerLayout.showLoader();
        // While a load runs, the method re-posts itself every 100 ms on the calling thread's
        // looper until the load has finished, then clears and refetches.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // Clearing must be followed by notifyDataSetChanged so the adapter does not keep
            // drawing rows that no longer exist.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
            // auction data is currently being fetched so wait 100ms and try again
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
        // Fetches the next page; renderData appends, so earlier pages stay in the list.
        getData();
    }

    @Override
    public void initialize() {
        // Guards the first load so it happens once per fragment instance; nothing here resets the
        // flag.
        if (!mIsInitialized) {
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only while the fragment still has a Context and a receiver
        // was registered.
        if (getContext() != null && mAuctionBidPlacedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAuctionBidPlacedBroadcastReceiver);
        }
    }

    @Override
    public void getData() {
        super.getData();
        final Map<String, Object> params = getBaseRequestParams();

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                DLog.d(TAG + ": onSuccess: ");
                DLog.logLongResponse(" onSuccess: " + responseString);

                try {
                    // Any exception from parsing or rendering is reported with the raw response
                    // attached, leaving the list unchanged.
                    renderData(Dalrador.mGson.fromJson(responseString, StoreItemResponse.class));
                } catch (Exception e) {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("response", responseString);
                    RavenUtils.reportError(new Exception("getData: Error: response returned unexpected result, expected: StoreItemResponse"), extra);
                    DLog.logLongResponse(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                // getResources needs an attached fragment, so the error handler is skipped when
                // detached.
                if (getContext() != null) {
                    onGetDataFailure(Endpoints.Companion.getStoreAuctions(), statusCode, responseString, getResources().getString(R.string.store__auction_list__get_auctions_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        StoreRepository.getInstance().getAuctionItems(params, mSelectedCategories,
                mCurrentSort, handler);
    }

    /**
     * Renders data fetched from the server and displays them in a recyclerView
     */
    protected void renderData(StoreItemResponse response) {
        // A null or empty page adds nothing, but finishRenderData still gets the response; for
        // example, a page of 0 items leaves the list as it was.
        if (response.data != null && response.data.size() != 0) {
            mDataset.addAll(response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public int getTitle() {
        return R.string.store__fragment_auctions_title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and request codes unknown to RequestCodes.fromInt
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            RequestCodes requestCodes = RequestCodes.fromInt(requestCode);
            if (requestCodes == null) {
                return;
            }
            switch (requestCodes) {
                case FILTER_INTENT:
                    if (data != null) {
                        Filter newSort = null;
                        // "child_data" carries the sort as JSON and "data" carries the category
                        // list; each is applied only if present, so a result with only a sort
                        // keeps the previous categories.
                        if (data.hasExtra("child_data")){
                            newSort = Dalrador.mGson.fromJson(data.getStringExtra("child_data"), Filter.class);
                            mCurrentSort = newSort;
                            this.mFilterSortView.setText(mCurrentSort.displayName);
                        }

                        if (data.hasExtra("data")) {
                            if (mSelectedCategories == null) {
                                mSelectedCategories = new ArrayList<>();
                            }

                            // The list's contents are replaced in place rather than the list being
                            // swapped.
                            mSelectedCategories.clear();
                            // The TypeToken gives Gson the full generic type, since
                            // ArrayList<Category>.class cannot express it, so the elements are
                            // built as Category objects.
                            Type type = new TypeToken<ArrayList<Category>>() {}.getType();
                            mSelectedCategories.addAll((ArrayList<Category>) Dalrador.mGson.fromJson(data.getStringExtra("data"), type));
                        }
                    }

                    // Runs for every successful filter result, even when no data intent came back.
                    refresh();
                    break;
            }
        }
    }

}
