/*
 * Shows a paginated, optionally searchable and sortable list of events for the whole community,
 * for one group or for one membership id. It picks the endpoint from the fragment arguments and
 * sends the request. It then appends response pages to a shared mixed-type dataset behind
 * EventsListRecyclerAdapter. Base loads and search loads are triggered through the listener given
 * to the searchable superclass. Local broadcasts keep loaded rows in step with edits and deletions
 * made elsewhere. A bottom-sheet filter list stores a sort choice that later requests send as the
 * "sort" parameter.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.EventsListRecyclerAdapter;
import com.dalrador.androidnative.base.views.NoMoreContentView;
import com.dalrador.androidnative.base.views.PGPaywallView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.coordinatorbehaviors.CustomBottomSheetBehavior;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.FilterSelectListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;

/**
 * Also implements the back-stack callback, so that a back press first depends on whether the list
 * is scrolled to the top.
 */
public class EventsFragment extends SearchableRecyclerDalradorFragment implements Callbacks.BackStackUtils {

    /**
     * Page size handed to the superclass as mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;
    public static final String TAG = "EventsFragment";
    private static final String KEY_IS_FILTERABLE = "is_filterable";
    private static final String KEY_IS_SEARCHABLE = "is_searchable";
    /**
     * Sentinel meaning no membership id was passed. Because it is 0, newInstance(0, ...) behaves
     * exactly like having no id, and the group or community endpoint is used.
     */
    private static final int NON_SET_MEMBERSHIP_ID = 0;

    /**
     * Holds Object, not Event, because rows can be events, the featured event and a trailing
     * NoMoreContentView.NoMoreContentText marker. Every change here is followed by a notify call
     * on mAdapter.
     */
    private ArrayList<Object> mDataset;
    private PGPaywallView mPaywallView;
    private Group mGroup;
    //have to manually track for filterable/searchable
    protected boolean mIsSearchable;
    /**
     * Both flags default to false, so the no-argument newInstance gives a list with the search bar
     * and filter button hidden.
     */
    protected boolean mIsFilterable;
    private BroadcastReceiver mEventCreatedReceiver;
    private BroadcastReceiver mEventUpdateReceiver;
    private BroadcastReceiver mEventDeletedReceiver;
    /**
     * When non-zero, this selects the member-events endpoint and takes precedence over mGroup in
     * both getBaseData and getSearchData.
     */
    private int mMembershipId = NON_SET_MEMBERSHIP_ID;
    /**
     * Null until the user picks a filter; onCreateView resets it to null, so a rebuilt view starts
     * unsorted.
     */
    protected Filter mCurrentSortFilter;
    protected AppCompatImageView mFilterImageView;
    protected FilterSelectListView mFilterSelectListView;
    protected CustomConstraintLayout mSearchFilterContainer;
    protected TextView mSearchHeaderTextView;
    /**
     * Tracks the bottom sheet state that the filter button toggles. It is updated only in
     * show/hideFilterBottomSheet, not by drags on the sheet itself.
     */
    protected boolean mFilterSelectViewExpanded = false;

    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    public static EventsFragment newInstance(Group group, boolean isSearchable, boolean isFilterable) {
        DLog.d(TAG, "newInstance: isFilterable: " + isFilterable);
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        // The group is passed as Gson JSON under "group" and parsed back into mGroup in onCreate.
        args.putString("group", Dalrador.mGson.toJson(group));
        args.putBoolean(KEY_IS_FILTERABLE, isFilterable);
        args.putBoolean(KEY_IS_SEARCHABLE, isSearchable);
        fragment.setArguments(args);
        return fragment;
    }

