/*
 * Shows a ranked table of draft-class players filtered by ranking version, type, position and home
 * state chosen in bottom sheets. Ranking versions load first: initialize or tab activation calls
 * fetchPreQueryData, whose repo callback fills the version options, selects the first and calls
 * refresh. getBaseData then sends the applied filters to the draft-class endpoint, and
 * onGetBaseDataSuccess passes rows through renderData into the table view. Each filter has an
 * applied copy used for requests and a temp copy edited in the sheets; Apply copies temp into
 * applied and refreshes, Cancel copies applied back into temp.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerDraftClassPositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerDraftClassStatesFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerDraftClassTypeFilterUtil;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGPlayersDraftClassBottomSheet;
import com.dalrador.androidnative.profile.interfaces.ParentTabInterface;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersCollege;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersDraftClass;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.PGRankingsPlayersDraftClassRowView;
import com.dalrador.androidnative.profile.views.RankingsRecyclerLayoutTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Implements ParentTabInterface so the parent can report tab visibility through isParentTabActive;
 * many fields read here, such as mIsInitialized, mPreFetchQuerying and
 * mRankingsRecyclerLayoutTableView, are inherited from PGRankingsBaseFragment.
 */
public class PGRankingsPlayersDraftClassFragment extends PGRankingsBaseFragment implements ParentTabInterface {
    /**
     * Used as the log tag and as the prefix of the fragment-manager tags for both the main filter
     * sheet and the single-choice sheets.
     */
    public static final String TAG = "PGRankingsPlayersDraftClassFragment";

    //region bottomsheets
    protected PGPlayersDraftClassBottomSheet mPGPlayersDraftClassBottomSheet;
    //endregion

    //region Listeners
    protected CustomBottomSheetOptionsSelectedListener mVersionIdSelectionListener;
    /**
     * These listeners are built in onCreateView, each bound to one temp filter and its option
     * list, so picking an option in a single-choice sheet changes only the temp copy;
     * mVersionIdSelectionListener is also attached to every version option built later in
     * setPlayerRankingVersionOptions.
     */
    protected CustomBottomSheetOptionsSelectedListener mTypeSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mPositionSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mStateSelectionListener;
    //endregion

    //region lists
    protected final List<CustomBottomSheetOption> mPlayerRankingVersionOptions = new ArrayList<>();
    /**
     * Type, position and state options are rebuilt from their filter-util singletons on every
     * onCreateView, while the version options above come from the server and stay empty until a
     * fetch succeeds; isParentTabActive reads that empty list as a sign that versions still need
     * fetching.
     */
    protected final List<CustomBottomSheetOption> mTypeOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mPositionOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mStateOptions = new ArrayList<>();

    /**
     * Applied filters are the only values getBaseData turns into request parameters; they change
     * when a version list arrives, on Apply, or when onCreateView resets type, position and state
     * to the dash default.
     */
    protected final Filter mSelectedPlayerRankingVersionIdFilter = new Filter();
    protected final Filter mSelectedTypeFilter = new Filter();
    protected final Filter mSelectedPositionFilter = new Filter();
    protected final Filter mSelectedStateFilter = new Filter();

    /**
     * Temp filters hold choices made in the sheets but not yet applied; openBottomSheet hands
     * these same objects to the main sheet, onApplyButtonClick copies them into the applied
     * filters and onCancel copies the applied ones back.
     */
    protected final Filter mTempSelectedPlayerRankingVersionIdFilter = new Filter();
    protected final Filter mTempSelectedTypeFilter = new Filter();
    protected final Filter mTempSelectedPositionFilter = new Filter();
    protected final Filter mTempSelectedStateFilter = new Filter();
    //endregion

