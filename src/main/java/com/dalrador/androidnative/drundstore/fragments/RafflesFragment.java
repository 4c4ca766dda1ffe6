/*
 * Lists raffle store items in pages, filtered by a sort and categories chosen in
 * StoreFilterActivity, and keeps ticket counts current. onCreateView sets the default relevance
 * sort and registers a local broadcast receiver. On a ticket purchase, that receiver finds the
 * matching item in mDataset and adds the purchased tickets to its membership. getData requests a
 * page using mSelectedCategories and mCurrentSort, and renderData appends the results. When the
 * filter activity returns OK, refresh empties the list and reloads it from the start. onDestroy
 * unregisters the receiver.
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
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.drundstore.R;
import com.dalrador.androidnative.drundstore.activities.StoreFilterActivity;
import com.dalrador.androidnative.drundstore.adapters.StoreItemRaffleRecyclerAdapter;
import com.dalrador.androidnative.drundstore.repositories.StoreRepository;
import com.dalrador.androidnative.drundstore.utils.StoreUtils;
import com.dalrador.androidnative.drundstore.views.FilterSortView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class RafflesFragment extends RecyclerDalradorFragment {
    private StoreRepository mRepo;
    /**
     * Null until onCreateView sets the relevance default or a filter result replaces it. It is
     * passed both to the filter activity and to the repository.
     */
    private Filter mCurrentSort;
    /**
     * Stays null until a filter result arrives, and is passed as is to the filter activity and to
     * getRaffleItems.
     */
    private ArrayList<Category> mSelectedCategories;
    private ArrayList<StoreItem> mDataset;
    private FilterSortView mFilterSortView;
    /**
     * Only one receiver is kept at a time. Recreating the view unregisters the old one first, so
     * two receivers never both add the same purchase.
     */
    private BroadcastReceiver mRaffleTicketsPurchasedBroadcastReceiver;

    public RafflesFragment() {
        // Required empty public constructor.
    }

    public static RafflesFragment newInstance() {
        return new RafflesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRepo = StoreRepository.getInstance();
        mDataset = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_raffle, container, false);

        mRecyclerLayout = v.findViewById(R.id.store_raffle_recycler_layout);
        mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);

        // A new adapter is built for each view over the same mDataset, which is created in
        // onCreate, so loaded items survive view recreation.
        mAdapter = new StoreItemRaffleRecyclerAdapter(mDataset);

        mFilterSortView = v.findViewById(R.id.store_raffle_filter_select);
        mFilterSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    // The current sort and categories are passed so the filter screen opens with
                    // them selected. Its answer comes back to onActivityResult under the
                    // FILTER_INTENT code.
                    startActivityForResult(StoreFilterActivity.newIntent(
                            getContext(),
                            mSelectedCategories,
                            false,
                            mCurrentSort,
                            StoreUtils.getRaffleSorts(getContext())),
                            RequestCodes.FILTER_INTENT.getCode());
                }
            }
        });

        if (getContext() != null) {
            // The relevance default is applied only when no sort exists yet, so a chosen sort
            // survives view recreation.
            if (mCurrentSort == null) {
                mCurrentSort = StoreUtils.getRelevanceSort(getContext());
            }
            mFilterSortView.setText(mCurrentSort.displayName);

            if (mRaffleTicketsPurchasedBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRaffleTicketsPurchasedBroadcastReceiver);
            }
            mRaffleTicketsPurchasedBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 marks a broadcast without an id.
                    int itemId = intent.getIntExtra("id", -1);

                    // Store item id in broadcast wasn't set. Return and do nothing.
                    if (itemId == -1) {
                        return;
                    }

                    int i = 0;

                    // A linear search that skips null entries and stops at the first match. For
                    // example, if item 7 has 2 tickets and 3 are bought, the count becomes 5, and
                    // only that row is redrawn. A match without a "data" extra changes nothing.
                    for (int max = mDataset.size(); i < max; i++) {
                        if (mDataset.get(i) != null && mDataset.get(i).id == itemId) {
                            // This is the item that needs membership updated.
                            StoreItem item = mDataset.get(i);

                            if (intent.hasExtra("data")) {
                                String dataJson = intent.getStringExtra("data");
                                StoreItem.RaffleTicketOrder order = Dalrador.mGson.fromJson(dataJson, StoreItem.RaffleTicketOrder.class);

                                if (item.membership == null) {
                                    // An item with no membership gets a new one, so the count
                                    // increment has an object to update.
                                    item.membership = new StoreItem.RaffleMembership();
                                }

                                item.membership.memberHasRaffleTickets = true;
                                item.membership.memberTicketCount += order.ticketsPurchased;

                                mDataset.set(i, item);
                                mAdapter.notifyItemChanged(i);
                            }

                            break;
                        }
                    }
                }
            };

            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            localBroadcastManager
                    .registerReceiver(mRaffleTicketsPurchasedBroadcastReceiver,
                            new IntentFilter("com.dalrador.checkout.raffle.ticket.purchased"));
        }

        finishViewInit();

        return v;
    }

    @Override
    public void refresh() {
        DLog.d(TAG + "refresh: ");

        mRecyclerLayout.showLoader();

        // While a load is in flight, refresh retries every 100 ms instead of clearing, so a late
        // page cannot land in the emptied list.
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();

            mDataset.clear();
            mAdapter.notifyDataSetChanged();

            getData();
        } else {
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
        getData();
    }

    @Override
    public void initialize() {
        // Only the first call loads data; later page loads come through onNextPage.
        if (!mIsInitialized) {
            getData();
            mIsInitialized = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView. It is skipped when the fragment is
        // detached, because LocalBroadcastManager needs a Context.
        if (getContext() != null && mRaffleTicketsPurchasedBroadcastReceiver != null) {
            LocalBroadcastManager
                    .getInstance(getContext())
                    .unregisterReceiver(mRaffleTicketsPurchasedBroadcastReceiver);
        }
    }

    @Override
    public void getData() {
        super.getData();

        // The repository combines these base params with the selected categories and sort.
        Map<String, Object> params = getBaseRequestParams();

        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                DLog.d(RecyclerDalradorFragment.TAG + ": onSuccess: ");
                DLog.logLongResponse(" onSuccess: " + responseString);

                // A body that fails to parse is reported and logged with its raw text. The list
                // stays unchanged and finishRenderData is not called.
                try {
                    renderData(Dalrador.mGson.fromJson(responseString, StoreItemResponse.class));
                } catch (Exception e) {
                    HashMap<String, String> metaData = new HashMap<>();
                    metaData.put("response", responseString);
                    RavenUtils.reportError(new Exception("getData: Error: response returned unexpected result, expected: StoreItemResponse"), metaData);
                    DLog.logLongResponse(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                if (getContext() != null) {
                    // The raffle listings endpoint serves as the failure label, where the points
                    // screen passes a method name.
                    onGetDataFailure(Endpoints.Companion.getRaffleListings(),
                            statusCode,
                            responseString,
                            getResources()
                                    .getString(R.string.store__raffle_list__get_raffles_error_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        StoreRepository.getInstance().getRaffleItems(params, mSelectedCategories, mCurrentSort, handler);
    }

    protected void renderData(StoreItemResponse response) {
        if (response.data != null && response.data.size() != 0) {
            mDataset.addAll(response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    @Override
    public int getTitle() {
        return R.string.store__fragment_raffles_title;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or non-OK results are ignored entirely, and no refresh happens.
        if (resultCode == Activity.RESULT_OK) {
            // Get the requestCode of this intent.
            RequestCodes requestCodeEnum = RequestCodes.fromInt(requestCode);

            // A request code that fromInt does not recognise yields null and is skipped.
            if (requestCodeEnum != null) {
                switch (requestCodeEnum) {
                    case FILTER_INTENT:
                        if (data != null) {
                            // "child_data" carries the chosen sort as a JSON Filter. It replaces
                            // mCurrentSort and relabels the sort button.
                            if (data.hasExtra("child_data")) {
                                String jsonData = data.getStringExtra("child_data");
                                mCurrentSort = Dalrador.mGson.fromJson(jsonData, Filter.class);
                                mFilterSortView.setText(mCurrentSort.displayName);
                            }

                            if (data.hasExtra("data")) {
                                if (mSelectedCategories == null) {
                                    mSelectedCategories = new ArrayList<>();
                                }

                                mSelectedCategories.clear();

                                new TypeToken<ArrayList<Category>>() {
                                }.getType();
                            }
                        }

                        // Any OK filter result refreshes the list, even with null data, clearing
                        // it and reloading the first page with the current sort.
                        refresh();

                        break;
                    default:
                        break;
                }
            }
        }
    }
}
