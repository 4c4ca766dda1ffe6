/*
 * Shows a paged table of travel-team rankings and the filter sheets that narrow it by age
 * division, season, state, region or a combined state-or-region pick. Age and season choices come
 * from a pre-fetch through PGRankingsRepo, which is retried until it succeeds while the fragment
 * is resumed and its tab is active. Sub-sheet choices are staged in the "temp" filters, and only
 * the main sheet's apply action copies them into the "selected" filters that getBaseData reads.
 * Cancel copies the selected filters back over the temp ones and restores the season list and
 * option highlights. onCreateView must run before the pre-fetch result arrives, because that
 * result reads the state, region and state-or-region lists which only onCreateView fills.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.filters.PGRankingTeamTravelRegionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingTeamTravelStateOrRegionFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingTeamTravelStatesFilterUtil;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGPlayersDraftClassBottomSheet;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGTeamTravelBottomSheet;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersCollege;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsRankingIds;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsTravel;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.PGRankingsTeamsTravelRowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import okhttp3.Headers;

/**
 * Rankings tab for travel teams; it builds on the shared rankings base fragment, which supplies
 * the table view, refresh and paging state, and the premium checks used here.
 */
public class PGRankingsTeamsTravelFragment extends PGRankingsBaseFragment {
    public static final String TAG = "PGRankingsTeamsTravelFragment";
    @NonNull
    public static PGRankingsTeamsTravelFragment newInstance() {
        // The argument bundle is empty; every filter is built at run time from fetched or
        // utility-provided options.
        @NonNull PGRankingsTeamsTravelFragment fragment = new PGRankingsTeamsTravelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Main filter sheet, created once in onCreate and reopened after each sub-sheet closes or a
     * sub-option is picked; it stays null if no activity was attached during onCreate.
     */
    protected PGTeamTravelBottomSheet mPGTeamTravelBottomSheet;

    /**
     * Option listeners for each sub-sheet. The age, season, state, region and state-or-region
     * listeners are all built in onCreateView, so option lists built before then hold whatever
     * value the field had when they were built.
     */
    protected @Nullable CustomBottomSheetOptionsSelectedListener mTeamRankingsIdSelectionListener;
    protected @Nullable CustomBottomSheetOptionsSelectedListener mTeamRankingsIdSeasonsSelectionListener;
    protected @Nullable CustomBottomSheetOptionsSelectedListener mStatesOrRegionsSelectionListener;
    protected @Nullable CustomBottomSheetOptionsSelectedListener mStateSelectionListener;
    protected @Nullable CustomBottomSheetOptionsSelectedListener mRegionSelectionListener;

    /**
     * Option lists shown by the sub-sheets. The season list is swapped for the list of the chosen
     * age taken from mAgeSeasonLookup, and the state and region lists are rebuilt in onCreateView.
     */
    protected final @NonNull List<CustomBottomSheetOption> mTeamsRankingIdSeasonsOptions = new ArrayList<>();
    protected final @NonNull List<CustomBottomSheetOption> mTeamsRankingIdsOptions = new ArrayList<>();
    protected final @NonNull List<CustomBottomSheetOption> mStatesOrRegionsOptions = new ArrayList<>();
    protected final @NonNull List<CustomBottomSheetOption> mStateOptions = new ArrayList<>();
    protected final @NonNull List<CustomBottomSheetOption> mRegionOptions = new ArrayList<>();

    /**
     * Applied filters, read by getBaseData when a page is requested; they change only on apply, on
     * the first pre-fetch result, and in onCreateView.
     */
    protected final @NonNull Filter mSelectedTeamRankingsIdFilter = new Filter();
    protected final @NonNull Filter mSelectedTeamRankingsIdSeasonsFilter = new Filter();
    protected final @NonNull Filter mSelectedStateFilter = new Filter();
    protected final @NonNull Filter mSelectedRegionFilter = new Filter();
    protected final @NonNull Filter mSelectedStateOrRegionFilter = new Filter();

    /**
     * Staged filters that the sub-sheet listeners write into; apply copies them into the applied
     * filters and cancel overwrites them from the applied ones.
     */
    protected final @NonNull Filter mTempSelectedTeamRankingsIdFilter = new Filter();
    protected final @NonNull Filter mTempSelectedTeamRankingsIdSeasonsFilter = new Filter();
    protected final @NonNull Filter mTempSelectedStateFilter = new Filter();
    protected final @NonNull Filter mTempSelectedRegionFilter = new Filter();
    protected final @NonNull Filter mTempAreaSelectionFilter = new Filter();
    protected final @NonNull Filter mTempSelectedStateOrRegionFilter = new Filter();

    /**
     * Maps an age key such as "12U" to its season options. The age options use the choice string
     * as their query value, so an age's query value is the key for its seasons.
     */
    protected final @NonNull HashMap<String, List<CustomBottomSheetOption>> mAgeSeasonLookup = new HashMap<>();

    /**
     * Placeholder filter whose query and display value are both mDashes; a state or region equal
     * to it counts as "not chosen" in getBaseData.
     */
    protected final @NonNull Filter dashesFilter = new Filter();

    protected Semaphore semaphore = new Semaphore(1);

    @Override
    public int getTitle() {
        return R.string.pg__rankings__teams_travel_fragment__title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options menu is enabled here, but the filter item is only shown once the pre-fetch
        // result sets mDisplayOptionsMenu.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getLifecycleActivity() != null) {
            // The sheet's view model comes from the activity's ViewModelProvider, so it is shared
            // with other users of the same activity and outlives this fragment's views.
            mPGTeamTravelBottomSheet =
                    PGTeamTravelBottomSheet.newInstance(
                            new PGTeamTravelBottomSheet.ClickListenerCallback() {
                                @Override
                                public void onCancel() {
                                    //reset filters
                                    mTempSelectedRegionFilter.setData(mSelectedRegionFilter);
                                    mTempSelectedStateFilter.setData(mSelectedStateFilter);
                                    mTempSelectedTeamRankingsIdFilter.setData(mSelectedTeamRankingsIdFilter);
                                    mTempSelectedTeamRankingsIdSeasonsFilter.setData(mSelectedTeamRankingsIdSeasonsFilter);
                                    mTempSelectedStateOrRegionFilter.setData(mSelectedStateOrRegionFilter);
                                    //restore the season list of the applied age
                                    List<CustomBottomSheetOption> savedSeasonOptions =
                                            mAgeSeasonLookup.get(mSelectedTeamRankingsIdFilter.queryValue);
                                    // The lookup has no entry until the pre-fetch fills it, so on
                                    // an early cancel the current season list is left as it is.
                                    if (savedSeasonOptions != null) {
                                        mTeamsRankingIdSeasonsOptions.clear();
                                        mTeamsRankingIdSeasonsOptions.addAll(savedSeasonOptions);
                                    }
                                    //reset options selections with refreshed/saved filters
                                    setSelectedOption(mTeamsRankingIdSeasonsOptions, mSelectedTeamRankingsIdSeasonsFilter);
                                    // Highlights are recomputed from the applied filters, which
                                    // undoes any highlights set while choices were staged.
                                    setSelectedOption(mTeamsRankingIdsOptions, mSelectedTeamRankingsIdFilter);
                                    setSelectedOption(mRegionOptions, mSelectedRegionFilter);
                                    setSelectedOption(mStateOptions,mSelectedStateFilter);
                                    setSelectedOption(mStatesOrRegionsOptions, mSelectedStateOrRegionFilter);
                                }

                                @Override
                                public void onApplyButtonClick() {
                                    // Commits every staged choice at once and then refreshes the
                                    // table, so the next getBaseData uses the new ranking id,
                                    // region and state.
                                    mSelectedRegionFilter.setData(mTempSelectedRegionFilter);
                                    mSelectedStateFilter.setData(mTempSelectedStateFilter);
                                    mSelectedTeamRankingsIdFilter.setData(mTempSelectedTeamRankingsIdFilter);
                                    mSelectedTeamRankingsIdSeasonsFilter.setData(mTempSelectedTeamRankingsIdSeasonsFilter);
                                    mSelectedStateOrRegionFilter.setData(mTempSelectedStateOrRegionFilter);
                                    refresh();
                                }

                                @Override
                                public void onAgeGroupClick() {
                                    showTeamRankingIdSelectionBottomSheet();
                                }

                                @Override
                                public void onSeasonClick() {
                                    showTeamRankingIdSeasonsSelectionBottomSheet();
                                }

                                @Override
                                public void onStateClick() {
                                    showStateSelectionBottomSheet();
                                }

                                @Override
                                public void onRegionClick() {
                                    showRegionSelectionBottomSheet();
                                }

                                @Override
                                public void onStateRegionPickerClick() {
                                    showStatesOrRegionsSelectionBottomSheet();
                                }
                            },
                            new ViewModelProvider(getLifecycleActivity()).get(PGTeamTravelBottomSheet.ViewModel.class)
                    );
            // The premium flag is read once, when the sheet is created.
            mPGTeamTravelBottomSheet.setPremiumUser(isUserPremium());
        }
    }

