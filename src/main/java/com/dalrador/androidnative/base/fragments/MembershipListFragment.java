/*
 * Shows a paged membership list for one piece of content: following, followers, event attendees or
 * post likes. It can also offer search and sort, and tapping a row opens that profile. newInstance
 * packs the options into arguments, and onCreate reads them before onCreateView builds the views,
 * so the list type is known before any switch on it runs. onCreateView finds the views, wires the
 * filter button and sheet, and hands the searchable base class callbacks that lead to getBaseData,
 * getSearchData or clearing the rows. Both fetch paths pick an endpoint from the list type and
 * optional group id, then append parsed DirectoryResponse rows to mDataset, the list the adapter
 * displays. Picking a sort filter stores it, collapses the sheet after a delay and refreshes.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.FollowersFollowingRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.coordinatorbehaviors.CustomBottomSheetBehavior;
import com.dalrador.androidnative.core.enums.MembershipActivityTypes;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.core.views.FilterSelectListView;
import com.dalrador.androidnative.core.views.NoContentView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class MembershipListFragment extends SearchableRecyclerDalradorFragment {
    private static final String KEY_CONTENT_ID = "member";
    private static final String KEY_GROUP_ID = "group";
    private static final String KEY_FOLLOWERS_FOLLOWING = "follow";
    private static final String KEY_IS_SEARCHABLE = "is_searchable";
    private static final String KEY_IS_SELECTABLE_ONLY = "is_selectable_only";
    private static final String KEY_IS_FILTERABLE = "is_filterable";
    public static final String TAG = "MembershipListFragment";
    private BroadcastReceiver mEventDeletedReceiver;
    private BroadcastReceiver mEventCreatedReceiver;
    private BroadcastReceiver mEventUpdateReceiver;
    /**
     * Rows shown by the adapter. The same list object is handed to the adapter in onCreate and is
     * only ever cleared or appended in place, each change followed by notifyDataSetChanged, so the
     * adapter never holds a stale copy.
     */
    private ArrayList<Object> mDataset;

    /**
     * The id of the content the membership list belongs to (a membership or an event)
     */
    private int mContentId;
    private MembershipActivityTypes mMembershipListType;
    /**
     * Id of the group the event belongs to (if any)
     */
    int mGroupId = -1;
    private Group mGroup;

    private int mMembershipId = NON_SET_MEMBERSHIP_ID;

    private static final int NON_SET_MEMBERSHIP_ID = 0;

    protected TextView mSearchHeaderTextView;
    protected CustomConstraintLayout mSearchFilterContainer;
    protected AppCompatImageView mFilterImageView;
    protected boolean mIsSearchable; // should the view show a search bar
    protected boolean mIsSelectableOnly; // should the view show the select overlay for list items
    protected boolean mIsFilterable; // should the view show a way to filter the list
    protected boolean mFilterSelectViewExpanded = false;
    protected FilterSelectListView mFilterSelectListView;

    /**
     * Page size, handed to the base class as mLoadLimit at the end of onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * Sort picked in the filter sheet. Null means no sort parameter. It is reset to null each time
     * the view is created, and only getSearchData reads it.
     */
    protected Filter mCurrentSortFilter;

    public MembershipListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MembershipListFragment.
     */
    public static MembershipListFragment newInstance(int groupId, int contentId, MembershipActivityTypes membershipType, boolean isSearchable, boolean isFilterable, boolean isSelectableOnly) {
        MembershipListFragment fragment = new MembershipListFragment();
        Bundle args = new Bundle();
        // The ids go under the literal keys group_id and id, which are exactly the keys onCreate
        // reads. The list type is stored as a Serializable under KEY_FOLLOWERS_FOLLOWING.
        args.putInt("group_id", groupId);
        args.putInt("id", contentId);
        args.putBoolean(KEY_IS_SEARCHABLE, isSearchable);
        args.putBoolean(KEY_IS_FILTERABLE, isFilterable);
        args.putBoolean(KEY_IS_SELECTABLE_ONLY, isSelectableOnly);
        args.putSerializable(KEY_FOLLOWERS_FOLLOWING, membershipType);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * A missing key leaves the field default: content id 0, group id -1, every flag false and a
     * null list type. The adapter is made here, not in onCreateView, so the adapter and its rows
     * live as long as the fragment rather than one view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(TAG, "onCreate: ");

        if (getArguments() != null) {
            if (getArguments().containsKey("id")) {
                mContentId = getArguments().getInt("id");
            }

            if (getArguments().containsKey("group_id")) {
                mGroupId = getArguments().getInt("group_id");
            }

            if (getArguments().containsKey(KEY_FOLLOWERS_FOLLOWING)) {
                mMembershipListType = (MembershipActivityTypes)getArguments().getSerializable(KEY_FOLLOWERS_FOLLOWING);
            }

            if (getArguments().containsKey(KEY_IS_SEARCHABLE)) {
                mIsSearchable = getArguments().getBoolean(KEY_IS_SEARCHABLE);
            }

            if (getArguments().containsKey(KEY_IS_SELECTABLE_ONLY)) {
                mIsSelectableOnly = getArguments().getBoolean(KEY_IS_SELECTABLE_ONLY);
            }

            if (getArguments().containsKey(KEY_IS_FILTERABLE)) {
                mIsFilterable = getArguments().getBoolean(KEY_IS_FILTERABLE);
            }
        }
        DLog.d(TAG, "onCreate: mContentId: " + mContentId);
        DLog.d(TAG, "onCreate: mMembershipListType: " + mMembershipListType);
        DLog.d(TAG, "onCreate: mIsSearchable: " + mIsSearchable);
        DLog.d(TAG, "onCreate: mIsFilterable: " + mIsFilterable);
        DLog.d(TAG, "onCreate: mIsSelectableOnly: " + mIsSelectableOnly);

        // establish the options menu
        setHasOptionsMenu(true);

        mDataset = new ArrayList<>();
        // mIsSelectableOnly is read from the arguments just above, so the adapter has to be
        // created after parsing. The click callback is the only row action wired here.
        mAdapter = new FollowersFollowingRecyclerAdapter(mDataset, mIsSelectableOnly, new FollowersFollowingRecyclerAdapter.ClickListener() {
            @Override
            public void onMembershipClick(Membership membership) {
                // the only action on a list item is to view the profile
                BrandUtils.openProfile(getContext(), membership);
            }
        });
        // mLoadLimit is a base-class field set from LOAD_LIMIT, so each page asks for 20 rows.
        mLoadLimit = LOAD_LIMIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mLayout = inflater.inflate(R.layout.fragment_membership_list, container, false);

        if (getLifecycleActivity() != null) {
            if (getLifecycleActivity() instanceof AppCompatActivity) {
                if (((AppCompatActivity)getLifecycleActivity()).getSupportActionBar() != null) {
                    ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
                    // Java throws NullPointerException when switching on a null enum, so the list
                    // type argument must be present before the view is created. Types without a
                    // case keep the current action bar title.
                    switch (mMembershipListType) {
                        case FOLLOWING:
                            actionBar.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.title_activity_membership_following));
                            break;
                        case FOLLOWERS:
                            actionBar.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.title_activity_membership_followers));
                            break;
                        case ATTENDEES:
                            actionBar.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.events__event_attendees__title));
                            break;
                        case LIKES:
                            actionBar.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.title_activity_like_list));
                        default:
                        break;
                    }
                }
            }
        }

        // mRecyclerLayout and mSearchBar are base-class fields, assigned here from
        // fragment_membership_list. The other four are this class's own.
        mRecyclerLayout = mLayout.findViewById(R.id.memberships_recycler_layout);
        mSearchBar = mLayout.findViewById(R.id.memberships_search_bar);
        mFilterImageView = mLayout.findViewById(R.id.memberships_filter_image_button);
        mSearchHeaderTextView = mLayout.findViewById(R.id.memberships_search_list_search_section_header);
        mSearchFilterContainer = mLayout.findViewById(R.id.memberships_search_wrapper_layout);
        mFilterSelectListView = mLayout.findViewById(R.id.memberships_filter_select_view);

        // reset the filtering
        mCurrentSortFilter = null;

        // configure linear layout manager on the recycler view
        PreCachingLayoutManager linearLayoutManager = new PreCachingLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerLayout.getRecyclerView().setLayoutManager(linearLayoutManager);

        // Turning a feature off only hides its control. The views are still looked up above, and
        // the filter listener below is attached whenever the image view exists.
        if (!mIsSearchable) {
            mSearchBar.setVisibility(View.GONE);
        }

        if (!mIsFilterable) {
            mFilterImageView.setVisibility(View.GONE);
        }

        // mFilterSelectViewExpanded is set only by showFilterBottomSheet and
        // hideFilterBottomSheet. That lets the same button open the sheet on one tap and close it
        // on the next.
        if (mFilterImageView != null) {
            mFilterImageView.setOnClickListener(view -> {
                if (mFilterSelectViewExpanded) {
                    hideFilterBottomSheet();
                } else {
                    showFilterBottomSheet();
                }
            });
        }

        // Set listeners required by search capabilities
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
                // The adapter holds this same list, so clearing it and notifying right away keeps
                // the RecyclerView from showing removed rows.
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // add divider
        if (getContext() != null) {
            // The divider is added only when a context exists and the drawable resolves. Otherwise
            // the list has no divider.
            Drawable divider = ContextCompat.getDrawable(getContext(), com.dalrador.androidnative.core.R.drawable.event_recycler_view_divider);
            if (divider != null) {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(divider);
                mRecyclerLayout.getRecyclerView().addItemDecoration(dividerItemDecoration);
            }
        }

        // setup filter select view after the fields are set
        if (mFilterSelectListView != null) {
            // The filter rows come from getFilters, so a subclass overriding it changes what the
            // sheet offers. The header uses the inflater's context.
            mFilterSelectListView.addFilters(getFilters(mLayout.getContext()));
            mFilterSelectListView.setHeaderText(inflater.getContext().getString(R.string.sort__filter__header));
        }

        // These helpers read the view fields found above, so they run last. The base class's
        // finishViewInit runs after them.
        initViews();
        initFilterSelect();
        finishViewInit();

        return mLayout;
    }

    /**
     * Fills the empty-state view according to the list type. Following, followers and attendees
     * each get a refresh button whose listener calls refresh(). Only following and followers call
     * showActionButton. Likes get just a title and a message.
     */
    private void initViews() {

        if (mRecyclerLayout.getNoContentView() != null) {
            NoContentView noContentView = mRecyclerLayout.getNoContentView();

            // set strings etc based on the type of list we have
            switch (mMembershipListType) {
                case FOLLOWING:
                    noContentView.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.following_no_content_title));
                    noContentView.setMessage(getResources().getString(com.dalrador.androidnative.core.R.string.following_no_content_message));
                    noContentView.setButtonText(getResources().getString(com.dalrador.androidnative.core.R.string.common__refresh__button_title));
                    noContentView.setListener(new NoContentActionButtonListener() {
                        @Override
                        public void onButtonClicked() {
                            refresh();
                        }
                    });
                    noContentView.showActionButton();
                    break;
                case FOLLOWERS:
                    noContentView.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.followers_no_content_title));
                    noContentView.setMessage(getResources().getString(com.dalrador.androidnative.core.R.string.followers_no_content_message));
                    noContentView.setButtonText(getResources().getString(com.dalrador.androidnative.core.R.string.common__refresh__button_title));
                    noContentView.setListener(new NoContentActionButtonListener() {
                        @Override
                        public void onButtonClicked() {
                            refresh();
                        }
                    });
                    noContentView.showActionButton();
                    break;
                case ATTENDEES:
                    noContentView.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.events__event_attendees__no_content_title));
                    noContentView.setMessage(getResources().getString(com.dalrador.androidnative.core.R.string.events__event_attendees__no_content_message));
                    noContentView.setButtonText(getResources().getString(com.dalrador.androidnative.core.R.string.common__refresh__button_title));
                    noContentView.setListener(new NoContentActionButtonListener() {
                        @Override
                        public void onButtonClicked() {
                            refresh();
                        }
                    });
                    break;
                case LIKES:
                    noContentView.setTitle(getResources().getString(com.dalrador.androidnative.core.R.string.likes_no_content_title));
                    noContentView.setMessage(getResources().getString(com.dalrador.androidnative.core.R.string.likes_no_content_message));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers the sheet's listener only when the fragment has an activity and a context and the
     * sheet view exists. A selection then goes to handleFeedFilterSelected. With no sheet view,
     * nothing is registered.
     */
    void initFilterSelect() {
        if (getLifecycleActivity() != null && getContext() != null) {
            if (mFilterSelectListView != null) {
                DLog.d(TAG, "initViews: not null");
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
     * Stores the choice, then refreshes the list. The collapse is posted 250 ms later on a Handler
     * of the calling thread's looper, and that runnable checks the sheet again because it runs
     * after the call returns.
     */
    protected void handleFeedFilterSelected(Filter filter) {
        // the sort of the list was changed, reset pagination and refresh list
        DLog.d(TAG, "handleFeedFilterSelected:");
        // The filter has to be stored before refresh() is called below, so that a search request
        // made from the refresh sees it when it builds its params.
        mCurrentSortFilter = filter;

        // hide the filter sheet after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFilterSelectListView != null) {
                    hideFilterBottomSheet();
                }
            }
        }, 250);

        // We are done here (each time a new filter gets selected we want to reset the entire view)
        refresh();
    }


    /**
     * mIsInitialized keeps repeated calls to one refresh, the first.
     */
    @Override
    public void initialize() {
        if (!mIsInitialized) {
            mIsInitialized = true;
            // trigger a refresh
            refresh();
        }
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    /**
     * Get the base list data (without searching or filtering, just pagination)
     * Endpoint is set based on the list type and mContentId
     */
    protected void getBaseData() {
        // The count header belongs only to search results, so it is hidden for plain paging.
        mSearchHeaderTextView.setVisibility(View.GONE);
        // No query or sort is added here; only getSearchData adds q and sort. The params come from
        // the base class's getBaseRequestParams.
        Map<String, Object> params = getBaseRequestParams();

        String endpoint = "";
        // Following and followers pass only mContentId. Attendees and likes check the group first.
        // For example, attendees with mGroupId 12 and content 40 call getGroupEventAttendees(12,
        // 40), while mGroupId -1 calls getEventAttendees(40).
        switch (mMembershipListType) {
            case FOLLOWING:
                endpoint = Endpoints.Companion.getFollowing(mContentId);
                break;
            case FOLLOWERS:
                endpoint = Endpoints.Companion.getFollowers(mContentId);
                break;
            case ATTENDEES:
                if (mGroupId == -1) {
                    endpoint = Endpoints.Companion.getEventAttendees(mContentId);
                } else {
                    endpoint = Endpoints.Companion.getGroupEventAttendees(mGroupId, mContentId);
                }
                break;
            case LIKES:
                // The likes of a post, of a group's post when a group id is given
                if (mGroupId == -1) {
                    endpoint = Endpoints.Companion.getPostLikes(mContentId);
                } else {
                    endpoint = Endpoints.Companion.getGroupPostLikes(mGroupId, mContentId);
                }
                break;
            default:
                break;
        }


        // The endpoint stays empty only when the type matches no case. In that case the error is
        // reported and the method returns without sending a request.
        if (endpoint.equals("")) {
            // don't call the web if we don't have an endpoint to go to
            RavenUtils.reportError(new Exception("Endpoint for data was empty."), null);
            return;
        }

        DLog.d(TAG, "getBaseData: endpoint: " + endpoint);

        // effectively final copy for use in the response handler
        String memberEndpoint = endpoint;
        // Callbacks may arrive after the view is gone. Success checks mRecyclerLayout before
        // hiding the loader, and failure returns at once when there is no context.
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseBody) {
                DLog.d(MembershipListFragment.TAG, "onSuccess: ");
                // renderData appends, so each page adds to what earlier pages loaded. Starting
                // over relies on the clearDataset callback emptying mDataset first.
                DirectoryResponse response = Dalrador.mGson.fromJson(responseBody, DirectoryResponse.class);
                renderData(response);

                if (mRecyclerLayout != null) {
                    mRecyclerLayout.hideLoader();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseBody) {
                if (getContext() == null) return;
                // onGetDataFailure is called only for the followers and following lists, each with
                // its own message. Attendee and like failures skip it. onFailureCompletion below
                // calls onGetDataFailureComplete whatever the type.
                if (mMembershipListType == MembershipActivityTypes.FOLLOWERS) {
                    onGetDataFailure(memberEndpoint, statusCode, responseBody, getResources().getString(com.dalrador.androidnative.core.R.string.get_followers_error));
                }

                if (mMembershipListType == MembershipActivityTypes.FOLLOWING) {
                    onGetDataFailure(memberEndpoint, statusCode, responseBody, getResources().getString(com.dalrador.androidnative.core.R.string.get_following_error));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Get list data of a search query (endpoint is set based on the list type and mContentId)
     */
    protected void getSearchData() {
        // currentSearch captures the query at request time. The response handler compares it with
        // the live mCurrentSearch to tell whether a newer search has replaced this one.
        DLog.d(TAG, "getSearchData: ");
        mSearchHeaderTextView.setVisibility(View.GONE);
        final String currentSearch = mCurrentSearch;
        DLog.d(TAG, "getSearchData: currentSearch: " + currentSearch);

        // The cast requires getBaseRequestParams to return a HashMap; any other Map type makes it
        // throw ClassCastException.
        HashMap<String, Object> params = (HashMap<String, Object>) getBaseRequestParams();
        // The search text goes in as q on top of the base paging params.
        params.put("q", mCurrentSearch);

        // This endpoint choice matches getBaseData's exactly, so search and plain paging hit the
        // same list. The q and sort parameters are what differ.
        String endpoint = "";
        switch (mMembershipListType) {
            case FOLLOWING:
                endpoint = Endpoints.Companion.getFollowing(mContentId);
                break;
            case FOLLOWERS:
                endpoint = Endpoints.Companion.getFollowers(mContentId);
                break;
            case ATTENDEES:
                if (mGroupId == -1) {
                    endpoint = Endpoints.Companion.getEventAttendees(mContentId);
                } else {
                    endpoint = Endpoints.Companion.getGroupEventAttendees(mGroupId, mContentId);
                }
                break;
            case LIKES:
                if (mGroupId == -1) {
                    endpoint = Endpoints.Companion.getPostLikes(mContentId);
                } else {
                    endpoint = Endpoints.Companion.getGroupPostLikes(mGroupId, mContentId);
                }
                break;
            default:
                break;
        }

        if (endpoint.equals("")) {
            // don't call the web if we don't have an endpoint to go to
            RavenUtils.reportError(new Exception("Endpoint for data was empty."), null);
            return;
        }

        // Sort is added only when a filter was picked and its queryValue is not empty. The value
        // is sent as it stands.
        if (mCurrentSortFilter != null) {
            if (!mCurrentSortFilter.queryValue.isEmpty()) {
                params.put("sort", mCurrentSortFilter.queryValue);
            }
        }

        DLog.d(TAG, "getSearchData: endpoint: " + endpoint);
        DLog.flattenMap(params, TAG);

        // effectively final copy for use in the response handler
        String finalEndpoint = endpoint;
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {

                // For example, typing ann then anna sends two requests. When the ann response
                // lands, mCurrentSearch is anna, so that response neither clears nor renders; only
                // the anna response does.
                DLog.logLongResponse(responseBody, MembershipListFragment.TAG);
                // Page 1 means a new query, so earlier rows are cleared before the results are
                // appended. This clear is skipped when the response is discarded as stale.
                if (mCurrentPage == 1 && (currentSearch == null || currentSearch.equals(mCurrentSearch))) {
                    // clear the dataset for this new search
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // confirm the response is still related to the most recent search request
                if (currentSearch == null || currentSearch.equals(mCurrentSearch)) {
                    // Parsing and rendering sit in the try, so a bad body is reported with its
                    // length instead of crashing. Page 1 has already been cleared by then, so a
                    // failed page 1 leaves the list empty.
                    try {
                        DirectoryResponse response = Dalrador.mGson.fromJson(responseBody, DirectoryResponse.class);
                        renderSearchData(response);
                    } catch (Exception exception) {
                        HashMap map = new HashMap<>();
                        map.put("onSuccess: response.length: ", "" + responseBody.length());
                        RavenUtils.reportError(exception, map);
                    }
                } else {
                    // The older search's load is over all the same, so the search waiting on it runs
                    mRecyclerLayout.setLoadingData(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseBody) {
                if (getContext() == null) return;
                // Search failures use the events error message whatever the list type, and go
                // through onGetDataFailure even for attendees and likes.
                onGetDataFailure(finalEndpoint, statusCode, responseBody, getResources().getString(com.dalrador.androidnative.core.R.string.events__event_list__get_events_error_message));
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        };

        Request.get(getContext(), endpoint, params, handler);

    }


    /**
     * Render search results for the activity
     *
     * @param response - list response
     */
    protected void renderSearchData(DirectoryResponse response) {
        // The header counts only the rows in this response, not the total in mDataset. A second
        // page of 20 after a first of 20 reads as 20 results, and that count also picks the plural
        // form.
        if (response != null && response.data != null) {
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();

            // create the total counts string
            String notificationCountsString = getResources()
                    .getQuantityString(com.dalrador.androidnative.core.R.plurals.events_results_count, response.data.length, response.data.length);
            mSearchHeaderTextView.setText(notificationCountsString);
            mSearchHeaderTextView.setVisibility(View.VISIBLE);
        }

        // finishRenderData is called even when the response or its data is null, so the base class
        // is told the load ended either way.
        finishRenderData(response);
    }

    /**
     * Render data for the activity
     *
     * @param response - list response
     */
    protected void renderData(DirectoryResponse response) {
        DLog.d(TAG, "renderData: ");

        // Appends without clearing. A search's first page is cleared in the response handler, and
        // base data is cleared through the clearDataset callback.
        if (response != null && response.data != null) {
            Collections.addAll(mDataset, response.data);
            mAdapter.notifyDataSetChanged();
        }

        finishRenderData(response);
    }

    /**
     * Clears the flag before collapsing, so the next tap on the filter button opens the sheet
     * again.
     */
    protected void hideFilterBottomSheet() {
        DLog.d(TAG + "hideFilterBottomSheet:");
        if (mFilterSelectListView != null) {
            mFilterSelectViewExpanded = false;
            CustomBottomSheetBehavior.from(mFilterSelectListView).setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
    }

    /**
     * Mirrors hideFilterBottomSheet: it sets the flag before expanding the sheet, and does nothing
     * without the sheet view.
     */
    protected void showFilterBottomSheet() {
        DLog.d(TAG + "showFilterBottomSheet:");
        if (mFilterSelectListView != null) {
            mFilterSelectViewExpanded = true;
            CustomBottomSheetBehavior.from(mFilterSelectListView).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * The oldest-first option. It passes its label string and start-dec to setData.
     */
    public static class DateOldestSortFilter extends Filter {
        public DateOldestSortFilter(Context context) {
            super();
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.sort__filter__date_oldest_label), "start-dec");
        }
    }

    /**
     * The newest-first option. It passes its label string and start-asc to setData.
     */
    public static class DateNewestSortFilter extends Filter {
        public DateNewestSortFilter(Context context) {
            super();
            setData(context.getResources().getString(com.dalrador.androidnative.core.R.string.sort__filter__date_newest_label), "start-asc");
        }
    }


    /**
     * Builds a new list on each call, newest before oldest, with labels read through the given
     * context. onCreateView adds the result to the filter sheet.
     */
    protected List<Filter> getFilters(Context context) {
        // default sort filters: newest and oldest
        List<Filter> filters = new ArrayList<>();
        filters.add(new DateNewestSortFilter(context));
        filters.add(new DateOldestSortFilter(context));
        return filters;
    }

    /**
     * Returns the following title resource for every list type. The action bar title set in
     * onCreateView is the one that varies by type.
     */
    @Override
    public int getTitle() {
        return R.string.title_activity_membership_following;
    }
}