    public static EventsFragment newInstance(int id, boolean isSearchable, boolean isFilterable) {
        DLog.d(TAG, "newInstance: isFilterable: " + isFilterable);
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean(KEY_IS_FILTERABLE, isFilterable);
        args.putBoolean(KEY_IS_SEARCHABLE, isSearchable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is read only if its key exists, so the fields keep their defaults (false,
        // null, 0) when built by the no-argument newInstance.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("group")) {
                mGroup = Dalrador.mGson.fromJson(args.getString("group"), Group.class);
            }
            if (args.containsKey(KEY_IS_FILTERABLE)) {
                mIsFilterable = args.getBoolean(KEY_IS_FILTERABLE);
            }
            if (args.containsKey(KEY_IS_SEARCHABLE)) {
                mIsSearchable = args.getBoolean(KEY_IS_SEARCHABLE);
            }
            if (args.containsKey("id")) {
                mMembershipId = args.getInt("id");
            }
        }

        setHasOptionsMenu(true);

        mDataset = new ArrayList<>();
        // The adapter is created here, before any view exists, so that superclass code and the
        // receivers can reference it as soon as onCreate returns.
        mAdapter = new EventsListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        // All three receivers parse the broadcast's "data" extra as an Event JSON string.
        mEventCreatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
                handleEventCreated(event);
            }
        };

        mEventUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
                handleEventUpdated(event);
            }
        };

        mEventDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
                handleEventDeleted(event.id);
            }
        };

        // Receivers are registered here and unregistered in onDestroy, so they cover the whole
        // fragment lifetime, including time when the view is destroyed. Without a context nothing
        // is registered, and the null checks in onDestroy then find the receivers non-null but
        // unregistered.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mEventCreatedReceiver, new IntentFilter("com.dalrador.event.created"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mEventUpdateReceiver, new IntentFilter("com.dalrador.event.updated"));
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mEventDeletedReceiver, new IntentFilter("com.dalrador.event.deleted"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);

        mPaywallView = rootView.findViewById(R.id.events_pg_teams_paywall_view);
        mRecyclerLayout = rootView.findViewById(R.id.events_recycler_layout);
        mSearchBar = rootView.findViewById(R.id.events_search_bar);
        mFilterImageView = rootView.findViewById(R.id.events_filter_image_button);
        mSearchHeaderTextView = rootView.findViewById(R.id.events_search_list_search_section_header);

        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerLayout.getRecyclerView().setLayoutManager(layoutManager);

        // Visibility comes only from the argument flags. Nothing in this class later makes these
        // views visible again.
        if (!mIsSearchable) {
            mSearchBar.setVisibility(View.GONE);
        }
        if (!mIsFilterable) {
            mFilterImageView.setVisibility(View.GONE);
        }

        // Clicking the filter button alternates between expanding and collapsing the sheet, based
        // on mFilterSelectViewExpanded.
        if (mFilterImageView != null) {
            mFilterImageView.setOnClickListener(v -> {
                if (mFilterSelectViewExpanded) {
                    hideFilterBottomSheet();
                } else {
                    showFilterBottomSheet();
                }
            });
        }

        // The superclass calls back here to decide which request to run. clearDataset empties the
        // list and notifies the adapter in one step, so adapter and list never disagree on size.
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

        if (getContext() != null) {
            Drawable listDivider = ContextCompat.getDrawable(getContext(), R.drawable.event_recycler_view_divider);
            // The divider is added only when the drawable resolves; otherwise the list has no
            // separators.
            if (listDivider != null) {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(listDivider);
                mRecyclerLayout.getRecyclerView().addItemDecoration(dividerItemDecoration);
            }
        }

        mCurrentSortFilter = null;
        mSearchFilterContainer = rootView.findViewById(R.id.events_search_wrapper_layout);
        mFilterSelectListView = rootView.findViewById(R.id.events_filter_select_view);
        if (mFilterSelectListView != null) {
            // Filters are added in the order getFilters returns them, newest first.
            mFilterSelectListView.addFilters(getFilters(rootView.getContext()));
            mFilterSelectListView.setHeaderText(inflater.getContext().getString(R.string.events__filter__header));
        }
        // Order matters here. The filter listener and finishViewInit run after every view field is
        // bound, and checkMembershipAccess runs last because it uses mRecyclerLayout and
        // mPaywallView and may start a load.
        initFilterSelect();
        finishViewInit();
        checkMembershipAccess();

        return rootView;
    }

    protected void checkMembershipAccess() {
        DalradorMembership dalradorMembership = Dalrador.getMembership();
        // The feature counts as disabled if any link is missing: no membership, no community, no
        // EVENTS feature, or no attached context. In that case no data is requested and the
        // no-content view shows the disabled message.
        if (dalradorMembership == null || dalradorMembership.community == null || !dalradorMembership.community.hasFeature(FeatureTypes.EVENTS) || getContext() == null) {
            setFeatureEnabled(false);
            Objects.requireNonNull(mRecyclerLayout.getNoContentView()).setData(getString(R.string.events__event_list__feature_disabled_title), getString(R.string.common__feature_disabled_message), null);
        } else {
            getData();
            // The paywall can only appear when BrandUtils.isPerfectGame is true, permissions are
            // present and readPgTeamEvents is false. Data is still requested in that case, since
            // getData runs first.
            if (BrandUtils.isPerfectGame(requireContext()) && dalradorMembership.permissions != null) {
                boolean canAccessEvents = dalradorMembership.permissions.readPgTeamEvents;
                if (canAccessEvents) {
                    mPaywallView.setVisibility(View.GONE);
                } else {
                    mPaywallView.setVisibility(View.VISIBLE);
                }
            } else {
                mPaywallView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initialize() {
        // mIsInitialized makes this a one-time trigger: later calls do not refresh again.
        if (!mIsInitialized) {
            mIsInitialized = true;
            refresh();
        }
    }

    @Override
    public int getTitle() {
        return R.string.events__event_list__title;
    }

    @Override
    public void onDestroy() {
        // Unregistering is keyed on getContext, so receivers are removed only while the fragment
        // is still attached.
        super.onDestroy();
        if (getContext() != null) {
            if (mEventCreatedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventCreatedReceiver);
            }
            if (mEventUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventUpdateReceiver);
            }
            if (mEventDeletedReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventDeletedReceiver);
            }
        }
    }

    protected void getBaseData() {
        mSearchHeaderTextView.setVisibility(View.GONE);
        Map<String, Object> params = getBaseRequestParams();
        // Any existing params are kept and extended. "filter" is set only for the plain community
        // endpoint.
        if (mCurrentSortFilter != null && !mCurrentSortFilter.queryValue.isEmpty()) {
            params.put("sort", mCurrentSortFilter.queryValue);
        }
        String endpoint;
        String tag = TAG;
        Log.d(tag, "getBaseData: mMembershipId: " + mMembershipId + ", NON_SET_MEMBERSHIP_ID:" + NON_SET_MEMBERSHIP_ID);
        // Endpoint choice: a membership id wins, then a group, otherwise community events with
        // filter=community. For example, an id of 42 calls getMemberEvents(42) even if mGroup is
        // set.
        if (mMembershipId == NON_SET_MEMBERSHIP_ID) {
            if (mGroup != null) {
                endpoint = Endpoints.Companion.getGroupEvents(mGroup.id);
            } else {
                params.put("filter", "community");
                endpoint = Endpoints.Companion.getEvents();
            }
        } else {
            endpoint = Endpoints.Companion.getMemberEvents(mMembershipId);
        }

        if (mCurrentSortFilter != null && !mCurrentSortFilter.queryValue.isEmpty()) {
            params.put("sort", mCurrentSortFilter.queryValue);
        }

        DLog.d(tag, "getBaseData: endpoint: " + endpoint);
        DLog.flattenMap(params, tag);
        // A copy of endpoint captured by the anonymous handler for error reporting in onFailure.
        String finalEndpoint = endpoint;
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Headers headers, String response) {
                DLog.d(TAG, "getBaseData: onSuccess: " );
                DLog.logLongResponse(response, TAG);
                // Page 1 replaces the list and later pages append, so pagination relies on the
                // superclass advancing mCurrentPage before each request.
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Parse or render errors are caught and reported with only the response length, so
                // a bad payload leaves the list as it was instead of crashing.
                try {
                    renderData(Dalrador.mGson.fromJson(response, EventsResponse.class));
                } catch (Exception ex) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("onSuccess: response.length: ", "" + response.length());
                    RavenUtils.reportError(ex, values);
                }
            }

            @Override
            public void onFailure(int code, Headers headers, String response) {
                // Without an attached context the resource string cannot be read, so the failure
                // is only reported and onGetDataFailure is skipped.
                if (getContext() != null) {
                    onGetDataFailure(finalEndpoint, code, response, getResources().getString(R.string.events__event_list__get_events_error_message));
                } else {
                    RavenUtils.reportError(new Exception("getBaseData: onFailure: not attached to context"), null);
                }

            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    protected void getSearchData() {
        // Captures the search text at request time so onSuccess can compare it with the text
        // current when the response arrives.
        String requestedSearch = mCurrentSearch;
        HashMap<String, Object> params = (HashMap<String,Object>) getBaseRequestParams();
        params.put("q", mCurrentSearch);
        // "all" is the default filter for searches. In the community branch below it is replaced
        // by "community", so a community search sends filter=community.
        params.put("filter", "all");
        String endpoint;
        if (mMembershipId == NON_SET_MEMBERSHIP_ID) {
            if (mGroup != null) {
                endpoint = Endpoints.Companion.getGroupEvents(mGroup.id);
            } else {
                params.put("filter", "community");
                endpoint = Endpoints.Companion.getEvents();
            }
        } else {
            endpoint = Endpoints.Companion.getMemberEvents(mMembershipId);
        }

        if (mCurrentSortFilter != null && !mCurrentSortFilter.queryValue.isEmpty()) {
            params.put("sort", mCurrentSortFilter.queryValue);
        }

        String tag = TAG;
        DLog.d(tag, "getSearchData: endpoint: " + endpoint);
        DLog.flattenMap(params, tag);
        String finalEndpoint = endpoint;
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Headers headers, String response) {
                DLog.logLongResponse(response, TAG);
                //check if the requested search is the same when it returns
                if (requestedSearch != null && requestedSearch.equals(mCurrentSearch) || requestedSearch == null) {
                    if (mCurrentPage == 1) {
                        mDataset.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    try {
                        renderSearchData(Dalrador.mGson.fromJson(response, EventsResponse.class));
                    } catch (Exception ex) {
                        HashMap<String, String> values = new HashMap<>();
                        values.put("onSuccess: response.length: ", "" + response.length());
                        RavenUtils.reportError(ex, values);
                    }
                }
            }

            @Override
            public void onFailure(int code, Headers headers, String response) {
                if (getContext() != null) {
                    onGetDataFailure(finalEndpoint, code, response, getResources().getString(R.string.events__event_list__get_events_error_message));
                } else {
                    RavenUtils.reportError(new Exception("getSearchData: onFailure: not attached to context"), null);
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };
        Request.get(getContext(), endpoint, params, handler);
    }

    protected void renderSearchData(EventsResponse eventsResponse) {
        // The header text uses this response's array length as both the plural selector and the
        // shown number; for example, 20 items gives the plural form filled with 20.
        if (eventsResponse != null && eventsResponse.data != null) {
            Collections.addAll(mDataset, eventsResponse.data);
            mAdapter.notifyDataSetChanged();
            mSearchHeaderTextView.setText(getResources().getQuantityString(R.plurals.events_results_count, eventsResponse.data.length, eventsResponse.data.length));
            mSearchHeaderTextView.setVisibility(View.VISIBLE);
        }
        // finishRenderData runs even for a null response, so the superclass can finish its paging
        // and loading state either way.
        finishRenderData(eventsResponse);
    }

    protected void renderData(EventsResponse eventsResponse) {
        if (eventsResponse != null) {
            // The featured event goes in before the page's events, so on page 1 it is the first
            // row.
            if (eventsResponse.featuredEvent != null) {
                mDataset.add(eventsResponse.featuredEvent);
                mAdapter.notifyDataSetChanged();
            }
            if (eventsResponse.data != null && eventsResponse.data.length != 0) {
                Collections.addAll(mDataset, eventsResponse.data);
                mAdapter.notifyDataSetChanged();
            }
        }
        finishRenderData(eventsResponse);
        // The end marker is added only after finishRenderData, which is where pagination end is
        // evaluated, and only when the list is non-empty, so an empty result shows no "no more"
        // row.
        if (mRecyclerLayout.getPaginationEnded() && mDataset.size() > 0) {
            String text = getContext().getResources().getString(R.string.groups__group_events__no_more_label);
            NoMoreContentView.NoMoreContentText noMoreContentText = new NoMoreContentView.NoMoreContentText(text);
            mDataset.add(noMoreContentText);
        }
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // Closing is allowed only when the list is at its top (offset 0); otherwise the press is
        // left to the fragment.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
    }

    @Override
    public void handleBackButtonPressed() {
        // The activity must implement BackStackUtils. Its flag is set before onBackPressed, so it
        // is already true when the press is handled.
        if (shouldCloseActivityOnBackPressed() && getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
            ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
            getLifecycleActivity().onBackPressed();
        }
    }

    private void handleEventCreated(Event event) {
        // Only logs the event; the dataset and adapter are not changed.
        Log.d(TAG, "handleEventCreated: event: " + event);
    }

    private void handleEventUpdated(Event event) {
        // Rows that are not Event instances, such as the end marker, are skipped. Only the first
        // row with a matching id is replaced and notified, in place.
        for (int i = 0, mDatasetCounts = mDataset.size(); i < mDatasetCounts; i++) {
            Object data = mDataset.get(i);
            if (!(data instanceof Event)) {
                continue;
            }
            if (((Event) data).id == event.id) {
                mDataset.set(i, event);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void handleEventDeleted(int eventId) {
        // The size is read once, so the break right after the removal is what keeps the loop from
        // running past the shrunk list.
        for (int i = 0, mDatasetCounts = mDataset.size(); i < mDatasetCounts; i++) {
            Object data = mDataset.get(i);
            if (!(data instanceof Event)) {
                continue;
            }
            if (((Event)data).id == eventId) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                // Checks the adapter's count rather than mDataset, and shows the no-content view
                // once the last row is removed.
                if(mAdapter.getItemCount() == 0){
                    mRecyclerLayout.showNoContentView();
                }
                break;
            }
        }
    }

    /**
     * Sort option whose query value is sent as "sort" once selected. The label and value come from
     * this constructor.
     */
    public static class DateOldestSortFilter extends Filter {
        public DateOldestSortFilter(Context context) {
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.events__filter__date_oldest_label), "start-dec");
        }
    }

    public static class DateNewestSortFilter extends Filter {
        public DateNewestSortFilter(Context context) {
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.events__filter__date_newest_label), "start-asc");
        }
    }

    /**
     * Changes only the field. It takes effect on the next getBaseData or getSearchData call,
     * without reloading.
     */
    public void setGroup(Group group) {
        mGroup = group;
    }

    /**
     * Returns a fresh list on each call; its order sets the order of options in the bottom sheet.
     */
    protected List<Filter> getFilters(@NonNull Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new DateNewestSortFilter(context));
        filters.add(new DateOldestSortFilter(context));
        return filters;
    }

    protected void hideFilterBottomSheet() {
        DLog.d(TAG + "hideFilterBottomSheet:");
        // If the sheet view is absent, the expanded flag is left unchanged.
        if (mFilterSelectListView != null) {
            mFilterSelectViewExpanded = false;
            // collapsed
            CustomBottomSheetBehavior.from(mFilterSelectListView).setState(4);
        }
    }

    protected void showFilterBottomSheet() {
        DLog.d(TAG + "showFilterBottomSheet:");
        if (mFilterSelectListView != null) {
            mFilterSelectViewExpanded = true;
            // expanded
            CustomBottomSheetBehavior.from(mFilterSelectListView).setState(3);
        }
    }

    protected void handleFeedFilterSelected(Filter filter) {
        DLog.d(TAG + "handleFeedFilterSelected:");
        mCurrentSortFilter = filter;
        // The sheet closes 250 ms after selection, on the looper of the current thread, while
        // refresh runs at once. Because mCurrentSortFilter is already set, the reload uses the new
        // sort.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFilterSelectListView != null) {
                    hideFilterBottomSheet();
                }
            }
        }, 250L);

        refresh();
    }

    void initFilterSelect() {
        // The listener is installed only when attached to an activity and a context. Otherwise
        // selections in the sheet do nothing here.
        if (getLifecycleActivity() != null && getContext() != null) {
            if (mFilterSelectListView != null) {
                DLog.d(TAG + "initViews: not null");
                mFilterSelectListView.setFilterSelectedListener(new FilterSelectedListener() {
                    @Override
                    public void onFilterSelected(Filter filter) {
                        handleFeedFilterSelected(filter);
                    }
                });
            } else {
                DLog.d(TAG + "initViews:  null");
            }
        }
    }

    /**
     * Only ever hides the search and filter container; it never makes it visible.
     */
    public void toggleFilterVisible() {
        DLog.d(TAG, "toggleFilterVisible: mIsFilterable: " + mIsFilterable);
        if (!mIsFilterable) {
            mSearchFilterContainer.setVisibility(View.GONE);
        }
    }

}