    @Override
    protected void onFilterMenuClicked() {
        openBottomSheet();
    }

    /**
     * Reopens the main sheet with the staged filters, so it shows pending choices rather than the
     * applied ones.
     */
    @Override
    protected void openBottomSheet() {
        // The tag joins this fragment's TAG with the bottom sheet class's TAG, and every call uses
        // the same tag for the duplicate check below.
        @NonNull String tag = TAG + PGPlayersDraftClassBottomSheet.TAG;
        if (getLifecycleActivity() != null) {
            // Nothing is shown while a fragment with this tag is already in the manager. This
            // matters because sub-sheet option listeners and their dismiss callbacks both call
            // this method.
            if (getLifecycleActivity().getSupportFragmentManager().
                    findFragmentByTag(tag) == null) {
                // checkMenuPressedAndResetTime() must also allow the show; when it returns false
                // the request is dropped.
                if (checkMenuPressedAndResetTime()) {
                    // The builder is handed the temp state-or-region filter as its area selection
                    // filter.
                    mPGTeamTravelBottomSheet
                            .setTempSelectedRegionFilter(mTempSelectedRegionFilter)
                            .setTempSelectedStateFilter(mTempSelectedStateFilter)
                            .setTempSelectedTeamRankingsIdFilter(mTempSelectedTeamRankingsIdFilter)
                            .setTempSelectedTeamRankingsIdSeasonsFilter(mTempSelectedTeamRankingsIdSeasonsFilter)
                            .setTempAreaSelectionFilter(mTempSelectedStateOrRegionFilter)
                            .show(getLifecycleActivity().getSupportFragmentManager(), tag);
                }

            }
        }
    }