    protected final PGRankingsRepo.PGRankingsFiltersCallback mRankingsPlayersDraftClassIds = new PGRankingsRepo.PGRankingsFiltersCallback() {
        // The flag is cleared before handling the list so that setPlayerRankingVersionOptions,
        // which calls fetchPreQueryData again on a null list, is not blocked by the request that
        // just finished.
        @Override
        public void onFiltersUpdate(List<Filter> filters) {
            mPreFetchQuerying.set(false);
            setPlayerRankingVersionOptions(filters);
        }

        // Leaves mPreFetchQuerying untouched; only onFiltersUpdate and onFailure clear it.
        @Override
        public void onFailureCompletion() {

        }

        @Override
        public void onFailure(int statusCode, Headers headers, String errorResponse) {
            // Clearing the flag lets a retry run. One is scheduled from here while the tab is
            // active, and the next tab activation can also retry.
            mPreFetchQuerying.set(false);
            // The earlier getAndSet(false) consumed mSkipPreFetchDelay, so unless it has been set
            // again this retry waits the 6000 ms delay instead of hitting the server at once.
            fetchPreQueryData();
        }
    };

    //region Initialize

    public static PGRankingsPlayersDraftClassFragment newInstance() {
        // The Bundle is empty; nothing in this class reads arguments.
        PGRankingsPlayersDraftClassFragment fragment = new PGRankingsPlayersDraftClassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //region Filter Selection Methods

    protected void showDraftClassIdSelectionBottomSheet() {
        // Opens the single-choice sheet for ranking versions. Its onDismiss calls openBottomSheet,
        // so the main filter sheet comes back with the temp filters the selection listener has
        // just changed. Nothing happens when the fragment has no activity.
        if (getLifecycleActivity() != null) {
            // Create an instance of the bottom sheet fragment and pass the title and options
            CustomBottomSheetFragment draftClassIdBottomSheetDialog = new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__version_id__title))
                    .addOptions(getLifecycleActivity(), mPlayerRankingVersionOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    });

