/*
 * Shows the pages tab of the explore screen as a three-column grid that loads more results as the
 * user scrolls. It also keeps the shown entries current when memberships change. getData sends a
 * GET to the explore-pages endpoint with the base parameters and a sort value. renderData appends
 * the parsed DirectoryResponse entries to the shared mDataset, with a header on the first page and
 * a footer on the last. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, parses each membership-updated message and swaps the matching Membership in mDataset
 * in place. The scroll listener from onCreateView calls getData when the list nears its end.
 */
package com.dalrador.androidnative.explore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.RecyclerFooter;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.adapters.ExplorePagesRecyclerAdapter;
import com.dalrador.androidnative.explore.filters.ExploreAZSortFilter;
import com.dalrador.androidnative.explore.filters.ExplorePopularFilter;
import com.dalrador.androidnative.explore.filters.ExploreZASortFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PagesFragment extends TabFragmentBase {
    public static final String TAG = "com.dalrador.androidnative.explore.fragments.PagesFragment";

    /**
     * Created and registered in onCreate and unregistered in onDestroy. Registering and
     * unregistering each happen only when a context is available at that moment.
     */
    private BroadcastReceiver mMembershipInfoUpdatedReceiver;

    public static PagesFragment newInstance() {
        return new PagesFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps mDataset directly, so both renderData and handlePageUpdated change
        // what it shows by editing that list.
        mAdapter = new ExplorePagesRecyclerAdapter(mDataset, null);

        mMembershipInfoUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive: lifecycleloggingonreceive");

                // The message carries the updated membership as a JSON string under the data
                // extra, parsed with the shared Gson instance.
                final Membership page = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                handlePageUpdated(page);
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent inside the app process, and the
        // filter admits only the membership-updated action. If no context exists at this point,
        // nothing is registered and no updates arrive.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipInfoUpdatedReceiver,
                    new IntentFilter("com.dalrador.membership.updated"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.explore_pages_fragment, container, false);

        mRecyclerLayout = rootView.findViewById(R.id.explore_pages_recycler_layout);

        RecyclerView mRecycler = mRecyclerLayout.getRecyclerView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getColumnCount());
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(gridLayoutManager);
        // This replaces the three-column grid manager set just above. mRecyclerViewManager stays
        // in use and is the manager the scroll listener queries.
        mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);

        mFilterSelectListView = rootView.findViewById(R.id.explore_filter_select_view);
        mFilterSelectListView.addFilters(getFilters(rootView.getContext()));

        // Unlike the groups tab, filter selection and base view setup run here before the scroll
        // listener is attached.
        initFilterSelect();

        finishViewInit();

        mRecyclerLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = mRecyclerViewManager.getChildCount();
                int numItems = mRecyclerViewManager.getItemCount();
                int firstVisibleItem = mRecyclerViewManager.findFirstVisibleItemPosition();
                // No request is made while the layout reports a load in progress or that the last
                // page was reached.
                if (!mRecyclerLayout.isLoadingData() && !mRecyclerLayout.getPaginationEnded()) {
                    // Loads when the last visible position comes within 8 of the item count. With
                    // 6 visible cells from position 12 and 26 items, 18 >= 18 calls getData. A
                    // first position of -1, meaning nothing is laid out, is skipped.
                    if ((visibleItemCount + firstVisibleItem) >= numItems - 8 && firstVisibleItem >= 0) {
                        // End has been reached
                        getData();
                    }
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only when a context is still available, mirroring the guarded registration
        // in onCreate.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        }
    }

    /**
     * Scans mDataset for the first Membership with a matching id, replaces it with the received
     * object, and refreshes only that row. Header and footer rows fail the instanceof test and are
     * passed over. With no match the list is left unchanged. Example: with a header at 0 and
     * memberships at 1 to 15, an update for the entry at 6 replaces and notifies position 6 only.
     */
    private void handlePageUpdated(final Membership page) {
        int numItems = mDataset.size();

        for (int i = 0; i < numItems; i++) {
            if (mDataset.get(i) instanceof Membership && ((Membership) mDataset.get(i)).id == page.id) {
                mDataset.set(i, page);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    protected List<Filter> getFilters(final Context context) {
        // Order matters because getData takes index 0, the popular filter, as the default sort.
        final List<Filter> filters = new ArrayList<>();
        filters.add(new ExplorePopularFilter(context));
        filters.add(new ExploreAZSortFilter(context));
        filters.add(new ExploreZASortFilter(context));
        return filters;
    }

    @Override
    public FeatureTypes getFeatureTypeRequired() {
        return FeatureTypes.PAGES;
    }

    @Override
    public int getFeatureDisabledTitle() {
        return R.string.pages__pages_list__feature_disabled_title;
    }

    @Override
    public int getFeatureDisabledMessage() {
        return R.string.common__feature_disabled_message;
    }

    @Override
    protected void getData() {
        super.getData();

        final Map<String, Object> params = getBaseRequestParams();

        // Without a chosen filter, the sort value is read from a fresh getFilters list's first
        // entry.
        if (mCurrentFilter != null) {
            params.put("sort", mCurrentFilter.queryValue);
        }
        else {
            params.put("sort", getFilters(getContext()).get(0).queryValue);
        }

        final String endpoint = Endpoints.Companion.getExplorePages();
        DLog.v(PagesFragment.class.getCanonicalName() + ": endpoint: " + endpoint);
        // Request.get sends the GET. The handler below receives either the raw body or the failure
        // details.
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            // Parsed into a DirectoryResponse, the same type PeopleFragment uses for its results.
            // An answer arriving after the fragment left its context is dropped.
            @Override
            public void onSuccess(final int statusCode, final Headers headers, final String response) {
                if (getContext() == null) return;
                DLog.v(PagesFragment.class.getCanonicalName() + ": response: " + response);
                final DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                renderData(directoryResponse);
            }

            // The base class shows the pages-specific error. getResources() requires the fragment
            // to be attached, so a failure arriving later is dropped.
            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.v(PagesFragment.class.getCanonicalName() + ": statusCode: " + statusCode);
                DLog.v(PagesFragment.class.getCanonicalName() + ": headers: " + headers);
                DLog.v(PagesFragment.class.getCanonicalName() + ": errorResponse: " + errorResponse);
                if (getContext() == null) return;
                onGetDataFailure(endpoint,
                        statusCode,
                        errorResponse,
                        getResources().getString(R.string.pages__pages_list__get_pages_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                // Hands the end of the failure path to the base class.
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * With null or empty data, only finishRenderData runs. Otherwise the header goes in only on
     * page 1, and the footer only when mCurrentPage equals paginator.numPages. With numPages 2,
     * page 1 adds header plus entries and page 2 adds entries plus footer.
     */
    protected void renderData(final DirectoryResponse response) {
        DLog.d("PeopleFragment: renderData:");

        if (response.data != null && response.data.length != 0) {
            if (mCurrentPage == 1) {
                mDataset.add(new RecyclerSectionHeader(getResources().getString(R.string.explore__pages__pages_to_follow_title)));
            }
            Collections.addAll(mDataset, response.data);
            if (mCurrentPage == response.paginator.numPages) {
                mDataset.add(new RecyclerFooter(getContext().getString(R.string.explore__pages__no_more_pages_footer)));
            }
            // A single full refresh covers every row appended above.
            mAdapter.notifyDataSetChanged();
        }

        // Runs for every response, including empty ones, so the base class can finish its page
        // bookkeeping.
        finishRenderData(response);
    }

    @Override
    public int getTitle() {
        return R.string.explore__featured__pages_tab_title;
    }

    @Override
    protected int getColumnCount() {
        // Three cells per row, read by the grid manager built in onCreateView.
        return 3;
    }

    @Override
    protected int getLoadLimit() {
        return 15;
    }
}