    /**
     * Opens the age-division picker. Choosing an option goes through
     * getRankingsIdFilterSelectedListener, which also swaps the season list.
     */
    protected void showTeamRankingIdSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(
                            getResources().getString(
                                    R.string.pg__rankings__players_draft_class_filter_bottom_sheet__version_id__title))
                    .addOptions(getLifecycleActivity(), mTeamsRankingIdsOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        // Closing the picker returns the user to the main filter sheet instead of
                        // leaving no sheet open.
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(),
                            TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Opens the season picker for whichever age's seasons are currently in
     * mTeamsRankingIdSeasonsOptions.
     */
    protected void showTeamRankingIdSeasonsSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(
                            getResources().getString(
                                    R.string.pg__rankings__team_travel_filter_bottom_sheet__season_row))
                    .addOptions(getLifecycleActivity(), mTeamsRankingIdSeasonsOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(),
                            TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Opens the state picker; its listener clears any staged region so that state and region are
     * not both staged.
     */
    protected void showStateSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(
                            getResources().getString(
                                    R.string.pg__rankings__team_travel_filter_bottom_sheet__state_row))
                    .addOptions(getLifecycleActivity(), mStateOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(),
                            TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Opens the region picker; its listener clears any staged state.
     */
    protected void showRegionSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(
                            getResources().getString(
                                    R.string.pg__rankings__team_travel_filter_bottom_sheet__region_row))
                    .addOptions(getLifecycleActivity(), mRegionOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(),
                            TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Opens the combined state-or-region picker; its listener clears both the staged state and the
     * staged region.
     */
    protected void showStatesOrRegionsSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(
                            getResources().getString(
                                    R.string.pg__rankings__team_travel_filter_bottom_sheet__states_regions_row))
                    .addOptions(getLifecycleActivity(), mStatesOrRegionsOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(),
                            TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    /**
     * Builds one season option per division entry, each carrying a Filter made from the entry's
     * title and ranking id and wired to the given listener. The list is stored in mAgeSeasonLookup
     * under lookupKey and replaces any earlier list for that key.
     */
    protected void setupAgeSeasonFilters(final PGRankingsTeamsRankingIds.Division[] ages,
                                         final CustomBottomSheetOptionsSelectedListener selectionListener,
                                         final String lookupKey) {
        // A new list is built each time, so a list already handed out for an earlier result is not
        // changed by a later pre-fetch.
        List<CustomBottomSheetOption> customBottomSheetOptions = new ArrayList<>();
        for (PGRankingsTeamsRankingIds.Division division : ages) {
            Filter filter = new Filter(division.title, division.rankingId);
            DLog.d(TAG, "setTeamRankingsIdOptions: queryValue: " + filter.queryValue +
                    " , displayName: " + filter.displayName);
            CustomBottomSheetOption option =
                    new CustomBottomSheetOption(filter.displayName, selectionListener);
            option.mFilter = filter;
            customBottomSheetOptions.add(option);
        }
        mAgeSeasonLookup.put(lookupKey, customBottomSheetOptions);
    }

    /**************
     * Init
     **********/
    @Override
    public void initialize() {
        DLog.v(TAG, "initialize: ");
        // Runs only once per instance; later tab activations reach the pre-fetch through
        // isParentTabActive.
        if (!mIsInitialized) {
            mIsInitialized = true;
            fetchPreQueryData();
        }
    }

    @Override
    public void isParentTabActive(boolean isActive) {
        DLog.v(TAG, "isParentTabActive: " + isActive);
        this.mIsParentTabActive = isActive;
        // Refetches only when no age options exist yet, which covers an initialized fragment whose
        // earlier pre-fetch never completed.
        if (mTeamsRankingIdsOptions.size() == 0 && this.mIsParentTabActive && mIsInitialized) {
            fetchPreQueryData();
        }
    }

    /**************
     * Fetching
     **********/

    protected void fetchPreQueryData() {
        DLog.v(TAG, "tryFetchingDataAgain: run: mIsParentTabActive: " + mIsParentTabActive
                + ", mPreFetchQuerying: " + mPreFetchQuerying.get());
        // Three gates must pass: the lifecycle is at least RESUMED, the parent tab is active, and
        // no pre-fetch is running. getAndSet(true) checks and claims the running flag in one step,
        // so overlapping calls start only one request.
        if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) &&
                mIsParentTabActive && !mPreFetchQuerying.getAndSet(true)) {
            // The skip flag is consumed by this call: one immediate fetch, then later calls go
            // back to the delayed path.
            if (mSkipPreFetchDelay.getAndSet(false)) {
                DLog.d(TAG, "fetchPreQueryData: skipping delay");
                PGRankingsRepo.getInstance().getTeamsRankingIds(travelIdsCallback);
            } else {
                // The fetch runs 6000 ms later on the looper of the calling thread. The retries
                // from a null result or a failure take this path, so each retry waits 6 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DLog.d(TAG, "tryFetchingDataAgain: run: doing pre-fetch");
                        PGRankingsRepo.getInstance().getTeamsRankingIds(travelIdsCallback);
                    }
                }, 6000);
            }
        }
    }