            // Show bottom sheet
            draftClassIdBottomSheetDialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Same flow as the version sheet, for type options; all four single-choice sheets share one
     * fragment tag, TAG plus the CustomBottomSheetFragment simple name.
     */
    protected void showDraftClassTypeSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            // Create an instance of the bottom sheet fragment and pass the title and options
            CustomBottomSheetFragment draftClassTypeBottomSheetDialog = new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__type__title))
                    .addOptions(getLifecycleActivity(), mTypeOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    });

            // Show bottom sheet
            draftClassTypeBottomSheetDialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Position options, shown the same way; onDismiss calls openBottomSheet without checking
     * whether an option was picked.
     */
    protected void showDraftClassPositionSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            // Create an instance of the bottom sheet fragment and pass the title and options
            CustomBottomSheetFragment draftClassTypeBottomSheetDialog = new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__position__title))
                    .addOptions(getLifecycleActivity(), mPositionOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    });

            // Show bottom sheet
            draftClassTypeBottomSheetDialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Home state options, following the same flow as the other three sheets.
     */
    protected void showDraftClassStateSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            // Create an instance of the bottom sheet fragment and pass the title and options
            CustomBottomSheetFragment draftClassTypeBottomSheetDialog = new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_draft_class_filter_bottom_sheet__state__title))
                    .addOptions(getLifecycleActivity(), mStateOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    });

            // Show bottom sheet
            draftClassTypeBottomSheetDialog.show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }


    //endregion


    @Override
    public void initialize() {
        // The mIsInitialized guard makes only the first call fetch. If the fragment is not resumed
        // or the tab is inactive at that moment, fetchPreQueryData does nothing and the fetch
        // waits for isParentTabActive.
        DLog.v(TAG, "initialize: ");
        if (!mIsInitialized) {
            mIsInitialized = true;
            fetchPreQueryData();
        }
    }

    @Override
    public void isParentTabActive(boolean isActive) {
        DLog.v(TAG, "isParentTabActive: " + isActive);
        // Stored before the check so fetchPreQueryData, which reads mIsParentTabActive, sees the
        // new value.
        mIsParentTabActive = isActive;

        // If list is zero that means we need to fetch
        if (mPlayerRankingVersionOptions.size() == 0 && mIsParentTabActive && mIsInitialized) {
            // Example: initialize ran while the tab was hidden, so nothing was fetched and the
            // version list has 0 entries; activating the tab then meets all three conditions and
            // fetches. Once versions have loaded, activations never refetch from here.
            fetchPreQueryData();
        }
    }

    /**
     * Conditions are checked left to right, so getAndSet(true) on mPreFetchQuerying runs only when
     * the fragment is resumed and the tab is active; if either fails the flag stays clear and a
     * later call can still fetch. The call that wins getAndSet owns the request until a callback
     * clears the flag.
     */
    protected void fetchPreQueryData() {
        DLog.v(TAG, "tryFetchingDataAgain: run: mIsParentTabActive: " + mIsParentTabActive + ", mPreFetchQuerying: " + mPreFetchQuerying.get());
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && mIsParentTabActive && !mPreFetchQuerying.getAndSet(true)) {
            // Fetch right away once if the delay should be skipped, otherwise fetch after a delay
            if (mSkipPreFetchDelay.getAndSet(false)) {
                // getAndSet(false) consumes mSkipPreFetchDelay, so one set of the flag lets
                // exactly one fetch skip the delay and later ones wait.
                PGRankingsRepo.getInstance().getRankingsPlayersDraftClassIds(mRankingsPlayersDraftClassIds);
            } else {
                // Handler() posts on the calling thread's looper. The runnable does not recheck
                // lifecycle state or tab activity when it runs 6000 ms later, and
                // mPreFetchQuerying stays true for the whole wait, so other calls to
                // fetchPreQueryData return without fetching.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DLog.d(TAG, "tryFetchingDataAgain: run: doing pre-fetch");
                        PGRankingsRepo.getInstance().getRankingsPlayersDraftClassIds(mRankingsPlayersDraftClassIds);
                    }
                }, 6000L);
            }
        }
    }

    /**
     * Try to get the IDs again after a delay
     */
    protected void tryFetchingDataAgain() {
        // Unlike fetchPreQueryData, this neither reads nor sets mPreFetchQuerying and never skips
        // the delay; the resumed and tab-active checks happen when the runnable runs, not when it
        // is posted.
        DLog.v(TAG, "tryFetchingDataAgain: ");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLifecycle()
                        .getCurrentState()
                        .isAtLeast(Lifecycle.State.RESUMED) && mIsParentTabActive)
                    PGRankingsRepo.getInstance().getRankingsPlayersDraftClassIds(mRankingsPlayersDraftClassIds);
            }
        }, 6000L);
    }

    //region Setting Data Filter options

    protected void setPlayerRankingVersionOptions(List<Filter> playerRankingVersionOptions) {
        // Turns the repo's version filters into sheet options and, when at least one exists, makes
        // the first the applied and temp version, hides the sheet's loader, calls refresh for the
        // first table load and shows the options menu. A null list is reported and retried through
        // fetchPreQueryData; an empty list selects nothing, loads no table and leaves the option
        // list empty, so the next tab activation fetches again.
        DLog.v(TAG, "setPlayerRankingVersionOptions: " + playerRankingVersionOptions);
        if (playerRankingVersionOptions == null) {
            RavenUtils.reportError(new Exception("setPlayerRankingVersionOptions: playerVersionOptions: null"), null);
            fetchPreQueryData();
            return;
        }
        // Clearing first keeps a repeated callback from appending duplicate options.
        mPlayerRankingVersionOptions.clear();

        // Load the Options into a [CustomBottomSheetOption] list
        for (Filter rankingVersionOption : playerRankingVersionOptions) {
            // Each option keeps its source Filter in mFilter so the selection listener and
            // setSelectedOption can read it back.
            final CustomBottomSheetOption draftClassVersionOption = new CustomBottomSheetOption(
                    rankingVersionOption.displayName,
                    mVersionIdSelectionListener);
            // Save the option Filter in the CustomBottomSheetOption
            draftClassVersionOption.mFilter = rankingVersionOption;
            mPlayerRankingVersionOptions.add(draftClassVersionOption);
        }

        // Let's set the valid option list
        if (mPlayerRankingVersionOptions.size() > 0
                && mPlayerRankingVersionOptions.get(0) != null
                && mPlayerRankingVersionOptions.get(0).mFilter != null) {

            // Getting the draft class version filter
            Filter draftClassVersionFilter = mPlayerRankingVersionOptions.get(0).mFilter;

            // Save the draftClassVersionFilter
            mSelectedPlayerRankingVersionIdFilter.setData(draftClassVersionFilter);

            // Selecting the first item the <CustomBottomSheetOption>
            mPlayerRankingVersionOptions.get(0).setSelected(true);

            // Hiding the Loader
            mPGPlayersDraftClassBottomSheet.showLoader(false);

            // Setting date_id as the selected one.
            mSelectedPlayerRankingVersionIdFilter.setData(mPlayerRankingVersionOptions.get(0).mFilter);
            // Temp starts equal to applied so the sheet shows the loaded version as chosen and
            // Cancel has a matching value to restore.
            mTempSelectedPlayerRankingVersionIdFilter.setData(mSelectedPlayerRankingVersionIdFilter);

            // Fetching Base Content
            refresh();

            // Show the options menu
            mDisplayOptionsMenu = true;
            // onPrepareOptionsMenu() should be applied now
            if (getLifecycleActivity() != null)
                getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    //endregion

    //region Data

    @Override
    protected void getSearchData() {
        // Search reuses the whole base request, so a search sends the same endpoint and filter
        // parameters as a normal load.
        getBaseData();
    }

    /**
     * Builds parameters from getBaseRequestParams plus the four applied filters, each passed to
     * addParamIfFilterSet with its query key, and sends a GET to the draft-class endpoint. Temp
     * filters are never read here, so unapplied sheet choices do not affect results.
     */
    @Override
    protected void getBaseData() {
        // Get request params
        final Map<String, Object> requestParams = getBaseRequestParams();

        // Filters
        addParamIfFilterSet(requestParams, mSelectedPlayerRankingVersionIdFilter, "date_id");
        addParamIfFilterSet(requestParams, mSelectedTypeFilter, "type");
        addParamIfFilterSet(requestParams, mSelectedPositionFilter, "position");
        addParamIfFilterSet(requestParams, mSelectedStateFilter, "state");

        // Endpoint
        final String endpoint = Endpoints.PerfectGame.Companion.getPGRankingsPlayersDraftClass();

        // Logging
        DLog.d(TAG, "getBaseData: endpoint: " + endpoint);
        // endpoint and requestParams are final locals so the failure handler can capture them for
        // the error report.
        DLog.flattenMap(requestParams, TAG);

        // Getting data
        CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, @Nullable String res) {
                // The handler only forwards to protected methods, so a subclass can override
                // result handling without rebuilding the request.
                onGetBaseDataSuccess(statusCode, headers, res);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, @Nullable String res) {
                onGetBaseDataFailure(statusCode, headers, res, endpoint, requestParams);
            }

            @Override
            protected void onFailureCompletion() {
                onGetBaseDataFailureCompletion();
            }
        };

        // Making the request
        Request.get(getContext(), endpoint, requestParams, handler);
    }

    protected void onGetBaseDataFailure(int statusCode, Headers headers, @Nullable String res, String endpoint, Map<String, Object> requestParams) {
        // Reports the failed request with headers, status, body, endpoint and parameters as
        // extras, then calls customFinishRenderData(null), the same finishing step a success uses,
        // with no response.
        DLog.e(TAG, "onGetBaseDataFailure: statusCode: " + statusCode);
        // Raven
        HashMap<String, String> extras = new HashMap<>();
        // Headers may be null, so the extra is stored as null rather than calling toString on it.
        extras.put("headers", headers != null ? headers.toString() : null);
        extras.put("statusCode", String.valueOf(statusCode));
        extras.put("errorResponse", res);
        extras.put("endpoint", endpoint);
        extras.put("requestParams", requestParams.toString());
        RavenUtils.reportError(new Exception(), extras);
        // Finish Data Render
        customFinishRenderData(null);
    }

    protected void onGetBaseDataFailureCompletion() {
    }

    protected void onGetBaseDataSuccess(int statusCode, Headers headers, @Nullable String res) {
        // Gson returns null for a null body, so a null res reaches customFinishRenderData as null.
        // A response with 0 rows also skips renderData and goes straight to
        // customFinishRenderData, leaving the table's rows and load-more state as they were.
        DLog.d(TAG, "onGetBaseDataSuccess: ");
        DLog.logLongResponse(res, TAG);

        // Parse response
        PGRankingsPlayersDraftClass.Response response = Dalrador.mGson.fromJson(res, PGRankingsPlayersDraftClass.Response.class);
        // Check the response has data
        if (response != null && response.data != null && response.data.size() > 0) {
            // good to go
            renderData(response);
        } else {
            customFinishRenderData(response);
        }
    }

    protected void renderData(PGRankingsPlayersDraftClass.Response response) {
        // The data is checked again even though onGetBaseDataSuccess already did, and
        // customFinishRenderData runs whether or not rows were added. Only a refresh resets the
        // header scroll; a next page keeps the current position.
        if (response.data != null && response.data.size() != 0) {
            // Reset header scroll of headers
            if (mIsRefresh)
                mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
            // Load more becomes clickable again only after a page with rows arrives; the click
            // handler turns it off before requesting the next page.
            mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
            // Stop the refresh indicator for safety
            mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
            // Submit list because the data is good
            List<Object> data = new ArrayList<>(response.data);
            // The rows are copied into a new List<Object> because addData accepts that type.
            mRankingsRecyclerLayoutTableView.addData(data);
        }
        // Finishing call
        customFinishRenderData(response);
    }

    /**
     * Same steps as the overload above, for a college rankings response.
     */
    protected void renderData(PGRankingsPlayersCollege.Response response) {
        if (response.data != null && response.data.size() != 0) {
            // Reset header scroll of headers
            if (mIsRefresh)
                mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
            mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
            // Stop the refresh indicator for safety
            mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
            // Submit list because the data is good
            List<Object> data = new ArrayList<>(response.data);
            mRankingsRecyclerLayoutTableView.addData(data);
        }
        // Finishing call
        customFinishRenderData(response);
    }

    // At this point the data is good
    protected void renderData(final List<Object> response) {
        // Render Data
        if (response != null && response.size() != 0) {
            // Reset header scroll of headers
            if (mIsRefresh)
                mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
            // Stop the refresh indicator for safety
            mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
            // Unlike the two typed overloads, this one neither re-enables load more nor calls
            // customFinishRenderData.
            mRankingsRecyclerLayoutTableView.addData(response);
        }
    }

    //endregion

    //region Layout

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: listeners must exist before the hardcoded options are built, because
        // each option stores the listener reference it is given, and the dash filter must be set
        // before it is cloned as the default for type, position and state.
        DLog.d(TAG, "onCreateView: ");

        // Setting filter
        mDashesFilter.setData(mDashes, mDashes);

        // Set layout view
        View layoutView = inflater.inflate(R.layout.pg_fragment_rankings_players_draft_class, container, false);

        // Views
        this.mDrawerLayout = layoutView.findViewById(R.id.pg_rankings_players_draft_class_drawer_layout);
        this.mSearchBar = layoutView.findViewById(R.id.rankings_players_draft_class_search_bar);
        mRankingsRecyclerLayoutTableView = layoutView.findViewById(R.id.rankings_players_draft_class_recycler_layout);
        // mAdapter refers to the table view's own adapter rather than a separate one.
        mAdapter = mRankingsRecyclerLayoutTableView.getAdapter();

        //region Setup table

        // No content
        NoContentModel noContentModel = new NoContentModel();
        noContentModel.message = inflater.getContext().getResources().getString(R.string.pg__rankings__players_draft_class_fragment__no_content_title);
        noContentModel.title = inflater.getContext().getResources().getString(R.string.pg__rankings__players_draft_class_fragment__no_content_message);
        // The empty-state view has no button; pull to refresh is the way to reload from it.
        noContentModel.showButton = false;
        mRankingsRecyclerLayoutTableView.getNoContentView().setData(noContentModel);

        // Header
        mRankingsRecyclerLayoutTableView.setHeaderViewContent(new PGRankingsPlayersDraftClassRowView(inflater.getContext())
                .setAsHeader());

        // Refresh Layout
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setEnabled(true);
        // Pull to refresh runs the same refresh that Apply and the first version load use.
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setOnRefreshListener(this::refresh);

        // Load more
        mRankingsRecyclerLayoutTableView.setOnLoadMoreClickListener(v -> {
            // The button hides on every click; premium users get the next page only while
            // pagination has not ended, and other users get the premium-only dialog instead.
            mRankingsRecyclerLayoutTableView.hideLoadMoreButton();
            if (isUserPremium()) {
                DLog.d(TAG, "onLoadMoreClickListener: is premium ");
                // Stays off until renderData turns it back on with the next page's rows, so a
                // double tap cannot request two pages.
                mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
                if (!mRankingsRecyclerLayoutTableView.getRecyclerLayout().getPaginationEnded())
                    onNextPage();
            } else {
                DLog.d(TAG, "onLoadMoreClickListener: is NOT premium ");
                mPremiumOnlyAlertDialog.show();
            }
        });
        // We disable the onLoadMoreClickable until we have data which depends on the bottom sheet loading complete then performing the api call
        mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
        //endregion

        //region Bottom sheet listeners
        // ID Selection Selection Listener
        mVersionIdSelectionListener = getFilterSelectedListener(mTempSelectedPlayerRankingVersionIdFilter, mPlayerRankingVersionOptions);
        // Type Selection Selection Listener
        mTypeSelectionListener = getFilterSelectedListener(mTempSelectedTypeFilter, mTypeOptions);
        // Position Selection Selection Listener
        mPositionSelectionListener = getFilterSelectedListener(mTempSelectedPositionFilter, mPositionOptions);
        // State Selection Selection Listener
        mStateSelectionListener = getFilterSelectedListener(mTempSelectedStateFilter, mStateOptions);
        //endregion

        //region Enum/Hardcoded options
        // Type
        mTypeOptions.clear();
        // Each option list comes from its filter-util singleton with the matching listener;
        // clearing first keeps a recreated view from doubling the options.
        mTypeOptions.addAll(PGRankingPlayerDraftClassTypeFilterUtil.getInstance().getCustomBottomSheetOptions(
                mTypeSelectionListener
        ));
        // Position
        mPositionOptions.clear();
        mPositionOptions.addAll(PGRankingPlayerDraftClassPositionsFilterUtil.getInstance().getCustomBottomSheetOptions(
                mPositionSelectionListener
        ));
        // State
        mStateOptions.clear();
        mStateOptions.addAll(PGRankingPlayerDraftClassStatesFilterUtil.getInstance().getCustomBottomSheetOptions(
                mStateSelectionListener
        ));
        // Default to the dash filter
        mSelectedTypeFilter.setData(mDashesFilter.clone());
        // Position and state, like type above, each get their own clone rather than a reference to
        // mDashesFilter itself.
        mSelectedPositionFilter.setData(mDashesFilter.clone());
        mSelectedStateFilter.setData(mDashesFilter.clone());
        // Select the default option
        mTypeOptions.get(0).setSelected(true);
        // Index 0 is marked selected to match the dash default just set; each util must return at
        // least one option, or get(0) throws IndexOutOfBoundsException.
        mPositionOptions.get(0).setSelected(true);
        mStateOptions.get(0).setSelected(true);
        // Save defaults as the temp data as well
        mTempSelectedTypeFilter.setData(mSelectedTypeFilter);
        // Temp copies start equal to applied so a Cancel before any change restores the same
        // defaults.
        mTempSelectedPositionFilter.setData(mSelectedPositionFilter);
        mTempSelectedStateFilter.setData(mSelectedStateFilter);
        //endregion

        // Finished view Initialization
        finishViewInit();

        return layoutView;
    }

    //endregion

    //region Menu

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The filter sheet is created once here and reused by every openBottomSheet call; its
        // ViewModel comes from a ViewModelProvider scoped to the activity, so anything in the same
        // activity asking for that class gets the same instance.
        super.onCreate(savedInstanceState);
        // The options menu carries the filter entry; mDisplayOptionsMenu and invalidateOptionsMenu
        // in setPlayerRankingVersionOptions decide when it is shown.
        setHasOptionsMenu(true);

        if (getLifecycleActivity() != null) {
            mPGPlayersDraftClassBottomSheet = PGPlayersDraftClassBottomSheet.newInstance(new PGPlayersDraftClassBottomSheet.ClickListenerCallback() {
                @Override
                public void onCancel() {
                    /*
                     * We are re-storing the permanent filters
                     * The permanent filters only get updated when the user applies the filters
                     * */
                    mTempSelectedPlayerRankingVersionIdFilter.setData(mSelectedPlayerRankingVersionIdFilter);
                    mTempSelectedStateFilter.setData(mSelectedStateFilter);
                    mTempSelectedPositionFilter.setData(mSelectedPositionFilter);
                    mTempSelectedTypeFilter.setData(mSelectedTypeFilter);
                    // retrieving selected ids
                    setSelectedOption(mPlayerRankingVersionOptions, mSelectedPlayerRankingVersionIdFilter);
                    // Option lists are re-marked from the applied filters so reopening the sheets
                    // shows the applied choice, not the cancelled one.
                    setSelectedOption(mStateOptions, mSelectedStateFilter);
                    setSelectedOption(mPositionOptions, mSelectedPositionFilter);
                    setSelectedOption(mTypeOptions, mSelectedTypeFilter);
                }

                @Override
                public void onApplyButtonClick() {
                    // Saving Temps as permanents
                    mSelectedTypeFilter.setData(mTempSelectedTypeFilter);
                    // All four filters are copied before refresh, so the request built by
                    // getBaseData sees the full new set at once.
                    mSelectedPlayerRankingVersionIdFilter.setData(mTempSelectedPlayerRankingVersionIdFilter);
                    mSelectedPositionFilter.setData(mTempSelectedPositionFilter);
                    mSelectedStateFilter.setData(mTempSelectedStateFilter);
                    // Fetching Data
                    refresh();
                }

                @Override
                public void onDraftClassVersionClick() {
                    // Each field tap opens a single-choice sheet whose dismissal reopens this
                    // sheet through openBottomSheet.
                    showDraftClassIdSelectionBottomSheet();
                }

                @Override
                public void onTypeClick() {
                    showDraftClassTypeSelectionBottomSheet();
                }

                @Override
                public void onPositionClick() {
                    showDraftClassPositionSelectionBottomSheet();
                }

                @Override
                public void onHomeStateClick() {
                    showDraftClassStateSelectionBottomSheet();
                }
            }, new ViewModelProvider(getLifecycleActivity()).get(PGPlayersDraftClassBottomSheet.ViewModel.class));


            // Premium state is passed to the sheet once, at creation.
            mPGPlayersDraftClassBottomSheet.setPremiumUser(isUserPremium());
        }
    }

    @Override
    protected void onFilterMenuClicked() {
        openBottomSheet();
    }

    /**
     * The local TAG shadows the class constant and names the main sheet's fragment tag. The sheet
     * is shown only when no fragment with that tag exists and checkMenuPressedAndResetTime agrees,
     * so repeated taps or a sub-sheet dismiss do not stack a second copy. The same temp Filter
     * objects are handed over each time, so choices made in sub-sheets appear when it reopens.
     */
    @Override
    protected void openBottomSheet() {
        // Get the bottom sheet dialog tag
        final String TAG = PGRankingsPlayersDraftClassFragment.TAG + PGPlayersDraftClassBottomSheet.TAG;
        // Check if it's already showing
        if (getLifecycleActivity() != null
                && getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(TAG) == null
                && checkMenuPressedAndResetTime()) {
            // Saving data to pass to the bottom sheet
            this.mPGPlayersDraftClassBottomSheet
                    .setTempSelectedPlayerRankingVersionIdFilter(this.mTempSelectedPlayerRankingVersionIdFilter)
                    .setTempSelectedPositionFilter(this.mTempSelectedPositionFilter)
                    .setTempSelectedStateFilter(this.mTempSelectedStateFilter)
                    .setTempSelectedTypeFilter(this.mTempSelectedTypeFilter)
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG);
        }
    }


    //endregion

    @Override
    public int getTitle() {
        // Returns a string resource id, not the text itself.
        return R.string.pg__rankings__players_draft_class_fragment__title;
    }
}
