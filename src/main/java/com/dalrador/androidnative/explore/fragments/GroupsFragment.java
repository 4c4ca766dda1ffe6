/*
 * Shows the groups tab of the explore screen as a one-column list that loads more results as the
 * user scrolls. getData sends a GET to the explore-groups endpoint with the base request
 * parameters plus a sort value. renderData then appends the parsed groups to the shared mDataset,
 * adding a section header on the first page and a footer on the last. The scroll listener set up
 * in onCreateView calls getData again when the list nears its end. The layout's loading and
 * pagination-ended flags gate those calls. The adapter is created in onCreate, before any view
 * exists, around the same list that renderData later fills.
 */
package com.dalrador.androidnative.explore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.RecyclerFooter;
import com.dalrador.androidnative.core.models.RecyclerSectionHeader;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.explore.R;
import com.dalrador.androidnative.explore.adapters.ExploreGroupRecyclerAdapter;
import com.dalrador.androidnative.explore.filters.ExploreAZSortFilter;
import com.dalrador.androidnative.explore.filters.ExplorePopularFilter;
import com.dalrador.androidnative.explore.filters.ExploreZASortFilter;
import com.dalrador.androidnative.explore.views.ExploreDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class GroupsFragment extends TabFragmentBase {
    ExploreGroupRecyclerAdapter.ExploreGroupsAdapterListener mOnClickListener;

    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

    @Override
    protected List<Filter> getFilters(final Context context) {
        final List<Filter> filters = new ArrayList<>();
        filters.add(new ExplorePopularFilter(context));
        filters.add(new ExploreAZSortFilter(context));
        filters.add(new ExploreZASortFilter(context));
        return filters;
    }

    @Override
    public FeatureTypes getFeatureTypeRequired() {
        return FeatureTypes.GROUPS;
    }

    @Override
    public int getFeatureDisabledTitle() {
        return R.string.groups__groups_list__feature_disabled_title;
    }

    @Override
    public int getFeatureDisabledMessage() {
        return R.string.common__feature_disabled_message;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter wraps mDataset itself, so renderData only appends to that list and notifies
        // the adapter rather than handing it a new list.
        mAdapter = new ExploreGroupRecyclerAdapter(mDataset, null);
    }

    @Override
    protected void getData() {
        super.getData();

        final Map<String, Object> params = getBaseRequestParams();

        // Before any filter is picked, the sort comes from the first entry of a fresh getFilters
        // list. A first load is therefore sorted by the popular filter's query value.
        if (mCurrentFilter != null) {
            params.put("sort", mCurrentFilter.queryValue);
        }
        else {
            params.put("sort", getFilters(getContext()).get(0).queryValue);
        }

        final String endpoint = Endpoints.Companion.getExploreGroups();
        // Request.get performs the GET with these parameters. The handler below is called back
        // with either the raw body or the failure details.
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            // The raw body is parsed with the shared Gson instance and rendered. The second log
            // line runs only after renderData returns. An answer arriving after the fragment left
            // its context is dropped.
            @Override
            public void onSuccess(final int statusCode, final Headers headers, final String response) {
                if (getContext() == null) return;
                DLog.v(RecyclerDalradorFragment.TAG + ": response: " + response);
                final GroupsResponse groupsResponse = Dalrador.mGson.fromJson(response, GroupsResponse.class);
                renderData(groupsResponse);
                DLog.v(RecyclerDalradorFragment.TAG + ": event: " + groupsResponse);
            }

            // Hands the failure to the base class with a groups-specific message. getResources()
            // needs the fragment to still be attached, so a failure arriving later is dropped.
            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                DLog.v(RecyclerDalradorFragment.TAG + ": statusCode: " + statusCode);
                DLog.v(RecyclerDalradorFragment.TAG + ": headers: " + headers);
                DLog.v(RecyclerDalradorFragment.TAG + ": errorResponse: " + errorResponse);

                if (getContext() == null) return;
                onGetDataFailure(endpoint,
                        statusCode,
                        errorResponse,
                        getResources().getString(R.string.get_groups_error));
            }

            @Override
            protected void onFailureCompletion() {
                // Leaves the rest of the failure path to the base class.
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * A null or empty data array adds nothing to mDataset but still reaches finishRenderData.
     * Otherwise the header is added only on page 1, and the footer only when mCurrentPage equals
     * paginator.numPages. With numPages 3, page 1 gets the header plus groups, page 2 gets groups
     * only, and page 3 gets groups plus the footer. A single-page result gets both.
     */
    protected void renderData(final GroupsResponse response) {
        DLog.d("PeopleFragment: renderData:");

        if (response.data != null && response.data.length != 0) {
            if (mCurrentPage == 1) {
                mDataset.add(new RecyclerSectionHeader(getResources().getString(R.string.explore__groups__groups_to_join_title)));
            }
            Collections.addAll(mDataset, response.data);
            if (mCurrentPage == response.paginator.numPages) {
                mDataset.add(new RecyclerFooter(getContext().getString(R.string.explore__groups__no_more_groups_footer)));
            }
            // One full refresh covers the header, items and footer appended above.
            mAdapter.notifyDataSetChanged();
        }

        // Reached whether or not any rows were added, so the base class sees every response.
        finishRenderData(response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.explore_groups_fragment, container, false);

        mRecyclerLayout = rootView.findViewById(R.id.explore_groups_recycler_layout);

        RecyclerView mRecycler = mRecyclerLayout.getRecyclerView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNumColumns);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(gridLayoutManager);
        // This second call replaces the grid manager set just above. The recycler ends up on
        // mRecyclerViewManager, the same manager the scroll listener reads positions from.
        mRecyclerLayout.getRecyclerView().setLayoutManager(mRecyclerViewManager);

        mFilterSelectListView = rootView.findViewById(R.id.explore_filter_select_view);
        mFilterSelectListView.addFilters(getFilters(rootView.getContext()));



        // The divider decoration is added only when a context is attached and the divider drawable
        // resolves.
        if (getContext() != null && ContextCompat.getDrawable(getContext(), R.drawable.event_recycler_view_divider) != null) {
            final RecyclerView.ItemDecoration itemDivider = new ExploreDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            mRecyclerLayout.getRecyclerView().addItemDecoration(itemDivider);
        }

        mRecyclerLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = mRecyclerViewManager.getChildCount();
                int numItems = mRecyclerViewManager.getItemCount();
                int firstVisibleItem = mRecyclerViewManager.findFirstVisibleItemPosition();
                // No request is made while the layout reports a load in progress or reports that
                // pagination has ended.
                if (!mRecyclerLayout.isLoadingData() && !mRecyclerLayout.getPaginationEnded()) {
                    // Loads when the last visible position comes within 8 of the item count. With
                    // 5 visible rows starting at position 10 and 23 items, 15 >= 15 triggers
                    // getData. The firstVisibleItem check excludes -1, returned when nothing is
                    // laid out.
                    if ((visibleItemCount + firstVisibleItem) >= numItems - 8 && firstVisibleItem >= 0) {
                        // End has been reached
                        getData();
                    }
                }
            }
        });

        // Filter selection and the base view setup run only after the filters are added and the
        // scroll listener is attached.
        initFilterSelect();

        finishViewInit();

        return rootView;
    }

    @Override
    public int getTitle() {
        return R.string.explore__featured__groups_tab_title;
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }

    @Override
    protected int getLoadLimit() {
        return 15;
    }
}