    /**
     * Handles the pre-fetch result. Each outcome clears the running flag first, so either a retry
     * or a later tab activation can start a new fetch.
     */
    protected final @NonNull PGRankingsRepo.PGRankingsTeamsTravelIdsCallback travelIdsCallback =
            new PGRankingsRepo.PGRankingsTeamsTravelIdsCallback(){
                @Override
                public void onFiltersUpdate(PGRankingsTeamsRankingIds teamsRankingIds) {
                    DLog.v(TAG, "onFiltersUpdate: " + teamsRankingIds);

                    mPreFetchQuerying.set(false);
                    // A null result counts as a failure and is retried through fetchPreQueryData,
                    // which does nothing once the fragment is no longer resumed or its tab is
                    // inactive.
                    if (teamsRankingIds == null) {
                        DLog.e(TAG, "onFiltersUpdate: teamsRankingIds: null");
                        fetchPreQueryData();
                    } else {
                        // Each division choice becomes a Filter with the same string as display
                        // and query value. For example "12U" becomes a filter whose query value is
                        // the mAgeSeasonLookup key "12U".
                        mTeamsRankingIdsOptions.clear();
                        List<Filter> mTeamRankingsIdFilter = new ArrayList<>();
                        for (String option : teamsRankingIds.divisionChoices){
                            mTeamRankingsIdFilter.add(new Filter(option,option));
                        }
                        // This selects the first age as the applied age and hides the main sheet's
                        // loader; an empty choice list leaves the age options empty.
                        setTeamRankingsIdOptions(mTeamRankingsIdFilter);
                        // The ten fixed keys "9U" to "18U" are the only lookup keys, so an age
                        // choice finds its seasons only if its string is one of them.
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u9,
                                mTeamRankingsIdSeasonsSelectionListener, "9U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u10,
                                mTeamRankingsIdSeasonsSelectionListener, "10U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u11,
                                mTeamRankingsIdSeasonsSelectionListener, "11U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u12,
                                mTeamRankingsIdSeasonsSelectionListener, "12U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u13,
                                mTeamRankingsIdSeasonsSelectionListener, "13U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u14,
                                mTeamRankingsIdSeasonsSelectionListener, "14U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u15,
                                mTeamRankingsIdSeasonsSelectionListener, "15U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u16,
                                mTeamRankingsIdSeasonsSelectionListener, "16U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u17,
                                mTeamRankingsIdSeasonsSelectionListener, "17U");
                        setupAgeSeasonFilters(teamsRankingIds.divisions.u18,
                                mTeamRankingsIdSeasonsSelectionListener, "18U");

                        //Pull out first age division and first season.
                        List<CustomBottomSheetOption> defaultAgeOptions = mAgeSeasonLookup.
                                get(mTeamsRankingIdsOptions.get(0).mFilter.queryValue);
                        // The default season list is that of the first age choice. This needs at
                        // least one choice, and needs that choice's string to be a lookup key.
                        mTeamsRankingIdSeasonsOptions.clear();
                        mTeamsRankingIdSeasonsOptions.addAll(defaultAgeOptions);

                        //set filters and selected options
                        mSelectedTeamRankingsIdSeasonsFilter.setData(
                                mTeamsRankingIdSeasonsOptions.get(0).mFilter);

                        //copy data to temp
                        mTempSelectedRegionFilter.setData(mSelectedRegionFilter);
                        // The temp filters are synced from the applied ones so the sheet opens
                        // with the defaults just chosen.
                        mTempSelectedStateFilter.setData(mSelectedStateFilter);
                        mTempSelectedTeamRankingsIdFilter.setData(mSelectedTeamRankingsIdFilter);
                        mTempSelectedTeamRankingsIdSeasonsFilter.setData(mSelectedTeamRankingsIdSeasonsFilter);
                        // The state-or-region default is the first option built in onCreateView;
                        // it is staged and applied together.
                        mTempSelectedStateOrRegionFilter.setData(mStatesOrRegionsOptions.get(0).mFilter);
                        mSelectedStateOrRegionFilter.setData(mTempSelectedStateOrRegionFilter);

                        //mark it as selected
                        mTeamsRankingIdsOptions.get(0).setSelected(true);
                        // The first entry of each list is highlighted to match the defaults. The
                        // state and region lists were already highlighted in onCreateView, and
                        // setting them again has the same effect.
                        mTeamsRankingIdSeasonsOptions.get(0).setSelected(true);
                        mStatesOrRegionsOptions.get(0).setSelected(true);
                        mStateOptions.get(0).setSelected(true);
                        mRegionOptions.get(0).setSelected(true);

                        //update the view
                        refresh();

                        //show the filter menu item now
                        mDisplayOptionsMenu = true;
                        // The filter menu item stays hidden until this point, so the sheet cannot
                        // be opened before age and season options exist.
                        if (getLifecycleActivity() != null) {
                            getLifecycleActivity().invalidateOptionsMenu();
                        }
                    }
                }

