/*
 * Shows the people tab of the explore screen as a three-column grid of members that loads more
 * results as the user scrolls. getData sends a GET to the explore-members endpoint with the base
 * parameters and a sort value. renderData appends the parsed DirectoryResponse entries to the
 * shared mDataset, framed by a header on the first page and a footer on the last. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, turns each
 * membership-updated message into an in-place replacement of the matching Membership row. The
 * scroll listener built in onCreateView calls getData again as the end of the list comes near.
 */
package com.dalrador.androidnative.explore.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.dalrador.androidnative.explore.adapters.ExplorePeopleRecyclerAdapter;
import com.dalrador.androidnative.explore.filters.ExploreAZSortFilter;
import com.dalrador.androidnative.explore.filters.ExplorePopularFilter;
import com.dalrador.androidnative.explore.filters.ExploreZASortFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PeopleFragment extends TabFragmentBase {
    public static final String TAG = "com.dalrador.androidnative.explore.fragments.PeopleFragment";

    /**
     * Created and registered in onCreate and unregistered in onDestroy. Both steps are skipped
     * when no context is available at that moment.
     */
    private BroadcastReceiver mMembershipInfoUpdatedReceiver;

    public static PeopleFragment newInstance() {
        return new PeopleFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter holds mDataset itself, so appends in renderData and replacements in
        // handlePageUpdated reach it through notify calls alone.
        mAdapter = new ExplorePeopleRecyclerAdapter(mDataset);

        mMembershipInfoUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The updated membership arrives as a JSON string in the data extra and is parsed
                // with the shared Gson instance.
                final Membership membership = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Membership.class);
                handlePageUpdated(membership);
            }
        };

        // Listens only for the membership-updated action, and only within the app process. If no
        // context exists here, the receiver is never registered and updates are not applied.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMembershipInfoUpdatedReceiver,
                    new IntentFilter("com.dalrador.membership.updated"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.explore_people_fragment, container, false);

        mRecyclerLayout = rootView.findViewById(R.id.explore_people_recycler_layout);

        RecyclerView mRecycler = mRecyclerLayout.getRecyclerView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getColumnCount());
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(gridLayoutManager);
        // Replaces the three-column grid manager set just above. The recycler keeps
        // mRecyclerViewManager, the same manager the scroll listener reads positions from.
        mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);

        mFilterSelectListView = rootView.findViewById(R.id.explore_filter_select_view);
        mFilterSelectListView.addFilters(getFilters(rootView.getContext()));

        mRecyclerLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int visibleItemCount = mRecyclerViewManager.getChildCount();
                final int numItems = mRecyclerViewManager.getItemCount();
                final int firstVisibleItem = mRecyclerViewManager.findFirstVisibleItemPosition();
                // Skips while the layout reports a load in progress or the end of pagination.
                if (!mRecyclerLayout.isLoadingData() && !mRecyclerLayout.getPaginationEnded()) {
                    // Loads when the last visible position comes within 8 of the item count. With
                    // 9 visible cells starting at 3 and 20 items, 12 >= 12 calls getData. A first
                    // position of -1, when nothing is laid out, never triggers a load.
                    if ((visibleItemCount + firstVisibleItem) >= numItems - 8 && firstVisibleItem >= 0) {
                        // End has been reached
                        getData();
                    }
                }
            }
        });

        // Filter selection and base view setup run after the filters are added and the scroll
        // listener is attached.
        initFilterSelect();

        finishViewInit();

        return rootView;
    }

    @Override
    protected List<Filter> getFilters(final Context context) {
        // The first entry, the popular filter, doubles as the default sort in getData, so keep it
        // at index 0.
        final List<Filter> filters = new ArrayList<>();
        filters.add(new ExplorePopularFilter(context));
        filters.add(new ExploreAZSortFilter(context));
        filters.add(new ExploreZASortFilter(context));
        return filters;
    }

    @Override
    public int getTitle() {
        return R.string.explore__featured__people_tab_title;
    }

    @Override
    protected void getData() {
        super.getData();

        final Map<String, Object> params = getBaseRequestParams();

        // Before any filter is selected, the sort value comes from the first entry of a freshly
        // built filter list.
        if (mCurrentFilter != null) {
            params.put("sort", mCurrentFilter.queryValue);
        }
        else {
            params.put("sort", getFilters(getContext()).get(0).queryValue);
        }

        final String endpoint = Endpoints.Companion.getExploreMembers();
        DLog.v(PeopleFragment.class.getCanonicalName() + ": endpoint: " + endpoint);
        // Request.get sends the GET. Success and failure come back through the handler below.
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Headers headers, final String response) {
                // An answer arriving after the fragment left its context is dropped.
                if (getContext() == null) return;
                DLog.v(PeopleFragment.class.getCanonicalName() + ": response: " + response);
                final DirectoryResponse directoryResponse = Dalrador.mGson.fromJson(response, DirectoryResponse.class);
                renderData(directoryResponse);
                DLog.v(PeopleFragment.class.getCanonicalName() + ": event: " + directoryResponse);
            }

            // Shows the people-specific error through the base class. getResources() needs an
            // attached fragment, so a failure arriving later is dropped.
            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.v(PeopleFragment.class.getCanonicalName() + ": statusCode: " + statusCode);
                DLog.v(PeopleFragment.class.getCanonicalName() + ": headers: " + headers);
                DLog.v(PeopleFragment.class.getCanonicalName() + ": errorResponse: " + errorResponse);
                if (getContext() == null) return;
                onGetDataFailure(endpoint,
                        statusCode,
                        errorResponse,
                        getResources().getString(R.string.explore__people_list__get_people_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                // Leaves the rest of the failure path to the base class.
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Null or empty data adds no rows but still reaches finishRenderData. Otherwise page 1 gets a
     * section header first, and the page equal to paginator.numPages gets a footer last. With
     * numPages 1, a single load adds the header, the members and the footer together.
     */
    protected void renderData(final DirectoryResponse response) {
        DLog.d(PeopleFragment.TAG + "PeopleFragment: renderData:" + response.paginator.numPages);

        if (response.data != null && response.data.length != 0) {
            if (mCurrentPage == 1) {
                mDataset.add(new RecyclerSectionHeader(getResources().getString(R.string.explore__people__people_to_follow_title)));
            }
            Collections.addAll(mDataset, response.data);
            if (mCurrentPage == response.paginator.numPages) {
                mDataset.add(new RecyclerFooter(getContext().getString(R.string.explore__people__no_more_people_footer)));
            }
            // One full refresh covers the header, members and footer added above.
            mAdapter.notifyDataSetChanged();
        }

        // Reached for every response, whether or not rows were added.
        finishRenderData(response);
    }

    @Override
    public int getFeatureDisabledTitle() {
        return R.string.explore__people_list__feature_disabled_title;
    }

    @Override
    public int getFeatureDisabledMessage() {
        return R.string.common__feature_disabled_message;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only when a context is still available, matching the guarded registration in
        // onCreate.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMembershipInfoUpdatedReceiver);
        }
    }

    /**
     * Walks mDataset for the first Membership whose id matches and replaces it with the received
     * object. Only that position is then refreshed. Header and footer rows fail the instanceof
     * test, and an update with no matching id leaves the list untouched. Example: a match at
     * position 4 sets index 4 and notifies item 4 only.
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
    protected int getColumnCount() {
        // Three cells per row, read by the grid manager built in onCreateView.
        return 3;
    }

    @Override
    public FeatureTypes getFeatureTypeRequired() {
        return null;
    }

    @Override
    protected int getLoadLimit() {
        return 15;
    }
}
