/*
 * Shows a paged, searchable list of stream clips for one membership, fetched from the stream-clips
 * endpoint and rendered through one shared adapter. The caller passes arguments built by
 * createInitializeBundle, and onCreate reads them back into the group and membership id.
 * onCreateView wires the views and registers a listener whose callbacks route to getBaseData for
 * browsing and getSearchData for searching. Both fetch methods add the current sort filter's query
 * value, and their success handlers clear mDataset on page one before parsing and appending clips.
 * Choosing a sort in the bottom sheet stores it in mCurrentSortFilter and calls refresh, so later
 * requests carry the new sort.
 */
package com.dalrador.androidnative.profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.base.views.DrundpressStreamView;
import com.dalrador.androidnative.base.views.NoMoreContentView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.coordinatorbehaviors.CustomBottomSheetBehavior;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.models.responses.StreamClipsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.core.views.FilterSelectListView;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.adapters.PGProfileListRecyclerAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PGHighlightsSearchableListFragment extends SearchableRecyclerDalradorFragment {


    public static final String TAG = "PGHighlightsSearchableListFragment";

    /**
     * Default sort. onCreateView assigns it to mCurrentSortFilter when none is set, and getFilters
     * lists it first.
     */
    public static class DateNewestSortFilter extends Filter {
        public DateNewestSortFilter(Context context) {
            // The newest-first label maps to "created-desc" and the oldest-first label to
            // "created-asc"; these strings are passed to the server unchanged as the "sort"
            // parameter.
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.highlights__filter__date_newest_label),"created-desc");
        }
    }

    public static class DateOldestSortFilter extends Filter {
        public DateOldestSortFilter(Context context) {
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.highlights__filter__date_oldest_label),"created-asc");
        }
    }
    /**
     * getFilters does not include this filter, so it is not offered in the filter sheet.
     */
    public static class MostPopularSortFilter extends Filter {
        public MostPopularSortFilter(Context context) {
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.highlights__filter__most_popular_label),"popular");
        }
    }

    /**
     * Sort applied to every request. It is null until onCreateView sets it to newest first, and
     * handleFeedFilterSelected replaces it. Its queryValue is sent as the sort parameter only when
     * it is non-empty.
     */
    protected Filter mCurrentSortFilter;

    protected TextView mSearchHeaderTextView;
    protected AppCompatImageView mFilterImageView;
    protected CustomConstraintLayout mSearchFilterContainer;
    protected FilterSelectListView mFilterSelectListView;
    /**
     * Only showFilterBottomSheet and hideFilterBottomSheet change this flag. The filter icon and
     * the filter menu action read it to decide which of the two to call.
     */
    protected boolean mFilterSelectViewExpanded = false;
    protected MenuItem mSortMenuItem;

    private Group mGroup;
    /**
     * Read from the "id" argument and used to build the endpoint in both fetch methods. It stays 0
     * when there are no arguments.
     */
    private int mMembershipId;
    /**
     * The same list object is handed to the adapter in the constructor and is only changed in
     * place, never reassigned. It holds StreamClip items and, at the end of a browse list, a
     * NoMoreContentText marker, which is why its element type is Object.
     */
    private ArrayList<Object> mDataset = new ArrayList();

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment PGHighlightsSearchableListFragment.
     */
    public static PGHighlightsSearchableListFragment newInstance() {
        return new PGHighlightsSearchableListFragment();
    }

    /**
     * The adapter is built before any view exists, so each click handler calls getContext() when
     * the click happens. Stream clicks open the viewer only when the streaming module is loaded.
     * Clip clicks open it with no such check, and author clicks open the author's profile.
     */
    public PGHighlightsSearchableListFragment() {
        mAdapter = new PGProfileListRecyclerAdapter(mDataset,
                new DrundpressStreamView.ClickListener() {
                    @Override
                    public void onClick(Stream stream) {
                        DLog.d(TAG, "Stream onClick: ");
                        if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
                            getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), stream));
                        }
                    }

                    @Override
                    public void onClick(StreamClip streamClip) {
                        DLog.d(TAG, "StreamClip onClick: " + streamClip);
                        getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), streamClip));
                    }

                    @Override
                    public void onAuthorClick(Membership membership) {
                        DLog.d(TAG, "onAuthorClick: ");
                        BrandUtils.openProfile(getContext(), membership);
                    }
                });
    }


    /**
     * Stores the group as Gson JSON under "group" and the membership id under "id". onCreate reads
     * the same two keys, so the keys must stay in step between the two methods.
     */
    public static Bundle createInitializeBundle(Group mDalradorGroup, int membershipId) {
        Bundle args = new Bundle();
        args.putString("group", Dalrador.mGson.toJson(mDalradorGroup));
        args.putInt("id", membershipId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String groupJson = getArguments().getString("group");

            // The "group" key may be missing, which leaves mGroup null. The membership id is still
            // read either way.
            if (groupJson != null) {
                this.mGroup = Dalrador.mGson.fromJson(groupJson, Group.class);
            }
            mMembershipId = getArguments().getInt("id");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clips_searchable_list,
                container, false);

        mRecyclerLayout = (RecyclerLayout) view.findViewById(R.id.clips_search_list_recycler_layout);

        mSearchBar = (CustomSearchBar) view.findViewById(R.id.clips_search_bar);
        mFilterImageView = (AppCompatImageView) view.findViewById(R.id.clips_filter_image_button);
        mSearchHeaderTextView = (TextView) view.findViewById(R.id.clips_search_list_search_section_header);

        // The divider height is Dalrador.mDensity cast to int, about one physical pixel per density
        // unit; for example a density of 2.75 gives 2 px.
        if (getContext() != null) {
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(com.dalrador.androidnative.base.R.color.neutral_100)
                            .size((int) Dalrador.mDensity)
                            .build());
        }


        // The icon toggles the sheet from the tracked flag rather than from the sheet's own state.
        if (mFilterImageView != null) {
            mFilterImageView.setOnClickListener(v -> {
                if (mFilterSelectViewExpanded) {
                    hideFilterBottomSheet();
                } else {
                    showFilterBottomSheet();
                }
            });
        }


        // Browse and search each keep their own fetch method. clearDataset empties the shared list
        // and notifies the adapter so no stale rows stay on screen.
        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                getBaseData();
            }

            @Override
            public void clearDataset() {
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // The check keeps a sort the user already chose when the view is rebuilt, because the
        // field lives on the fragment instance.
        if (mCurrentSortFilter == null) {
            mCurrentSortFilter = new DateNewestSortFilter(getContext());
        }

        mSearchFilterContainer = (CustomConstraintLayout) view.findViewById(R.id.clips_search_wrapper_layout);
        mSearchFilterContainer.setVisibility(View.GONE);
        mFilterSelectListView = (FilterSelectListView) view.findViewById(R.id.clips_filter_select_view);

        if (mFilterSelectListView != null) {
            // The sheet lists exactly the filters that getFilters returns.
            mFilterSelectListView.addFilters(getFilters(view.getContext()));

            mFilterSelectListView.setHeaderText(inflater.getContext()
                    .getString(com.dalrador.androidnative.base.R.string.events__filter__header));
        }



        // initFilterSelect needs mFilterSelectListView to be set, so it must run after the lookup
        // above.
        initFilterSelect();
        finishViewInit();
        return view;
    }

    @Override
    public int getTitle() {
        return R.string.pg__highlights_searchable_list__title_label;
    }

    /**
     * Fetches one page of clips in browse mode. It starts from the base class's request params and
     * adds the sort. The search header is hidden because browse results show no count line.
     */
    protected void getBaseData() {
        mSearchHeaderTextView.setVisibility(View.GONE);
        Map<String, Object> params = getBaseRequestParams();
        String endpoint =
                Endpoints.Companion.getStreamClips(mMembershipId);

        // setup sort based param
        if (mCurrentSortFilter != null && !mCurrentSortFilter.queryValue.isEmpty()) {
            params.put("sort", mCurrentSortFilter.queryValue);
        }

        DLog.d(TAG, "getBaseData: endpoint: " + endpoint);
        DLog.flattenMap(params, TAG);

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // Replies that arrive after the fragment has lost its context are ignored, because
                // both branches use resources or views.
                if (getContext() == null) return;
                DLog.logLongResponse(response, TAG);
                // Page one replaces the list instead of appending to it. The old rows are cleared
                // only when the reply arrives, so they stay visible while the request is in
                // flight.
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                parseSuccessResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                if (getContext() == null) return;
                onGetDataFailure(endpoint, statusCode, response,
                        getResources().getString(com.dalrador.androidnative.core.R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        Request.get(getContext(), endpoint, params, responseHandler);
    }

    /**
     * Sends the same request as getBaseData plus "q" with the search text. The text is copied into
     * currentSearch at send time so the reply can be checked against the newest query.
     */
    protected void getSearchData() {
        final String currentSearch = mCurrentSearch;
        Map<String, Object> params = getBaseRequestParams();
        params.put("q", mCurrentSearch);
        String endpoint =
                Endpoints.Companion.getStreamClips(mMembershipId);
                
        // setup sort based param
        if (mCurrentSortFilter != null && !mCurrentSortFilter.queryValue.isEmpty()) {
            params.put("sort", mCurrentSortFilter.queryValue);
        }

        DLog.d(TAG, "getSearchData: endpoint: " + endpoint);
        DLog.flattenMap(params, TAG);

        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (getContext() == null) return;
                DLog.logLongResponse(response, TAG);
                // Example: the user searches "ab" and then "abc". A late page-one reply for "ab"
                // sees that "ab" does not equal "abc", so it neither clears the list nor adds
                // rows. A null captured query always passes the check.
                if (mCurrentPage == 1 && (currentSearch == null || currentSearch.equals(mCurrentSearch))) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // The search text is captured when the request is sent; a reply whose query no
                // longer matches mCurrentSearch is dropped so a slow earlier search cannot append
                // its results under a newer query.
                if (currentSearch == null || currentSearch.equals(mCurrentSearch)) {
                    parseSuccessResponseSearch(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                if (getContext() == null) return;
                onGetDataFailure(endpoint, statusCode, response,
                        getResources().getString(com.dalrador.androidnative.core.R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        Request.get(getContext(), endpoint, params, responseHandler);
    }

    /**
     * A body of two characters or fewer is treated as holding no clips. An empty response object
     * is built instead, so renderData and finishRenderData still run. If Gson returns null or a
     * response with null data, nothing is rendered and finishRenderData is not called.
     */
    private void parseSuccessResponse(String response) {
        DLog.d(TAG, "parseSuccessResponse: " );

        if (response.length() <= 2) {
            StreamClipsResponse streamResponse = new StreamClipsResponse();
            streamResponse.data = new ArrayList<StreamClip>();;
            renderData(streamResponse);
        } else {
            StreamClipsResponse streamResponse = Dalrador.mGson.fromJson(response, StreamClipsResponse.class);

            // A parsed response with no items still goes through renderData, so finishRenderData
            // is called for it on this path, as in the short-body case above.
            if (streamResponse != null &&
                    streamResponse.data != null) {
                renderData(streamResponse);
            }
        }
    }

    /**
     * Unlike parseSuccessResponse, there is no short-body branch. The body always goes to Gson,
     * and a null result or null data skips renderDataSearch entirely.
     */
    private void parseSuccessResponseSearch(String response) {
        DLog.d(TAG, "parseSuccessResponseSearch: " );
        StreamClipsResponse streamResponse = Dalrador.mGson.fromJson(response, StreamClipsResponse.class);

        if (streamResponse != null &&
                streamResponse.data != null) {
            renderDataSearch(streamResponse);
        }
    }

    /**
     * The header count uses the size of this page only. For example, ten clips on page two show
     * the plural text for 10, not the running total. An empty page leaves the header text and its
     * visibility unchanged. Search mode adds no "no more" marker.
     */
    protected void renderDataSearch(StreamClipsResponse streamResponse) {
        DLog.d(TAG, "renderDataSearch: ");
        if (streamResponse != null &&
                streamResponse.data != null &&
                streamResponse.data.size() > 0) {
            mSearchHeaderTextView.setText(getResources().getQuantityString(com.dalrador.androidnative.core.R.plurals.highlights_search_results_count, streamResponse.data.size(), streamResponse.data.size()));
            mSearchHeaderTextView.setVisibility(View.VISIBLE);
            mDataset.addAll(streamResponse.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(streamResponse);
    }

    /**
     * Appends the page, then calls finishRenderData. The pagination-ended check runs only after
     * that call.
     */
    protected void renderData(StreamClipsResponse streamResponse) {
        DLog.d(TAG, "renderData: ");

        if (streamResponse != null &&
                streamResponse.data != null &&
                streamResponse.data.size() > 0) {
            mDataset.addAll(streamResponse.data);
            mAdapter.notifyDataSetChanged();
        }
        DLog.d(TAG, "renderData: call finishRenderData()");
        finishRenderData(streamResponse);

        // The marker is added only when the list already has at least one row, so an empty result
        // gets no "no more" row.
        if (mRecyclerLayout.getPaginationEnded() && mDataset.size() > 0) {
            // add "no more" view to dataset
            String text = getContext().getResources().getString(
                    R.string.pg_player_profile__player_highlights__no_more_label);
            mDataset.add(new NoMoreContentView.NoMoreContentText(text));
        }
    }

    @Override
    public void onNextPage() {
        // Each next page goes through the base class's getData rather than calling getBaseData or
        // getSearchData directly.
        getData();
    }

    /**
     * If the sheet view is missing, the method does nothing and the flag keeps its old value.
     */
    protected void hideFilterBottomSheet() {
        DLog.d(TAG + "hideFilterBottomSheet:");
        if (mFilterSelectListView != null) {
            mFilterSelectViewExpanded = false;
            // 4 = collapsed bottom sheet state
            CustomBottomSheetBehavior.from(mFilterSelectListView).setState(4);
        }
    }

    /**
     * The flag is set before the state change. If the sheet view is missing, the method does
     * nothing.
     */
    protected void showFilterBottomSheet() {
        DLog.d(TAG + "showFilterBottomSheet:");
        if (mFilterSelectListView != null) {
            mFilterSelectViewExpanded = true;
            // 3 = expanded bottom sheet state
            CustomBottomSheetBehavior.from(mFilterSelectListView).setState(3);
        }
    }


    /**
     * The filter action toggles the sheet, but the item is still passed to super, so the return
     * value always comes from the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DLog.d(TAG + "onOptionsItemSelected:");

        if (item != null) {
            if (item.getItemId() == R.id.action_filter &&
                    mFilterSelectListView != null) {
                if (!mFilterSelectViewExpanded) {
                    showFilterBottomSheet();
                } else {
                    hideFilterBottomSheet();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns early when there is no host activity or context, and then no filter listener is
     * attached. Anonymous users and community mode hide the sheet and the sort menu item; everyone
     * else sees them. mSortMenuItem is null-checked before each use.
     */
    void initFilterSelect() {
        if (getLifecycleActivity() == null || getContext() == null) {
            return;
        }

        if (mFilterSelectListView != null) {
            DLog.d(TAG + "initViews: not null");
            mFilterSelectListView.setFilterSelectedListener(new FilterSelectedListener() {
                @Override
                public void onFilterSelected(Filter filter) {
                    handleFeedFilterSelected(filter);
                }
            });

            if (Dalrador.isUserAnonymous() || Dalrador.isUsingAsCommunity()) {
                mFilterSelectListView.setVisibility(View.GONE);
                if (mSortMenuItem != null) {
                    mSortMenuItem.setVisible(false);
                }
            } else {
                mFilterSelectListView.setVisibility(View.VISIBLE);
                if (mSortMenuItem != null) {
                    mSortMenuItem.setVisible(true);
                }
            }
        } else {
            DLog.d(TAG + "initViews:  null");
        }
    }


    /**
     * refresh runs right away, while the collapse is posted 250 ms later on the calling thread's
     * looper. The new request therefore starts before the sheet closes. The posted task checks the
     * view again because the view may be gone by then.
     */
    protected void handleFeedFilterSelected(Filter filter) {
        DLog.d(TAG + "handleFeedFilterSelected:");

        mCurrentSortFilter = filter;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mFilterSelectListView != null) {
                    hideFilterBottomSheet();
                }
            }
        }, 250);

        refresh();
    }

    /**
     * mIsInitialized makes only the first call fetch data. Repeated calls do nothing.
     */
    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    /**
     * Returns a new list on each call, with newest first and then oldest first. Popularity sorting
     * is not included.
     */
    protected List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new DateNewestSortFilter(context));
        filters.add(new DateOldestSortFilter(context));

        return filters;
    }
}