                @Override
                public void onFailure(int status, Headers headers, String response) {
                    DLog.v(TAG, "onFailure: ");
                    // A failed request is handled like a null result: the running flag is cleared
                    // and a delayed retry is scheduled if the gates allow it.
                    mPreFetchQuerying.set(false);
                    fetchPreQueryData();
                }

                // There is nothing more to do after a failure here; the retry has already been
                // scheduled in onFailure.
                @Override
                public void onFailureCompletion() {

                }
            };

    /**
     * Rebuilds the age options from the given filters and selects the first as the applied age; a
     * null or empty argument changes nothing.
     */
    protected void setTeamRankingsIdOptions(List<Filter> teamRankingsIdFilter) {
        DLog.d(TAG, "setTeamRankingsIdOptions: size: "
                + (teamRankingsIdFilter != null ? teamRankingsIdFilter.size() : null));
        if (teamRankingsIdFilter != null && teamRankingsIdFilter.size() > 0) {
            mTeamsRankingIdsOptions.clear();

            for (Filter idFilter: teamRankingsIdFilter) {
                DLog.d(TAG, "setTeamRankingsIdOptions: queryValue: " + idFilter.queryValue +
                        " , displayName: " + idFilter.displayName);
                CustomBottomSheetOption option =
                        new CustomBottomSheetOption(idFilter.displayName, mTeamRankingsIdSelectionListener);
                option.mFilter = idFilter;
                mTeamsRankingIdsOptions.add(option);
            }

            // The applied age is set directly, not through apply, because this runs only while
            // building the defaults.
            mSelectedTeamRankingsIdFilter.setData(mTeamsRankingIdsOptions.get(0).mFilter);
            DLog.d(TAG,"setTeamRankingsIdOptions: " + mSelectedTeamRankingsIdFilter.toString());

            mTeamsRankingIdsOptions.get(0).setSelected(true);

            // Hides the main sheet's loading indicator once age options exist.
            mPGTeamTravelBottomSheet.showLoader(false);
        }
    }

    /**************
     * Creation
     **********/
    @Override
    protected void getSearchData() {
        // Search has no separate request; it reloads the first page using the current filters.
        getBaseData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");

        // Initializes the placeholder before the listeners below clone it and before the applied
        // state and region are set to it.
        dashesFilter.setData(mDashes, mDashes);

        // Reuses the draft-class layout and its view IDs for this table.
        View view = inflater.inflate(R.layout.pg_fragment_rankings_players_draft_class, container, false);
        mDrawerLayout = view.findViewById(R.id.pg_rankings_players_draft_class_drawer_layout);
        mSearchBar = view.findViewById(R.id.rankings_players_draft_class_search_bar);
        mRankingsRecyclerLayoutTableView = view.findViewById(R.id.rankings_players_draft_class_recycler_layout);
        mAdapter = mRankingsRecyclerLayoutTableView.getAdapter();

        NoContentModel noContentModel = new NoContentModel();
        noContentModel.message = inflater.getContext().getResources().getString(
                R.string.pg__rankings__teams_travel_fragment__no_content_title);
        noContentModel.title = inflater.getContext().getResources().getString(
                R.string.pg__rankings__teams_travel_fragment__no_content_message);
        noContentModel.showButton = false;
        mRankingsRecyclerLayoutTableView.getNoContentView().setData(noContentModel);
        mRankingsRecyclerLayoutTableView.setHeaderViewContent(new PGRankingsTeamsTravelRowView(inflater.getContext()).setAsHeader());
        // Pull-to-refresh is enabled, but load-more stays unclickable until renderData receives a
        // non-empty page.
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setEnabled(true);
        mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setOnRefreshListener(() -> {
            refresh();
        });

        // The load-more button is hidden on each tap. Premium users get the next page unless
        // pagination has ended; other users see the premium-only dialog.
        mRankingsRecyclerLayoutTableView.setOnLoadMoreClickListener((loadMoreView) -> {
            mRankingsRecyclerLayoutTableView.hideLoadMoreButton();
            // Clickable is turned off before the next page is requested, so repeated taps cannot
            // start a second request before renderData turns it back on.
            if (isUserPremium()) {
                DLog.d(TAG, "onLoadMoreClickListener: is premium ");
                mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
                if (!mRankingsRecyclerLayoutTableView.getRecyclerLayout().getPaginationEnded()) {
                    onNextPage();
                }
            } else {
                DLog.d(TAG, "onLoadMoreClickListener: is NOT premium ");
                mPremiumOnlyAlertDialog.show();
            }

        });

        // The age listener stages the choice, swaps the season list and resets the staged season;
        // the season listener only stages the season.
        mTeamRankingsIdSelectionListener =
                getRankingsIdFilterSelectedListener(mTempSelectedTeamRankingsIdFilter,
                        mTeamsRankingIdsOptions);
        mTeamRankingsIdSeasonsSelectionListener =
                getFilterSelectedListener(mTempSelectedTeamRankingsIdSeasonsFilter,
                        mTeamsRankingIdSeasonsOptions);

        // Staging a region replaces the staged state with a clone of the placeholder, so
        // getBaseData receives at most one of the two, and then reopens the main sheet.
        mRegionSelectionListener = option -> {
            if (option instanceof Filter) {
                Filter filter = (Filter) option;
                DLog.d(TAG, "onOptionSelected: filter: " + filter.queryValue);
                mTempSelectedRegionFilter.setData(filter);
                setSelectedOption(mRegionOptions, mTempSelectedRegionFilter);
                //blank state
                mTempSelectedStateFilter.setData(dashesFilter.clone());
                // The state highlight is reset to match the blank staged state.
                setSelectedOption(mStateOptions, mTempSelectedStateFilter);
                openBottomSheet();
            } else {
                DLog.d(TAG, "onOptionSelected: not a filter");
            }
        };

        // Mirror of the region listener: staging a state blanks the staged region.
        mStateSelectionListener = option -> {
            if (option instanceof Filter) {
                Filter filter = (Filter) option;
                DLog.d(TAG, "onOptionSelected: filter: " + filter.queryValue);
                mTempSelectedStateFilter.setData(filter);
                setSelectedOption(mStateOptions, mTempSelectedStateFilter);
                //blank region
                mTempSelectedRegionFilter.setData(dashesFilter.clone());
                setSelectedOption(mRegionOptions, mTempSelectedRegionFilter);
                openBottomSheet();
            } else {
                DLog.d(TAG, "onOptionSelected: not a filter");
            }
        };

        // The combined picker clears both the staged state and the staged region, so only the
        // state-or-region choice stays staged.
        mStatesOrRegionsSelectionListener = option -> {
            if (option instanceof Filter) {
                Filter filter = (Filter) option;
                DLog.d(TAG, "onOptionSelected: filter: " + filter.queryValue);
                mTempSelectedStateOrRegionFilter.setData(filter);
                setSelectedOption(mStatesOrRegionsOptions, mTempSelectedStateOrRegionFilter);
                //blank state and region
                mTempSelectedStateFilter.setData(dashesFilter.clone());
                setSelectedOption(mStateOptions, mTempSelectedStateFilter);
                mTempSelectedRegionFilter.setData(dashesFilter.clone());
                setSelectedOption(mRegionOptions, mTempSelectedRegionFilter);
                openBottomSheet();
            } else {
                DLog.d(TAG, "onOptionSelected: not a filter");
            }
        };


        // The lists are cleared before refilling so that recreating the view does not add
        // duplicates, and so the new options point to the listeners just created.
        mRegionOptions.clear();
        mStateOptions.clear();
        mRegionOptions.addAll(PGRankingTeamTravelRegionsFilterUtil.getInstance()
                .getCustomBottomSheetOptions(mRegionSelectionListener));
        mStateOptions.addAll(PGRankingTeamTravelStatesFilterUtil.getInstance()
                .getCustomBottomSheetOptions(mStateSelectionListener));
        // This list is also cleared before refilling so recreating the view does not add the same
        // options again.
        mStatesOrRegionsOptions.clear();
        mStatesOrRegionsOptions.addAll(PGRankingTeamTravelStateOrRegionFilterUtil.getInstance()
                .getCustomBottomSheetOptions(mStatesOrRegionsSelectionListener));

        // The first region and state options are highlighted to match the applied filters, which
        // are set to the placeholder next.
        mRegionOptions.get(0).setSelected(true);
        mStateOptions.get(0).setSelected(true);
        // The applied state and region reset to the placeholder each time the view is created, so
        // the next query uses the national endpoint without a state.
        mSelectedRegionFilter.setData(dashesFilter.clone());
        mSelectedStateFilter.setData(dashesFilter.clone());

        finishViewInit();
        return view;
    }

    /**
     * Stages an age choice. It copies the choice into targetFilter, replaces the season list with
     * that age's seasons, stages the first season and reopens the main sheet. Nothing is applied
     * until apply; for example, staging "14U" then cancelling restores the seasons of the applied
     * age.
     */
    protected void setSelectedIdBasedOnFilter(@NonNull Filter selectedFilter,
                                              @NonNull Filter targetFilter,
                                              @NonNull List<CustomBottomSheetOption> options){
        DLog.d(TAG, "setSelectedIdBasedOnFilter: selected.displayNameL " + selectedFilter.displayName);
        // targetFilter is the temp age filter when this is called from the listener built in
        // onCreateView.
        targetFilter.setData(selectedFilter);
        setSelectedOption(options, targetFilter);

        // The lookup must contain the chosen age's query value, because the result is passed
        // straight to addAll.
        List<CustomBottomSheetOption> newOptions =
                mAgeSeasonLookup.get(selectedFilter.queryValue);
        mTeamsRankingIdSeasonsOptions.clear();
        mTeamsRankingIdSeasonsOptions.addAll(newOptions);
        // The previously staged season may not exist for the new age, so the first season of the
        // new list is staged instead.
        mTempSelectedTeamRankingsIdSeasonsFilter.setData(mTeamsRankingIdSeasonsOptions.get(0).mFilter);

        //reset selected teams ranking id options when staging a new season
        setSelectedOption(mTeamsRankingIdsOptions, mTempSelectedTeamRankingsIdFilter);

        // The new season list comes from mAgeSeasonLookup, so its highlight is reset to the staged
        // first season.
        setSelectedOption(mTeamsRankingIdSeasonsOptions, mTempSelectedTeamRankingsIdSeasonsFilter);
        //now open with the correct selection
        openBottomSheet();
    }

    /**
     * Adds a page of college player rankings in the same way as the travel-team overload below,
     * then hands the response to customFinishRenderData.
     */
    protected void renderData(PGRankingsPlayersCollege.Response response){
        if (response.data != null && response.data.size() != 0) {
            // On a refresh the header's horizontal scroll is reset, so the new first page is not
            // shown scrolled sideways.
            if(mIsRefresh) {
                mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
            }
            // Load-more becomes clickable only after a non-empty page arrives, which re-enables it
            // after the tap handler disabled it.
            mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
            mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
            ArrayList<Object> dataToAdd = new ArrayList<>(response.data);
            mRankingsRecyclerLayoutTableView.addData(dataToAdd);
        }
        customFinishRenderData(response);

    }


    /**
     * Appends raw rows and stops the refresh spinner; unlike the response overloads it leaves
     * load-more as it is and does not call customFinishRenderData.
     */
    protected void renderData(List<Object> data){
        if (data != null && data.size() != 0) {
            if(mIsRefresh) {
                mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
            }
            mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
            mRankingsRecyclerLayoutTableView.addData(data);
        }
    }

    /**
     * Wraps setSelectedIdBasedOnFilter as an option listener for the given target filter and
     * option list; selections that are not a Filter are logged and ignored.
     */
    protected CustomBottomSheetOptionsSelectedListener getRankingsIdFilterSelectedListener(
            @NonNull final Filter targetFilter,
            @NonNull final List<CustomBottomSheetOption> options
    ){
        return new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object option) {
                if(option instanceof Filter){
                    Filter selectedFilter = (Filter)option;
                    setSelectedIdBasedOnFilter(selectedFilter, targetFilter, options);

                }else{
                    DLog.d(TAG, "onOptionSelected: not a filter");
                }
            }
        };
    }


    /**
     * Fetches the first page for the selected season, using the regional endpoint
     * when a region is chosen and the national one otherwise.
     */
    @Override
    protected void getBaseData() {
        // The base parameters come from getBaseRequestParams(); the ranking id and location
        // parameters are added to that map.
        final Map<String, Object> requestParam = getBaseRequestParams();

        // The national endpoint is the default. The season filter's value goes in as ranking_id,
        // because each season option's filter carries a division's ranking id.
        String endPoint = Endpoints.PerfectGame.Companion.getPGRankingTeamTravelNational();
        DLog.d(TAG, "getBaseData: mSelectedTeamRankingsIdSeasonsFilter: " +
                mSelectedTeamRankingsIdSeasonsFilter.toString());
        addParamIfFilterSet(requestParam, mSelectedTeamRankingsIdSeasonsFilter,
                "ranking_id");
        // Region takes precedence over state. A region sends the regional endpoint with ranking_id
        // and region; a state with no region keeps the national endpoint and adds state; with both
        // left as the placeholder only ranking_id is sent.
        if(!mSelectedRegionFilter.queryValue.equals(mDashes)
        ){
            endPoint = Endpoints.PerfectGame.Companion.getPGRankingTeamTravelRegional();
            addParamIfFilterSet(requestParam, mSelectedRegionFilter, "region");
        }
        else if(!mSelectedStateFilter.queryValue.equals(mDashes)
        ){
            addParamIfFilterSet(requestParam, mSelectedStateFilter, "state");
        }

        // A final copy is needed so the anonymous handler can pass the endpoint on to failure
        // reporting.
        final String finalEndpoint = endPoint;
        DLog.d(TAG, "getBaseData: endpoint: " + finalEndpoint);
        DLog.flattenMap(requestParam, TAG);

        // The handler sends each outcome to a protected method, so subclasses can change success,
        // failure and completion handling separately.
        CustomHttpResponseHandler responseHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onGetBaseDataSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                onGetBaseDataFailure(
                        statusCode, headers, errorResponse, finalEndpoint, requestParam);
            }

            @Override
            protected void onFailureCompletion() {
                onGetBaseDataFailureCompletion();
            }
        };

        Request.get(getContext(), endPoint, requestParam, responseHandler);

    }

    /**
     * Reports the failed request with its status, headers, body, endpoint and parameters, then
     * finishes rendering with a null response.
     */
    protected void onGetBaseDataFailure(int statusCode, Headers headers, String errorResponse,
                                        String endpoint, Map<String, Object> requestParam) {
        DLog.e(TAG, "onGetBaseDataFailure: statusCode: " + statusCode);
        // A null headers object is recorded as null instead of calling toString on it.
        Map<String, String> extras = new HashMap<>();
        extras.put("headers", (headers == null ? null : headers.toString()));
        extras.put("statusCode", String.valueOf(statusCode));
        extras.put("errorResponse", errorResponse);
        extras.put("endpoint", endpoint);
        extras.put("requestParams", requestParam.toString());
        // A new Exception is created only to carry a stack trace with the report.
        RavenUtils.reportError(new Exception(), extras);
        customFinishRenderData(null);
    }

    /**
     * Left empty here; a subclass can override it to react when failure handling completes.
     */
    protected void onGetBaseDataFailureCompletion() {
    }

    /**
     * Parses the body with Gson into the travel-team response; only a non-null response with a
     * non-empty data list is rendered.
     */
    protected void onGetBaseDataSuccess(int statusCode, Headers headers, String data) {
        DLog.d(TAG, "teams/travel: onGetBaseDataSuccess: ");
        DLog.logLongResponse(data, TAG);
        PGRankingsTeamsTravel.Response response = Dalrador.mGson.fromJson(data, PGRankingsTeamsTravel.Response.class);
        if(response != null && response.data != null && response.data.size() > 0) {
            renderData(response);
        } else {
            // Empty or unparsable pages skip row rendering, but still go to
            // customFinishRenderData, possibly with a null response.
            customFinishRenderData(response);
        }
    }

    /**
     * Adds a page of travel team rankings to the table.
     */
    protected void renderData(final PGRankingsTeamsTravel.Response rankingsSearch) {
        // Like the college overload: reset the header scroll on refresh, re-enable load-more, stop
        // the spinner and append the rows.
        if (rankingsSearch.data != null && rankingsSearch.data.size() != 0) {
            if (mIsRefresh) {
                mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
            }
            // Load-more becomes clickable again here, after the tap handler disabled it for the
            // request.
            mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
            mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
            ArrayList<Object> dataToAdd = new ArrayList<>(rankingsSearch.data);
            mRankingsRecyclerLayoutTableView.addData(dataToAdd);
        }
        customFinishRenderData(rankingsSearch);
    }

}
