/*
 * Shows the college players rankings table and the filter bottom sheet that narrows it. Filter
 * state comes in pairs: the mSelected filters and plain option lists hold what is applied, while
 * the mTemp copies hold what the user is editing. Cancel copies applied into pending, and Apply
 * copies pending into applied and then refreshes. Startup is gated by a three-count latch,
 * released by view creation and by the two successful pre-fetches of the version and
 * class-by-class lists. A background thread waits on that latch and then runs setupFilters on the
 * UI thread, which wires listeners, sets defaults, loads the college, class and conference options
 * and issues the first rankings request built from the applied filters.
 */
package com.dalrador.androidnative.profile.fragments;

import android.app.Activity;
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
import com.dalrador.androidnative.profile.filters.PGRankingPlayerCollegePositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerCollegeStatesFilterUtil;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGPlayersCollegeBottomSheet;
import com.dalrador.androidnative.profile.interfaces.ParentTabInterface;
import com.dalrador.androidnative.profile.models.PGRankingsCollegeFilters;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersCollege;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersVersions;
import com.dalrador.androidnative.profile.repositories.PGRankingsRepo;
import com.dalrador.androidnative.profile.views.PGRankingsPlayersCollegeRowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;

/**
 * Fragment behind a parent tab: initialize and isParentTabActive drive the pre-fetch of the
 * version and class-by-class lists. Each filter exists as an applied and a pending copy, kept
 * apart until the bottom sheet is applied or cancelled.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class PGRankingsPlayersCollegeFragment extends PGRankingsBaseFragment implements ParentTabInterface {
    public static final String TAG = PGRankingsPlayersCollegeFragment.class.getSimpleName();

    // Option lists without the Temp prefix back the applied state, and Temp lists back the sheet
    // being edited. Copying with addAll shares the option objects between the two lists, so
    // selection flags set through one list show in the other until a list is rebuilt with new
    // objects.
    protected final List<CustomBottomSheetOption> mTempPlayerRankingVersionOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mPlayerRankingVersionOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mRankingsPlayersRankingClassesRankIdsOptions = new ArrayList<>();
    // Position and state have no Temp list; their pickers show these applied lists directly.
    protected final List<CustomBottomSheetOption> mPositionOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mStateOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mCollegeOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mConferenceOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mClassOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mTempRankingsPlayersRankingClassesRankIdsOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mTempCollegeOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mTempConferenceOptions = new ArrayList<>();
    protected final List<CustomBottomSheetOption> mTempClassOptions = new ArrayList<>();

    // Applied filters; getBaseData reads only these to build the rankings request.
    protected final Filter mSelectedVersionIdFilter = new Filter();
    protected final Filter mSelectedClassByClassFilter = new Filter();
    protected final Filter mSelectedClassFilter = new Filter();
    protected final Filter mSelectedCollegeFilter = new Filter();
    protected final Filter mSelectedConferenceFilter = new Filter();
    protected final Filter mSelectedPositionFilter = new Filter();
    protected final Filter mSelectedStateFilter = new Filter();

    // Pending filters, changed by the picker listeners and pushed into the bottom sheet by
    // openBottomSheet; they reach the request only when Apply copies them into the applied
    // filters.
    protected final Filter mTempSelectedVersionIdFilter = new Filter();
    protected final Filter mTempSelectedClassByClassFilter = new Filter();
    protected final Filter mTempSelectedClassFilter = new Filter();
    protected final Filter mTempSelectedCollegeFilter = new Filter();
    protected final Filter mTempSelectedConferenceFilter = new Filter();
    protected final Filter mTempSelectedPositionFilter = new Filter();
    protected final Filter mTempSelectedStateFilter = new Filter();

    // Three count-downs release setupFilters: one from onCreateView, one from each successful
    // pre-fetch callback (versions and class-by-class). Until all three arrive, the filters are
    // not wired and no rankings request is made by setupFilters.
    protected final CountDownLatch mLoadDataCountDownLatch = new CountDownLatch(3);
    protected PGPlayersCollegeBottomSheet mPGPlayersCollegeBottomSheet;

    protected CustomBottomSheetOptionsSelectedListener mCollegeSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mConferenceSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mClassSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mVersionIdSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mClassByClassSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mPositionSelectionListener;
    protected CustomBottomSheetOptionsSelectedListener mStateSelectionListener;

    ////Pre-fetch Stuff
    protected String dashes = PGRankingsRepo.getInstance().getString(R.string.default__blank_option);
    // True while a version-list request is in flight, so fetchPreQueryData never starts a second
    // one; each version callback clears it.
    protected AtomicBoolean mPreFetchQueryingVersion = new AtomicBoolean(false);
    // Starts true so the first version fetch runs at once; getAndSet(false) then makes every later
    // attempt wait 6000 ms.
    protected AtomicBoolean mSkipPreFetchDelayVersion = new AtomicBoolean(true);

    ////Pre-fetch Stuff end

    public static PGRankingsPlayersCollegeFragment newInstance() {
        // The arguments bundle is empty; the fragment takes no parameters.
        PGRankingsPlayersCollegeFragment fragment = new PGRankingsPlayersCollegeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the latch can open, because this count-down is one of the three setupFilters
        // waits for.
        DLog.d(TAG, "onCreateView: ");
        // Fills the shared dashes filter that the college, class and conference lists clone for
        // their default entry.
        mDashesFilter.setData(dashes, dashes);
        View view = inflater.inflate(R.layout.pg_fragment_rankings_players_college, container, false);
        mDrawerLayout = view.findViewById(R.id.pg_rankings_players_college_drawer_layout);
        mSearchBar = view.findViewById(R.id.rankings_players_college_search_bar);
        mRankingsRecyclerLayoutTableView = view.findViewById(R.id.rankings_players_college_recycler_layout);
        mAdapter = mRankingsRecyclerLayoutTableView.getAdapter();
        NoContentModel noContentModel = new NoContentModel();
        // The no-content view shows a fixed message with no action button, used when a request
        // returns no rows.
        noContentModel.message = inflater.getContext().getResources().getString(R.string.pg__rankings__players_college_fragment__no_content_title);
        noContentModel.title = inflater.getContext().getResources().getString(R.string.pg__rankings__players_college_fragment__no_content_message);
        noContentModel.showButton = false;
        mRankingsRecyclerLayoutTableView.getNoContentView().setData(noContentModel);
        // A row view in header mode supplies the column titles above the scrolling table.
        mRankingsRecyclerLayoutTableView.setHeaderViewContent(new PGRankingsPlayersCollegeRowView(inflater.getContext()).setAsHeader());
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setEnabled(true);
        // Pull-to-refresh reloads the table with the applied filters.
        mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setOnRefreshListener(() -> refresh());
        // Only premium users get paging: the load-more button is wired here and not for other
        // users.
        if (isUserPremium()) {
            mRankingsRecyclerLayoutTableView.setOnLoadMoreClickListener(loadMoreButton -> {
                // The button is hidden and made unclickable before the next page loads; renderData
                // turns clicking back on when rows arrive, so one tap never triggers two page
                // requests.
                mRankingsRecyclerLayoutTableView.hideLoadMoreButton();
                mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
                if (!mRankingsRecyclerLayoutTableView.getRecyclerLayout().getPaginationEnded()) {
                    onNextPage();
                }
            });
        }
        // Counts the view as ready; finishViewInit comes after so the latch counts view creation
        // even if later setup posts work.
        mLoadDataCountDownLatch.countDown();
        finishViewInit();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu; the filter item only shows once mDisplayOptionsMenu is set by
        // a college filter response.
        setHasOptionsMenu(true);
        // Without an activity no bottom sheet is made and the latch waiter is not started, so
        // setupFilters never runs for this instance.
        if (getLifecycleActivity() != null) {
            // The sheet's ViewModel comes from the activity's ViewModelProvider, so it is scoped
            // to the activity rather than to this fragment.
            mPGPlayersCollegeBottomSheet = PGPlayersCollegeBottomSheet.newInstance(new PGPlayersCollegeBottomSheet.ClickListenerCallback() {
                @Override
                public void onCancel() {
                    // Cancel discards edits: each pending filter is reset to its applied filter,
                    // the applied lists are passed back through setSelectedOption with their
                    // applied filters, and the Temp lists are refilled from them.
                    mTempSelectedVersionIdFilter.setData(mSelectedVersionIdFilter);
                    mTempSelectedClassByClassFilter.setData(mSelectedClassByClassFilter);
                    mTempSelectedClassFilter.setData(mSelectedClassFilter);
                    mTempSelectedCollegeFilter.setData(mSelectedCollegeFilter);
                    mTempSelectedConferenceFilter.setData(mSelectedConferenceFilter);
                    mTempSelectedPositionFilter.setData(mSelectedPositionFilter);
                    mTempSelectedStateFilter.setData(mSelectedStateFilter);
                    setSelectedOption(mPlayerRankingVersionOptions, mSelectedVersionIdFilter);
                    setSelectedOption(mRankingsPlayersRankingClassesRankIdsOptions, mSelectedClassByClassFilter);
                    setSelectedOption(mClassOptions, mSelectedClassFilter);
                    setSelectedOption(mCollegeOptions, mSelectedCollegeFilter);
                    setSelectedOption(mConferenceOptions, mSelectedConferenceFilter);
                    setSelectedOption(mPositionOptions, mSelectedPositionFilter);
                    setSelectedOption(mStateOptions, mSelectedStateFilter);
                    mTempPlayerRankingVersionOptions.clear();
                    mTempPlayerRankingVersionOptions.addAll(mPlayerRankingVersionOptions);
                    mTempRankingsPlayersRankingClassesRankIdsOptions.clear();
                    mTempRankingsPlayersRankingClassesRankIdsOptions.addAll(mRankingsPlayersRankingClassesRankIdsOptions);
                    mTempCollegeOptions.clear();
                    mTempCollegeOptions.addAll(mCollegeOptions);
                    mTempConferenceOptions.clear();
                    mTempConferenceOptions.addAll(mConferenceOptions);
                    mTempClassOptions.clear();
                    mTempClassOptions.addAll(mClassOptions);
                }

                @Override
                public void onApplyButtonClick() {
                    // Apply is the reverse of cancel: pending filters and Temp lists become the
                    // applied state, then refresh reloads the table with them. Position and state
                    // have no Temp list, so only their filters are copied.
                    mSelectedVersionIdFilter.setData(mTempSelectedVersionIdFilter);
                    mSelectedClassByClassFilter.setData(mTempSelectedClassByClassFilter);
                    mSelectedClassFilter.setData(mTempSelectedClassFilter);
                    mSelectedCollegeFilter.setData(mTempSelectedCollegeFilter);
                    mSelectedConferenceFilter.setData(mTempSelectedConferenceFilter);
                    mSelectedPositionFilter.setData(mTempSelectedPositionFilter);
                    mSelectedStateFilter.setData(mTempSelectedStateFilter);
                    mClassOptions.clear();
                    mClassOptions.addAll(mTempClassOptions);
                    mConferenceOptions.clear();
                    mConferenceOptions.addAll(mTempConferenceOptions);
                    mCollegeOptions.clear();
                    mCollegeOptions.addAll(mTempCollegeOptions);
                    mPlayerRankingVersionOptions.clear();
                    mPlayerRankingVersionOptions.addAll(mTempPlayerRankingVersionOptions);
                    mRankingsPlayersRankingClassesRankIdsOptions.clear();
                    mRankingsPlayersRankingClassesRankIdsOptions.addAll(mTempRankingsPlayersRankingClassesRankIdsOptions);
                    refresh();
                }

                @Override
                public void onVersionClick() {
                    // Each row of the main sheet opens a single-list picker; the picker reopens
                    // the main sheet when it is dismissed.
                    showVersionIdSelectionBottomSheet();
                }

                @Override
                public void onClassByClassClick() {
                    showClassByClassSelectionBottomSheet();
                }

                @Override
                public void onClassClick() {
                    showClassSelectionBottomSheet();
                }

                @Override
                public void onCollegeClick() {
                    showCollegeSelectionBottomSheet();
                }

                @Override
                public void onConferenceClick() {
                    showConferenceSelectionBottomSheet();
                }

                @Override
                public void onPositionClick() {
                    showPositionSelectionBottomSheet();
                }

                @Override
                public void onHomeStateClick() {
                    showStateSelectionBottomSheet();
                }
            }, new ViewModelProvider(getLifecycleActivity()).get(PGPlayersCollegeBottomSheet.ViewModel.class));
            // Blocks on a plain thread rather than the UI thread, because the latch may wait for
            // network callbacks.
            new Thread(() -> {
                try {
                    mLoadDataCountDownLatch.await();
                } catch (InterruptedException e) {
                    // If interrupted, the warning is reported and setup still goes ahead even
                    // though the latch has not reached zero.
                    RavenUtils.reportWarning(e, null);
                }
                // The activity is read again after the wait, since the fragment may have detached
                // meanwhile; setupFilters is posted to the UI thread because it touches views and
                // the bottom sheet.
                Activity activity = getLifecycleActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        DLog.d(TAG, "onCreate: countdownLatch run");
                        setupFilters();
                    });
                }
            }).start();
        }
    }

    // Runs once per onCreate, after the view exists and both pre-fetched lists are stored. It sets
    // every applied and pending filter to a default, loads the college, class and conference
    // options for the default version, then fires the first rankings request.
    protected void setupFilters() {
        DLog.d(TAG, "setupFilters: ");
        Filter dashesFilter = new Filter(dashes, dashes);
        // The listeners are made here, after the version and class-by-class options were built, so
        // those options may hold a listener that was null at build time; the two loops below
        // attach the real listeners.
        mVersionIdSelectionListener = getVersionIDFilterSelectedListener();
        mClassByClassSelectionListener = getClassByClassFilterSelectedListener();
        for (CustomBottomSheetOption option : mPlayerRankingVersionOptions) {
            option.setSelectedListener(mVersionIdSelectionListener);
        }
        for (CustomBottomSheetOption option : mRankingsPlayersRankingClassesRankIdsOptions) {
            option.setSelectedListener(mClassByClassSelectionListener);
        }
        mPositionSelectionListener = getFilterSelectedListener(mTempSelectedPositionFilter, mPositionOptions);
        mStateSelectionListener = getFilterSelectedListener(mTempSelectedStateFilter, mStateOptions);
        mCollegeSelectionListener = getFilterSelectedListener(mTempSelectedCollegeFilter, mCollegeOptions);
        mConferenceSelectionListener = getFilterSelectedListener(mTempSelectedConferenceFilter, mConferenceOptions);
        mClassSelectionListener = getFilterSelectedListener(mTempSelectedClassFilter, mClassOptions);
        // Position and state options come from the filter util singletons and are appended, so a
        // second call would duplicate them.
        mPositionOptions.addAll(PGRankingPlayerCollegePositionsFilterUtil.getInstance().getCustomBottomSheetOptions(mPositionSelectionListener));
        mStateOptions.addAll(PGRankingPlayerCollegeStatesFilterUtil.getInstance().getCustomBottomSheetOptions(mStateSelectionListener));
        CustomBottomSheetOption dashesOption = new CustomBottomSheetOption(dashes, mVersionIdSelectionListener);
        dashesOption.mFilter = new Filter().setData(dashesFilter);
        // Index 0 of the version list is a section header, so the default version is index 1. For
        // example, with a header followed by two versions, the first version becomes both the
        // applied and the pending filter.
        if (mPlayerRankingVersionOptions.size() > 1) {
            CustomBottomSheetOption option = mPlayerRankingVersionOptions.get(1);
            if (option != null) {
                Filter filter = option.mFilter;
                if (filter != null) {
                    mSelectedVersionIdFilter.setData(option.mFilter);
                    mPlayerRankingVersionOptions.get(0).setSelected(false);
                    mPlayerRankingVersionOptions.get(1).setSelected(true);
                    mTempSelectedVersionIdFilter.setData(mSelectedVersionIdFilter);
                }
            }
        }
        dashesOption = new CustomBottomSheetOption(dashes, mClassByClassSelectionListener);
        dashesOption.mFilter = new Filter().setData(dashesFilter);
        // Class-by-class starts unset, so a version is the only ID sent to the first requests.
        mSelectedClassByClassFilter.setData(new Filter(dashes, dashes));
        setSelectedOption(mRankingsPlayersRankingClassesRankIdsOptions, new Filter(dashes, dashes));
        mTempSelectedClassByClassFilter.setData(mSelectedClassByClassFilter);
        // The first position and state entries are marked as the default choice, matching the
        // dashes filters set just below.
        mPositionOptions.get(0).setSelected(true);
        mStateOptions.get(0).setSelected(true);
        mSelectedClassFilter.setData(new Filter().setData(dashesFilter));
        mSelectedCollegeFilter.setData(new Filter().setData(dashesFilter));
        mSelectedConferenceFilter.setData(new Filter().setData(dashesFilter));
        mSelectedPositionFilter.setData(new Filter().setData(dashesFilter));
        mSelectedStateFilter.setData(new Filter().setData(dashesFilter));
        // Hides the sheet loader; getCollegeFilterOptions shows it again at once and keeps it up
        // until its response.
        mPGPlayersCollegeBottomSheet.showLoader(false);
        // Only state and position pending filters are copied here; college, class and conference
        // get their pending values when getCollegeFilterOptions returns.
        mTempSelectedStateFilter.setData(mSelectedStateFilter);
        mTempSelectedPositionFilter.setData(mSelectedPositionFilter);
        getCollegeFilterOptions();
        refresh();
    }

    // Builds the listener shared by all version options. Choosing a value whose query value
    // differs from the pending class-by-class one makes it the pending version, clears
    // class-by-class to dashes and reloads college options for the new version. In every case the
    // main sheet is reopened.
    protected CustomBottomSheetOptionsSelectedListener getVersionIDFilterSelectedListener() {
        DLog.d(TAG, "getVersionIDFilterSelectedListener: ");
        return new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object mOptionSelected) {
                DLog.d(TAG, "onOptionSelected: ");
                if (mOptionSelected instanceof Filter) {
                    Filter selectedFilter = (Filter) mOptionSelected;
                    // Equal query values mean no change: for example, picking the dashes entry
                    // while class-by-class is also dashes leaves both untouched.
                    if (!selectedFilter.queryValue.equals(mTempSelectedClassByClassFilter.queryValue)) {
                        mTempSelectedVersionIdFilter.setData(selectedFilter);
                        setSelectedOption(mTempPlayerRankingVersionOptions, mTempSelectedVersionIdFilter);
                        // version and class-by-class are exclusive: clear the class-by-class selection
                        Filter filter = new Filter(dashes, dashes);
                        setSelectedOption(mTempRankingsPlayersRankingClassesRankIdsOptions, filter);
                        mTempSelectedClassByClassFilter.setData(filter);
                        // The college, class and conference options depend on the pending version,
                        // so they are reloaded; this also resets those pending choices to dashes.
                        getCollegeFilterOptions();
                    }
                    openBottomSheet();
                } else {
                    DLog.d(TAG, "onOptionSelected: not a filter");
                }
            }
        };
    }

    // Mirror of the version listener for class-by-class options: a differing pick becomes pending
    // class-by-class, the pending version is cleared to dashes and the dependent options are
    // reloaded.
    protected CustomBottomSheetOptionsSelectedListener getClassByClassFilterSelectedListener() {
        DLog.d(TAG, "getClassByClassFilterSelectedListener: ");
        return new CustomBottomSheetOptionsSelectedListener() {
            @Override
            public void onOptionSelected(Object mOptionSelected) {
                DLog.d(TAG, "onOptionSelected: ");
                if (mOptionSelected instanceof Filter) {
                    Filter selectedFilter = (Filter) mOptionSelected;
                    DLog.d(TAG, "onOptionSelected: " + selectedFilter.queryValue);
                    if (!selectedFilter.queryValue.equals(mTempSelectedVersionIdFilter.queryValue)) {
                        mTempSelectedClassByClassFilter.setData(selectedFilter);
                        setSelectedOption(mTempRankingsPlayersRankingClassesRankIdsOptions, mTempSelectedClassByClassFilter);
                        // version and class-by-class are exclusive: clear the version selection
                        Filter filter = new Filter(dashes, dashes);
                        setSelectedOption(mTempPlayerRankingVersionOptions, filter);
                        mTempSelectedVersionIdFilter.setData(filter);
                        getCollegeFilterOptions();
                    }
                    openBottomSheet();
                } else {
                    DLog.d(TAG, "onOptionSelected: not a filter");
                }
            }
        };
    }

    // Receives the class-by-class list. On success each entry becomes a Filter whose query value
    // is its numeric id as text, the list is stored and the latch counts down. A null list is
    // reported and the fetch is retried.
    protected PGRankingsRepo.PGRankingsPlayersCollegeFiltersCallback mClassByClassCallback = new PGRankingsRepo.PGRankingsPlayersCollegeFiltersCallback() {

        @Override
        public void onFiltersUpdate(List<PGRankingsPlayersVersions> filters) {
            // Cleared first so the retry in fetchPreQueryData can claim the in-flight flag again.
            mPreFetchQuerying.set(false);
            if (filters == null) {
                RavenUtils.reportError(new Exception("onFiltersUpdate: mClassByClassCallback: filters: null"), null);
                // The retry is delayed 6000 ms, because the skip-delay flag was already used by
                // the first call; if the tab is not resumed and active, no retry is made.
                fetchPreQueryData();
            } else {
                List<Filter> transformFilters = new ArrayList<>();
                for (PGRankingsPlayersVersions filter : filters) {
                    Filter f = new Filter(filter.name, String.valueOf(filter.id));
                    transformFilters.add(f);
                }
                setRankingsPlayersRankingClassesRankIds(transformFilters);
                mLoadDataCountDownLatch.countDown();
            }
        }

        @Override
        public void onSuccess(int statusCode, Headers headers, String responseString) {
            // Success and failure only clear the in-flight flag; the list itself arrives through
            // onFiltersUpdate, and a failure does not count down the latch.
            mPreFetchQuerying.set(false);
        }

        @Override
        public void onFailure(int statusCode, Headers headers, String errorResponse) {
            mPreFetchQuerying.set(false);
        }

        @Override
        public void onFailureCompletion() {

        }
    };
    // Receives the version list; it follows the same clear, retry-on-null and count-down steps as
    // the class-by-class callback, and stores the list through setPlayerRankingVersionOptions.
    protected PGRankingsRepo.PGRankingsFiltersCallback mVersionCallback = new PGRankingsRepo.PGRankingsFiltersCallback() {

        @Override
        public void onFiltersUpdate(List<Filter> filters) {
            mPreFetchQueryingVersion.set(false);
            if (filters == null) {
                RavenUtils.reportError(new Exception("onFiltersUpdate: mVersionCallback: filters: null"), null);
                fetchPreQueryData();
            } else {
                setPlayerRankingVersionOptions(filters);
                mLoadDataCountDownLatch.countDown();
            }
        }

        @Override
        public void onFailure(int statusCode, Headers headers, String errorResponse) {
            // A failure only clears the flag; the latch waits until isParentTabActive or a null
            // result triggers another fetch.
            mPreFetchQueryingVersion.set(false);
        }

        @Override
        public void onFailureCompletion() {

        }
    };

    protected void showVersionIdSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            // Shows the pending version list, so picks change only the pending state until Apply.
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__date_version_row))
                    .addOptions(getLifecycleActivity(), mTempPlayerRankingVersionOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    protected void showClassByClassSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__class_by_class_row))
                    .addOptions(getLifecycleActivity(), mTempRankingsPlayersRankingClassesRankIdsOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    protected void showClassSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__date_version_row))
                    .addOptions(getLifecycleActivity(), mTempClassOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    protected void showPositionSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            // Position shows the applied list, since no Temp list exists; its listener still
            // writes only the pending position filter.
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__position_row))
                    .addOptions(getLifecycleActivity(), mPositionOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    protected void showStateSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__home_state_row))
                    .addOptions(getLifecycleActivity(), mStateOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    protected void showConferenceSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__conference_row))
                    .addOptions(getLifecycleActivity(), mTempConferenceOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    protected void showCollegeSelectionBottomSheet() {
        if (getLifecycleActivity() != null) {
            new CustomBottomSheetFragment()
                    .setTitle(getResources().getString(R.string.pg__rankings__players_college_filter_bottom_sheet__college_row))
                    .addOptions(getLifecycleActivity(), mTempCollegeOptions)
                    .setCloseIconVisible(true)
                    .setCallback(new CustomBottomSheetFragment.SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            openBottomSheet();
                        }
                    })
                    .show(getLifecycleActivity().getSupportFragmentManager(), TAG + CustomBottomSheetFragment.class.getSimpleName());
        }
    }

    // Reports a failed rankings request with its status, headers, body, endpoint and parameters,
    // then finishes rendering with no data. requestParams is always the map built in getBaseData,
    // so it is not null here.
    protected void onGetBaseDataFailure(int statusCode, Headers headers, String errorResponse, String endPoint, Map<String, Object> requestParams) {
        DLog.e(TAG, "onGetBaseDataFailure: statusCode: " + statusCode);
        //error params
        HashMap<String, String> errorParams = new HashMap<>();
        errorParams.put("headers", headers == null ? null : headers.toString());
        errorParams.put("statusCode", String.valueOf(statusCode));
        errorParams.put("errorResponse", errorResponse);
        errorParams.put("endpoint", endPoint);
        errorParams.put("requestParams", requestParams.toString());
        //error report
        RavenUtils.reportError(new Exception(), errorParams);
        customFinishRenderData(null);
    }

////Interface Methods

    @Override
    public void initialize() {
        // The guard makes pre-fetch start only on the first call; later tab re-entry goes through
        // isParentTabActive.
        DLog.v(TAG, "initialize: ");
        if (!mIsInitialized) {
            mIsInitialized = true;
            fetchPreQueryData();
        }
    }

    @Override
    public void isParentTabActive(boolean mIsParentTabActive) {
        DLog.v(TAG, "isParentTabActive: " + mIsParentTabActive);
        this.mIsParentTabActive = mIsParentTabActive;
        //also check if data is yet unloaded, if it is not then try fetching again
        if (mRankingsPlayersRankingClassesRankIdsOptions.size() == 0 || mPlayerRankingVersionOptions.size() == 0) {
            if (mIsParentTabActive) {
                if (mIsInitialized) {
                    fetchPreQueryData();
                }
            }
        }
    }

    // Starts the class-by-class and the version fetches independently. Each runs only while the
    // fragment is at least RESUMED and the parent tab is active, and only if no request for that
    // list is in flight. The first attempt for each list runs at once; later attempts are posted
    // 6000 ms ahead on the calling thread's Looper. A skipped attempt leaves its flags unchanged.
    protected void fetchPreQueryData() {
        DLog.v(TAG, "tryFetchingDataAgain: run: mIsParentTabActive: " + mIsParentTabActive + ", mPreFetchQuerying: " + mPreFetchQuerying.get());
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && mIsParentTabActive) {
            // getAndSet claims the in-flight flag atomically, so overlapping calls start at most
            // one request per list; the callback clears it.
            if (!mPreFetchQuerying.getAndSet(true)) {
                if (mSkipPreFetchDelay.getAndSet(false)) {
                    PGRankingsRepo.getInstance().getRankingsPlayersRankingClassesRankIds(mClassByClassCallback);
                } else {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DLog.d(TAG, "fetchPreQueryData: run: doing pre-fetch: mClassByClassCallback");
                            PGRankingsRepo.getInstance().getRankingsPlayersRankingClassesRankIds(mClassByClassCallback);
                        }
                    }, 6000);
                }
            }
        }
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && mIsParentTabActive) {
            if (!mPreFetchQueryingVersion.getAndSet(true)) {
                if (mSkipPreFetchDelayVersion.getAndSet(false)) {
                    PGRankingsRepo.getInstance().getPlayerRankingVersions(mVersionCallback);
                } else {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DLog.d(TAG, "fetchPreQueryData: run: doing pre-fetch: mVersionCallback");
                            PGRankingsRepo.getInstance().getPlayerRankingVersions(mVersionCallback);
                        }
                    }, 6000);
                }
            }
        }
    }

    // Rebuilds the applied class-by-class options from the given filters and copies them into the
    // Temp list, which shares the same option objects.
    protected void setRankingsPlayersRankingClassesRankIds(List<Filter> filters) {
        DLog.d(TAG, "setPlayerRankingVersionOptions: " + filters.size());

        mRankingsPlayersRankingClassesRankIdsOptions.clear();
        for (Filter filter : filters) {
            CustomBottomSheetOption option = new CustomBottomSheetOption(filter.displayName, mClassByClassSelectionListener);
            option.mFilter = filter;
            mRankingsPlayersRankingClassesRankIdsOptions.add(option);
        }
        mTempRankingsPlayersRankingClassesRankIdsOptions.clear();
        mTempRankingsPlayersRankingClassesRankIdsOptions.addAll(mRankingsPlayersRankingClassesRankIdsOptions);
    }

    // Rebuilds the version options: filters without a filterGroup become section headers and those
    // with one become selectable members. The option at index 1 becomes the applied version, then
    // the Temp list is refilled from the applied one.
    protected void setPlayerRankingVersionOptions(List<Filter> filters) {
        DLog.d(TAG, "setPlayerRankingVersionOptions: " + filters.size());

        mPlayerRankingVersionOptions.clear();
        for (Filter filter : filters) {
            // Logs every entry before the options are built; it does not change the list.
            DLog.d(TAG, "setPlayerRankingVersionOptions: :" + filter.displayName + ", filter.filterGroup: " + filter.filterGroup);
        }
        for (Filter filter : filters) {
            CustomBottomSheetOption option = new CustomBottomSheetOption(filter.displayName, mVersionIdSelectionListener);
            option.mFilter = filter;
            if(filter.filterGroup!=null){
                option.isSectionMember = true;
            }else{
                option.isSectionHeader = true;
            }
            mPlayerRankingVersionOptions.add(option);
        }
        // index 0 is a section header, so the first selectable version is at index 1
        if (mPlayerRankingVersionOptions.size()>1 && mPlayerRankingVersionOptions.get(1) != null) {
            if(mPlayerRankingVersionOptions.get(1).mFilter != null) {
                if (mPlayerRankingVersionOptions.get(1) != null) {
                    CustomBottomSheetOption option = mPlayerRankingVersionOptions.get(1);
                    if (option.mFilter != null) {
                        mSelectedVersionIdFilter.setData(option.mFilter);
                        mPlayerRankingVersionOptions.get(1).setSelected(true);
                    }
                }
            }
        }
        // The pending version filter is not set here; setupFilters copies the applied one into it.
        mTempPlayerRankingVersionOptions.clear();
        mTempPlayerRankingVersionOptions.addAll(mPlayerRankingVersionOptions);
    }

    protected void onGetBaseDataFailureCompletion() {
        DLog.d(TAG, "onGetBaseDataFailureCompletion: ");
    }

    // Builds the rankings request from the base parameters plus each applied filter. Version and
    // class-by-class both use the ID key; the two listeners clear one whenever the other is
    // picked. The endpoint and map are captured so a failure can be reported with them.
    @Override
    protected void getBaseData() {
        DLog.v(TAG, "getBaseData: ");

        Map<String, Object> requestParams = getBaseRequestParams();
        addParamIfFilterSet(requestParams, mSelectedVersionIdFilter, "ID");
        addParamIfFilterSet(requestParams, mSelectedClassByClassFilter, "ID");
        addParamIfFilterSet(requestParams, mSelectedCollegeFilter, "college");
        addParamIfFilterSet(requestParams, mSelectedConferenceFilter, "conference");
        addParamIfFilterSet(requestParams, mSelectedPositionFilter, "position");
        addParamIfFilterSet(requestParams, mSelectedClassFilter, "class");
        addParamIfFilterSet(requestParams, mSelectedStateFilter, "state");
        String endPoint = Endpoints.PerfectGame.Companion.getPGRankingsPlayersCollege();
        DLog.d(TAG, "getBaseData: endpoint: " + endPoint);
        DLog.flattenMap(requestParams, TAG);
        Request.get(getContext(), endPoint, requestParams, new CustomHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString) {
                        onGetBaseDataSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String errorResponse) {
                        onGetBaseDataFailure(statusCode, headers, errorResponse, endPoint, requestParams);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        onGetBaseDataFailureCompletion();
                    }
                }
        );
    }

    // Parses the rankings response with the shared Gson. A null response, null data or an empty
    // data list skips renderData and goes straight to customFinishRenderData; only a non-empty
    // list is rendered.
    protected void onGetBaseDataSuccess(int statusCode, Headers headers, String responseString) {
        DLog.d(TAG, "onGetBaseDataSuccess: ");
        DLog.logLongResponse(responseString, TAG);
        PGRankingsPlayersCollege.Response response = Dalrador.mGson.fromJson(responseString, PGRankingsPlayersCollege.Response.class);
        if (response == null || response.data == null) {
            customFinishRenderData(response);
        } else {
            if (response.data.size() > 0) {
                renderData(response);
            } else {
                customFinishRenderData(response);
            }
        }
    }

    // On a refresh the header scroll position is reset before new rows arrive; paging is
    // re-enabled and the refresh spinner stopped. The rows are appended and customFinishRenderData
    // always runs afterwards.
    protected void renderData(PGRankingsPlayersCollege.Response response) {
        if (response.data != null) {
            if (response.data.size() != 0) {
                if (mIsRefresh) {
                    mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
                }
                mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
                mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
                ArrayList<Object> objects = new ArrayList<>(response.data);
                mRankingsRecyclerLayoutTableView.addData(objects);
            }
        }
        customFinishRenderData(response);
    }

    // Requests college, class and conference options for the pending version or class-by-class,
    // not the applied one, so the choices match what the sheet is editing.
    protected void getCollegeFilterOptions() {
        DLog.d(TAG, "getCollegeFilterOptions: ");
        Map<String, Object> requestParams = new HashMap<>();
        addParamIfFilterSet(requestParams, mTempSelectedVersionIdFilter, "ID");
        addParamIfFilterSet(requestParams, mTempSelectedClassByClassFilter, "ID");
        String endPoint = Endpoints.PerfectGame.Companion.getPGRankingsPlayersCollegeFilters();
        DLog.d(TAG, "getCollegeFilterOptions: endpoint: " + endPoint);
        DLog.flattenMap(requestParams, TAG);
        // The loader stays on until the request succeeds or fails.
        mPGPlayersCollegeBottomSheet.showLoader(true);
        Request.get(getContext(), endPoint, requestParams, new CustomHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString) {
                        onGetCollegeFilterOptionsSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Headers headers, String errorResponse) {
                        onGetCollegeFilterOptionsFailure(statusCode, headers, errorResponse);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        onGetCollegeFilterOptionsFailureCompletion();
                    }
                }
        );
    }

    protected void onGetCollegeFilterOptionsFailureCompletion() {
        DLog.d(TAG, "onGetCollegeFilterOptionsFailureCompletion: ");

    }

    // Reports the failure, hides the sheet loader and still enables the filter menu, so the sheet
    // can open with the options it already had.
    protected void onGetCollegeFilterOptionsFailure(int statusCode, Headers headers, String errorResponse) {
        DLog.d(TAG, "onGetCollegeFilterOptionsFailure: error code: " + statusCode);
        RavenUtils.reportError(new Exception(), new HashMap<>(Collections.singletonMap("statusCode + errorResponse", String.valueOf(statusCode) + " " + errorResponse)));
        mPGPlayersCollegeBottomSheet.showLoader(false);
        mDisplayOptionsMenu = true;
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    protected void onGetCollegeFilterOptionsSuccess(int statusCode, Headers headers, String responseString) {
        DLog.d(TAG, "onGetCollegeFilterOptionsSuccess: ");
        DLog.logLongResponse(responseString, TAG);
        PGRankingsCollegeFilters response = Dalrador.mGson.fromJson(responseString, PGRankingsCollegeFilters.class);
        // Lists are replaced only when all three arrays are present; otherwise the previous
        // options stay, while the loader is hidden and the menu enabled either way.
        if (response != null && response.colleges != null && response.classes != null && response.conferences != null) {
            updateFiltersColleges(response.colleges);
            updateFiltersClasses(response.classes);
            updateFiltersConferences(response.conferences);
        }
        mPGPlayersCollegeBottomSheet.showLoader(false);
        mDisplayOptionsMenu = true;
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    // Rebuilds the pending college list with a selected dashes entry at index 0. For example, 3
    // colleges give 4 options. The applied list is filled only on the first load, when it is
    // empty; after that it keeps its own objects until Apply.
    protected void updateFiltersColleges(PGRankingsCollegeFilters.Colleges[] collegesRaw) {
        DLog.d(TAG, "updateFiltersColleges: collegesRaw : ");
        mTempCollegeOptions.clear();
        for (PGRankingsCollegeFilters.Colleges conf : collegesRaw) {
            CustomBottomSheetOption newOption = new CustomBottomSheetOption(conf.name, mCollegeSelectionListener);
            newOption.mFilter = new Filter(conf.name, conf.value);
            mTempCollegeOptions.add(newOption);
        }
        CustomBottomSheetOption defaultSelected = new CustomBottomSheetOption(dashes, mCollegeSelectionListener);
        defaultSelected.mFilter = mDashesFilter.clone();
        defaultSelected.setSelected(true);
        mTempCollegeOptions.add(0, defaultSelected);
        if (mCollegeOptions.size() == 0) {
            DLog.d(TAG, "updateFiltersColleges: first time set 'set' options too");
            mCollegeOptions.addAll(mTempCollegeOptions);
            mSelectedCollegeFilter.setData(mDashesFilter.clone());
        }
        // A new version invalidates any earlier college pick, so both lists mark dashes and the
        // pending college filter, and the sheet, reset to dashes.
        mCollegeOptions.get(0).setSelected(true);
        mTempCollegeOptions.get(0).setSelected(true);
        mTempSelectedCollegeFilter.setData(mDashesFilter.clone());
        mPGPlayersCollegeBottomSheet.setTempSelectedCollegeFilter(mDashesFilter.clone());
    }

    protected void updateFiltersClasses(PGRankingsCollegeFilters.Classes[] classesRaw) {
        DLog.d(TAG, "updateFiltersClasses: collegesRaw : ");
        mTempClassOptions.clear();
        for (PGRankingsCollegeFilters.Classes conf : classesRaw) {
            // Each class option filters by the value sent by the server and shows its name.
            CustomBottomSheetOption newOption = new CustomBottomSheetOption(conf.name, mClassSelectionListener);
            newOption.mFilter = new Filter(conf.name, conf.value);
            mTempClassOptions.add(newOption);
        }

        // As with colleges, the dashes entry is inserted before the applied class list is copied,
        // so on the first load it has a dashes entry at index 0.
        CustomBottomSheetOption defaultSelected = new CustomBottomSheetOption(dashes, mClassSelectionListener);
        defaultSelected.mFilter = mDashesFilter.clone();
        defaultSelected.setSelected(true);
        mTempClassOptions.add(0, defaultSelected);
        if (mClassOptions.size() == 0) {
            DLog.d(TAG, "updateFiltersClasses: first time set 'set' options too");
            mClassOptions.addAll(mTempClassOptions);
            mSelectedClassFilter.setData(mDashesFilter.clone());
        }
        // Resets the pending class to dashes and shows that in the sheet, as a new version may
        // offer different classes.
        mTempSelectedClassFilter.setData(mDashesFilter.clone());
        mPGPlayersCollegeBottomSheet.setTempSelectedClassFilter(mDashesFilter.clone());
    }

    protected void updateFiltersConferences(PGRankingsCollegeFilters.Conference[] conferencesRaw) {
        DLog.d(TAG, "updateFiltersConferences: collegesRaw : ");
        mTempConferenceOptions.clear();
        // The dashes entry is made before the loop but inserted after it. On the first load the
        // applied list copies the server entries and then gets this same dashes object at index 0,
        // so both lists share it; for example 5 conferences give 6 options in each list.
        CustomBottomSheetOption defaultSelected = new CustomBottomSheetOption(dashes, mConferenceSelectionListener);
        defaultSelected.mFilter = mDashesFilter.clone();
        defaultSelected.setSelected(true);

        for (PGRankingsCollegeFilters.Conference conf : conferencesRaw) {
            CustomBottomSheetOption newOption = new CustomBottomSheetOption(conf.name, mConferenceSelectionListener);
            newOption.mFilter = new Filter(conf.name, conf.value);
            mTempConferenceOptions.add(newOption);
        }

        if (mConferenceOptions.size() == 0) {
            DLog.d(TAG, "updateFiltersConferences: first time set 'set' options too");
            mConferenceOptions.addAll(mTempConferenceOptions);
            mConferenceOptions.add(0, defaultSelected);
            mSelectedConferenceFilter.setData(mDashesFilter.clone());
        }
        // The dashes entry goes first in the pending list, and the pending conference resets to
        // dashes on every reload.
        mTempConferenceOptions.add(0, defaultSelected);
        mTempSelectedConferenceFilter.setData(mDashesFilter.clone());
        mPGPlayersCollegeBottomSheet.setTempSelectedConferenceFilter(mDashesFilter.clone());
    }

    @Override
    protected void getSearchData() {
        // Search sends the same request as a normal load, so results carry the applied filters
        // together with the base parameters.
        getBaseData();
    }

    @Override
    public int getTitle() {
        return R.string.pg__rankings__players_college_fragment__title;
    }

    @Override
    protected void onFilterMenuClicked() {
        openBottomSheet();
    }

    @Override
    protected void openBottomSheet() {

        // Opens the main filter sheet only when no sheet with this tag is already shown and
        // checkMenuPressedAndResetTime allows it. The current pending filters are pushed into the
        // sheet first, so it shows the state being edited, not the applied one.
        DLog.d(TAG, "showPlayersCollegeBottomSheet: ");
        String tag = TAG + PGPlayersCollegeBottomSheet.TAG;
        if (getLifecycleActivity() != null) {
            if (getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(tag) == null) {
                if (checkMenuPressedAndResetTime()) {
                    mPGPlayersCollegeBottomSheet
                            .setTempSelectedClassByClassFilter(mTempSelectedClassByClassFilter)
                            .setTempSelectedClassFilter(mTempSelectedClassFilter)
                            .setTempSelectedCollegeFilter(mTempSelectedCollegeFilter)
                            .setTempSelectedConferenceFilter(mTempSelectedConferenceFilter)
                            .setTempSelectedPositionFilter(mTempSelectedPositionFilter)
                            .setTempSelectedVersionIdFilter(mTempSelectedVersionIdFilter)
                            .setTempSelectedStateFilter(mTempSelectedStateFilter)
                            .show(getLifecycleActivity().getSupportFragmentManager(), tag);
                }
            }
        }
    }

}
